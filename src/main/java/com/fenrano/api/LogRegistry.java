/*
 * Keeps the single process-wide LogSink2. The JVM creates the holder's instance once, on the first
 * getInstance call, and setSink(null) makes LogFacade drop messages.
 */
package com.fenrano.api;

/**
 * 日志注册器
 * 
 */
public class LogRegistry {
    private LogSink2 sink;

    private LogRegistry() {
    }

    public static final LogRegistry getInstance() {
        return LogRegistry.InstanceHolder.getInstance();
    }

    public void setSink(LogSink2 logSink) {
        this.sink = logSink;
    }

    public LogSink2 getSink() {
        return sink;
    }

    public static class InstanceHolder {
        private static final LogRegistry INSTANCE = new LogRegistry();

        private InstanceHolder() {
        }

        public static LogRegistry getInstance() {
            return INSTANCE;
        }
    }

}
