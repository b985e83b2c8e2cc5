package time;

import java.util.Date;

/** The chat's time format under the name some callers use; see {@link datetime.DateUtil}. */
public final class DateUtil {

    private DateUtil() {
    }

    public static String format(Date date) {
        return datetime.DateUtil.formatDate(date);
    }
}
