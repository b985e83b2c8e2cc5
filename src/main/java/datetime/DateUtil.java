package datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the chat shows them, e.g. "2025-07-29 14:03:05". */
public final class DateUtil {

    private DateUtil() {
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String formatTime(long millis) {
        return formatDate(new Date(millis));
    }
}
