package logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Trace lines of the FLP inputs (route data, route ids), written to the SDK's log sink.
 */
public final class TraceLogs {
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public static final TraceLogs writer = new TraceLogs();

    private TraceLogs() {
    }

    public void write(String line) {
        AppLogger.INSTANCE.log(line);
    }
}
