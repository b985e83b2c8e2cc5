package util;

import app.photo.SpUtils;

/** The preference store under the name some callers use; see {@link SpUtils}. */
public final class PrefHelper {

    private PrefHelper() {
    }

    public static String getString(String key, String defValue) {
        return SpUtils.getString(key, defValue);
    }

    public static int getInt(String key) {
        return SpUtils.getInt(key);
    }

    public static long getLong(String key) {
        return SpUtils.getLong(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SpUtils.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        SpUtils.putString(key, value);
    }

    public static void putInt(String key, int value) {
        SpUtils.putInt(key, value);
    }

    public static void putLong(String key, long value) {
        SpUtils.putLong(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        SpUtils.putBoolean(key, value);
    }
}
