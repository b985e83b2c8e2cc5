/*
 * A single shared instance forwards messages to an installed LogSink3. Until setLogger supplies a
 * non-null sink, or after it is reset to null, messages are silently dropped.
 */
package com.fenrano.api;

public class Logger4 {

    private LogSink3 logger;

    private Logger4() {
        // hide empty constructor
    }

    public static Logger4 getInstance() {
        return LoggerHolder.getInstance();
    }

    public void setLogger(LogSink3 logger) {
        this.logger = logger;
    }

    public void printForceLog(String msg) {
        if (logger != null) {
            logger.forceLog(msg);
        }
    }

    public void printLog(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class LoggerHolder {

        private static Logger4 instance = new Logger4();

        private LoggerHolder() {
            // hide empty constructor
        }

        public static Logger4 getInstance() {
            return instance;
        }
    }

}
