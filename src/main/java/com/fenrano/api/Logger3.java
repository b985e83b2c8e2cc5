/*
 * Defines a leveled logger whose levels take printf-style arguments, with some levels adding a
 * message-plus-Throwable form or a name-plus-Map form. It also offers per-level enablement checks,
 * a readable and settable LogFormat, a name, and raw println and byte writes.
 */
package com.fenrano.api;

import java.util.Map;

public interface Logger3 {
    void setFormat(LogFormat format);

    void trace(String format, Object... args);

    /**
     * Reports whether the backing log has been set up, separately from the per-level enablement
     * checks.
     */
    boolean isInitialized();

    LogFormat getFormat();

    void traceMap(String name, Map<?, ?> data);

    void error(String format, Object... args);

    void debugMap(String name, Map<?, ?> data);

    void infoMap(String name, Map<?, ?> data);

    String getName();

    void warnWithThrowable(String message, Throwable tr);

    void warnMap(String name, Map<?, ?> data);

    void fatal(String format, Object... args);

    void errorWithThrowable(String message, Throwable tr);

    void errorMap(String name, Map<?, ?> data);

    void notice(String format, Object... args);

    void info(String format, Object... args);

    boolean isDebugEnabled();

    boolean isErrorEnabled();

    boolean isInfoEnabled();

    boolean isTraceEnabled();

    boolean isWarnEnabled();

    void debug(String format, Object... args);

    void alertWithThrowable(String message, Throwable tr);

    void alert(String format, Object... args);

    void traceWithThrowable(String message, Throwable tr);

    void critical(String format, Object... args);

    void infoWithThrowable(String message, Throwable tr);

    void emergency(String format, Object... args);

    void println(String input);

    void warn(String format, Object... args);

    void write(byte[] output);
}
