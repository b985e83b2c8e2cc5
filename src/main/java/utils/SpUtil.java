package utils;

import app.photo.SpUtils;

/** The preference store under the name some callers use; see {@link SpUtils}. */
public final class SpUtil {

    private SpUtil() {
    }

    public static void put(String key, Object value) {
        SpUtils.put(key, value);
    }
}
