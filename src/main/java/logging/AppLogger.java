package logging;

import android.util.Log;

import com.didi.sdk.logging.LoggerFactory;
import com.fenrano.api.Logger3;
import com.fenrano.api.Logger4;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The location SDK's log: log/forceLog go to the SDK's log sink (Logger4), loggerCommon and
 * loggerHolder are its file logger, AppLogD goes to logcat only.
 */
public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();
    public static final AppLogger instance = INSTANCE;
    public static final AppLogger logger = INSTANCE;
    public static final Logger3 loggerCommon = LoggerFactory.getLogger("flp");
    public static final Lazy<Logger3> loggerHolder = LazyKt.lazy(() -> LoggerFactory.getLogger("flp_native"));

    private AppLogger() {
    }

    public void log(String msg) {
        Logger4.getInstance().printLog(msg);
    }

    public void forceLog(String msg) {
        Logger4.getInstance().printForceLog(msg);
    }

    public void AppLogD(String msg) {
        Log.d("AppLogger", msg);
    }
}
