/*
 * Static logging helpers that send errors and warnings to Logcat under one tag.
 */
package com.fenrano.api;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "dmap-log";
    /**
     * Each byte becomes 0x plus two lowercase hex digits and a comma, with negatives shown
     * unsigned: {1, -1} gives "0x01,0xff,".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte aByte : bytes) {
            builder.append("0x");
            builder.append(String.format("%02x", aByte));
            builder.append(",");
        }
        return builder.toString();
    }

    public static void logError(final String msg) {
        Log.e(TAG, msg);
    }

    public static void logWarn(final String msg) {
        Log.w(TAG, msg);
    }

    // info, debug and verbose output is a no-op
    public static void logInfo(final String msg) {
    }

    public static void logDebug(final String msg) {
    }

    public static void logVerbose(final String msg) {
    }
}
