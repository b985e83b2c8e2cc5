/*
 * Callback that receives each text message TraceLog forwards through logBamai.
 */
package com.fenrano.api;

public interface LogSink {
    void log(String message);
}
