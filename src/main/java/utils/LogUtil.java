package utils;

import app.photo.LogUtils;

/** The app log under the name some callers use; see {@link LogUtils}. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        LogUtils.info(tag, msg);
    }
}
