/*
 * Receives Logger4 output: printLog calls log, and printForceLog calls forceLog.
 */
package com.fenrano.api;

public interface LogSink3 {
    void log(String message);
    void forceLog(String message);
}
