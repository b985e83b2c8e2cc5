/*
 * Receives the messages forwarded by LogFacade, with their string arguments.
 */
package com.fenrano.api;

public interface LogSink2 {
    void log(String paramString, String... paramVarArgs);
}
