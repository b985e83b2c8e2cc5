/*
 * Wraps android.util.Log so that every call is filtered by one static threshold. A call writes
 * only when its priority is at least the current level; otherwise it returns 0 and writes nothing.
 * setLevel changes the threshold for all callers at once. logCaller builds a debug line that names
 * an object's hash and the method that called logCaller.
 */
package com.fenrano.api;

import android.util.Log;

public final class DLog {
    /**
     * Starts at VERBOSE, the lowest Android priority, so everything logs until setLevel raises it.
     * For example, setLevel(Log.WARN) silences d, i and v, while w and e still write.
     */
    private static int level = Log.VERBOSE;

    public static void logCaller(Object obj) {
        StringBuilder method = new StringBuilder();
        method
                .append(obj.hashCode());
        // Index 0 is logCaller itself, so index 1 is its caller; the length check keeps a short
        // trace from throwing.
        StackTraceElement[] traceElement = new Throwable().fillInStackTrace().getStackTrace();
        if (traceElement != null
                && traceElement.length >= 2
                && traceElement[1] != null) {
            method
                    .append("|")
                    .append(traceElement[1].getMethodName());
        }
        d(obj.getClass().getSimpleName(), method.toString());
    }

    public static int d(String tag, String msg) {
        return level > Log.DEBUG ? 0 : Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return level > Log.DEBUG ? 0 : Log.d(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return level > Log.ERROR ? 0 : Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return level > Log.ERROR ? 0 : Log.e(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return level > Log.INFO ? 0 : Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return level > Log.INFO ? 0 : Log.i(tag, msg, tr);
    }

    public static int v(String tag, String msg) {
        return level > Log.VERBOSE ? 0 : Log.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return level > Log.VERBOSE ? 0 : Log.v(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return level > Log.WARN ? 0 : Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return level > Log.WARN ? 0 : Log.w(tag, msg, tr);
    }

    public static int w(String tag, Throwable e) {
        return level > Log.WARN ? 0 : Log.w(tag, e);
    }

    private DLog() {
        throw new RuntimeException();
    }

    public static void setLevel(int level) {
        DLog.level = level;
    }
}
