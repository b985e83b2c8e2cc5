/*
 * Implements Logger3 by encrypting trace, info, warn and error messages with AesCrypto under a
 * fixed key and writing them to an external file log at levels 1, 2, 3 and 4. initFileLogging must
 * succeed first: it points that log at an app-specific external directory and sets a static flag
 * shared by every instance. The format-style methods build their text with String.format, while
 * the WithThrowable variants encrypt only the message and append the stack trace. Most other
 * Logger3 methods are empty, and every is*Enabled query returns false no matter what gets written.
 */
package com.fenrano.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Map;

public class FileLogger implements Logger3 {
    /**
     * Being static and volatile, the flag shows a successful initFileLogging to all threads and
     * all instances. isInitialized reports it, but the write methods never consult it.
     */
    private static volatile boolean initialized = false;

    private static final String ENCRYPTION_KEY = "LOG_KEY_16_BYTES";

    /**
     * Does nothing for a null context or once initialization has succeeded. If external storage
     * can't supply the directory, it logs to logcat and returns with the flag still false, so a
     * later call can retry.
     */
    public static void initFileLogging(Context context) {
        if (context != null && !initialized) {
            if (initialized) {
                return;
            }

            File externalFilesDir = context.getExternalFilesDir(".dimaplg");
            if (externalFilesDir == null) {
                Log.e("dimaplg", "can't access the acme log dir");
                return;
            }
            String path = externalFilesDir.toString();
            Log.e("dimaplg", "path:" + path);
            com.dimap.api.log.Log.init(path, "dimaplg-", 2);
            initialized = true;
        }
    }

    @Override
    public void trace(String format, Object... args) {
        // A null format drops the call. A malformed format or mismatched args make String.format
        // throw IllegalFormatException, which is not caught here, so a literal percent sign must
        // be written as %%.
        if (format != null) {
            String message = String.format(format, args);
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            com.dimap.api.log.Log.write(1, encryptedMessage);
        }
    }

    @Override
    public boolean isInitialized() {
        // Also logs to logcat on each call made before initialization.
        if (!initialized) {
            Log.e("dimaplg", "Logger not initialized");
            return false;
        }
        return true;
    }

    @Override
    public void error(String format, Object... args) {
        if (format != null) {
            String message = String.format(format, args);
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            com.dimap.api.log.Log.write(4, encryptedMessage);
        }
    }

    @Override
    public void warnWithThrowable(String message, Throwable tr) {
        if (message != null) {
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            if (tr != null) {
                // Only the message is encrypted; the stack trace follows a newline as plain text,
                // so a reader must decrypt just the first line.
                encryptedMessage = encryptedMessage + "\n" + Log.getStackTraceString(tr);
            }
            com.dimap.api.log.Log.write(3, encryptedMessage);
        }
    }

    @Override
    public void errorWithThrowable(String message, Throwable tr) {
        if (message != null) {
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            if (tr != null) {
                encryptedMessage = encryptedMessage + "\n" + Log.getStackTraceString(tr);
            }
            com.dimap.api.log.Log.write(4, encryptedMessage);
        }
    }

    @Override
    public void info(String format, Object... args) {
        if (format != null) {
            String message = String.format(format, args);
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            com.dimap.api.log.Log.write(2, encryptedMessage);
        }
    }

    @Override
    public void traceWithThrowable(String message, Throwable tr) {
        if (message != null) {
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            if (tr != null) {
                encryptedMessage = encryptedMessage + "\n" + Log.getStackTraceString(tr);
            }
            com.dimap.api.log.Log.write(1, encryptedMessage);
        }
    }

    @Override
    public void infoWithThrowable(String message, Throwable tr) {
        if (message != null) {
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            if (tr != null) {
                encryptedMessage = encryptedMessage + "\n" + Log.getStackTraceString(tr);
            }
            com.dimap.api.log.Log.write(2, encryptedMessage);
        }
    }

    @Override
    public void warn(String format, Object... args) {
        if (format != null) {
            String message = String.format(format, args);
            String encryptedMessage = AesCrypto.encrypt(ENCRYPTION_KEY, message);
            com.dimap.api.log.Log.write(3, encryptedMessage);
        }
    }

    @Override
    public void alert(String format, Object... args) {
    }

    @Override
    public void setFormat(LogFormat format) {
    }

    @Override
    public LogFormat getFormat() {
        // Always SHORT; setFormat has no effect on it.
        return LogFormat.SHORT;
    }

    @Override
    public void write(byte[] output) {
    }

    @Override
    public void critical(String format, Object... args) {
    }

    @Override
    public void traceMap(String name, Map<?, ?> data) {
    }

    @Override
    public void debug(String format, Object... args) {
    }

    @Override
    public void debugMap(String name, Map<?, ?> data) {
    }

    @Override
    public void infoMap(String name, Map<?, ?> data) {
    }

    @Override
    public void alertWithThrowable(String message, Throwable tr) {
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void emergency(String format, Object... args) {
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isErrorEnabled() {
        return false;
    }

    @Override
    public boolean isInfoEnabled() {
        return false;
    }

    @Override
    public boolean isTraceEnabled() {
        return false;
    }

    @Override
    public boolean isWarnEnabled() {
        return false;
    }

    @Override
    public void println(String message) {
    }

    @Override
    public void warnMap(String name, Map<?, ?> data) {
    }

    @Override
    public void errorMap(String name, Map<?, ?> data) {
    }

    @Override
    public void fatal(String format, Object... args) {
    }

    @Override
    public void notice(String format, Object... args) {
    }
}
