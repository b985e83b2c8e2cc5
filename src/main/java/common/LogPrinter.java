package common;

import app.photo.LogUtils;

/** The app's debug log under the name some callers use; see {@link LogUtils}. */
public final class LogPrinter {

    public static String defaultTag = "LogPrinter";

    private LogPrinter() {
    }

    /** The first argument is the call site's line tag; the message goes to the debug log. */
    public static void print(int line, String tag, String msg) {
        LogUtils.debug(tag == null ? defaultTag : tag, msg);
    }
}
