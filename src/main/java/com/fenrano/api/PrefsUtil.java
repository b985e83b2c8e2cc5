/*
 * Typed read and write helpers over one private SharedPreferences file shared by every method
 * here. Writes use apply, so they reach memory at once and disk in the background; getters return
 * the given default when the key is missing.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static final String PREFS_NAME = "com.didimap.api.auth";
    public static void putLong(Context context, String key, long value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Throws ClassCastException if the key holds a value of another type, as SharedPreferences
     * does.
     */
    public static long getLong2(Context context, String key, long defValue) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString2(Context context, String key,String defaultValue) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }
}
