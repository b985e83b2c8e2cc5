/*
 * Forwards a message and its arguments to the registered LogSink2, and silently drops it when none
 * is set.
 */
package com.fenrano.api;

/**
 * 转发到已注册的日志接收器
 * 
 */
public class LogFacade {

    public static void log(String paramString, String... paramVarArgs) {
        LogSink2 logger = LogRegistry.getInstance().getSink();
        if (logger != null) {
            logger.log(paramString, paramVarArgs);
        }
    }
}
