/*
 * Holds one optional LogSink behind a lazily created singleton and forwards messages to it through
 * logBamai, dropping them while no sink is set. It also formats timestamps for log output.
 */
package com.fenrano.api;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TraceLog {

    private static final String DATE_FORMAT = "MM-dd HH:mm:ss.SSS";
    private static final String TAG = "tracesdk_log";

    /**
     * A new SimpleDateFormat per call avoids sharing that non-thread-safe class; the long is boxed
     * and read as epoch milliseconds, giving month-day and time to the millisecond in the default
     * time zone.
     */
    public static String formatTime(long timestamp) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(timestamp);
    }

    private LogSink logger;

    public static class InstanceHolder {

        private static final TraceLog INSTANCE = new TraceLog();

        public static TraceLog getInstance() {
            return INSTANCE;
        }

        private InstanceHolder() {

        }

    }

    public void logBamai(String message) {
        if (this.logger != null) {
            this.logger.log(message);
        }
    }

    public static TraceLog getInstance() {
        return InstanceHolder.getInstance();
    }

    public static void log(String message) {}
    
    public static void debug(String message) {}
    
    public static boolean isDebugEnabled(String message){
        return false;
    }
    
    public void setLogger(LogSink it) {
        this.logger = it;
    }
}
