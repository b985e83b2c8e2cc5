/*
 * Static logging front end over android.util.Log. Each public overload passes a level, an optional
 * tag, a message and an optional throwable to log. log drops the call if it is below the shared
 * static threshold, substitutes the default tag when none is given, and then printLog picks the
 * matching Log method. The threshold starts at DEBUG, and a change made with setCurrentLevel
 * applies to every later call in the process.
 */
package com.fenrano.api;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    /**
     * The numbers 2 to 7 match android.util.Log's priority constants VERBOSE through ASSERT, and
     * log compares these numbers to filter messages.
     */
    public enum Level {

        VERBOSE(2, "V"),

        DEBUG(3, "D"),

        INFO(4, "I"),

        WARN(5, "W"),

        ERROR(6, "E"),

        ASSERT(7, "A"),;

        public final String symbol;
        public final int level;

        private Level() {
            throw new AssertionError();
        }

        private Level(int level, String symbol) {
            this.level = level;
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Calls whose level number is below this one are discarded; with the DEBUG default, verbose
     * messages are dropped.
     */
    private static Logger.Level currentLevel = Level.DEBUG;

    private static final String defaultTag = "downup_tag";

    /**
     * For example, after setting WARN, a call to info compares 4 < 5 and the message is dropped.
     * The value is a single static field shared by all callers.
     */
    public static void setCurrentLevel(Logger.Level currentLevel) {
        Logger.currentLevel = currentLevel;
    }

    /**
     * Being public, this method skips both the level threshold and the tag defaulting that log
     * applies, so a null tag is passed straight to Log.
     */
    public static void printLog(Logger.Level level, String tag, String msg, Throwable throwable) {
        // Appending an empty string turns a null msg into the text "null" before any Log method is
        // called.
        msg += "";
        switch (level) {
            case VERBOSE:
                if (throwable == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, throwable);
                }
                break;
            case DEBUG:
                if (throwable == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, throwable);
                }
                break;
            case INFO:
                if (throwable == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, throwable);
                }
                break;
            case WARN:
                if (throwable == null) {
                    Log.w(tag, msg);
                } else {
                    // With an empty message, the throwable-only overload of Log.w is used.
                    if (TextUtils.isEmpty(msg)) {
                        Log.w(tag, throwable);
                    } else {
                        Log.w(tag, msg, throwable);
                    }
                }
                break;
            case ERROR:
                if (throwable == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, throwable);
                }
                break;
            case ASSERT:
                if (throwable == null) {
                    // Depending on system configuration, Log.wtf may terminate the process.
                    Log.wtf(tag, msg);
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        Log.wtf(tag, throwable);
                    } else {
                        Log.wtf(tag, msg, throwable);
                    }
                }
                break;
        }
    }

    /**
     * The message-only overloads pass a null tag, so their output appears under the default tag.
     */
    public static void verbose(String msg) {
        log(Logger.Level.VERBOSE, null, msg, null);
    }

    public static void debug(String msg) {
        log(Logger.Level.DEBUG, null, msg, null);
    }

    public static void info(String msg) {
        log(Logger.Level.INFO, null, msg, null);
    }

    public static void warn(String msg) {
        log(Logger.Level.WARN, null, msg, null);
    }

    public static void error(String msg) {
        log(Logger.Level.ERROR, null, msg, null);
    }

    public static void wtf(String msg) {
        log(Logger.Level.ASSERT, null, msg, null);
    }

    public static void verbose(String tag, String msg) {
        log(Logger.Level.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Logger.Level.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Logger.Level.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Logger.Level.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        log(Logger.Level.ERROR, tag, msg, null);
    }

    public static void wtf(String tag, String msg) {
        log(Logger.Level.ASSERT, tag, msg, null);
    }

    /**
     * The overloads that take a throwable log its stack trace together with the message through
     * the matching Log method.
     */
    public static void verbose(String msg, Throwable tr) {
        log(Logger.Level.VERBOSE, null, msg, tr);
    }

    public static void debug(String msg, Throwable tr) {
        log(Logger.Level.DEBUG, null, msg, tr);
    }

    public static void info(String msg, Throwable tr) {
        log(Logger.Level.INFO, null, msg, tr);
    }

    public static void warn(Throwable tr) {
        log(Logger.Level.WARN, null, null, tr);
    }

    public static void warn(String msg, Throwable tr) {
        log(Logger.Level.WARN, null, msg, tr);
    }

    public static void error(String msg, Throwable tr) {
        log(Logger.Level.ERROR, null, msg, tr);
    }

    public static void wtf(Throwable tr) {
        log(Logger.Level.ASSERT, null, null, tr);
    }

    public static void wtf(String msg, Throwable tr) {
        log(Logger.Level.ASSERT, null, msg, tr);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        log(Logger.Level.VERBOSE, tag, msg, tr);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        log(Logger.Level.DEBUG, tag, msg, tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        log(Logger.Level.INFO, tag, msg, tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        log(Logger.Level.WARN, tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(Logger.Level.ERROR, tag, msg, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        log(Logger.Level.ASSERT, tag, msg, tr);
    }

    /**
     * Filtering happens before the tag is resolved, so a dropped call costs only one comparison.
     */
    private static void log(Logger.Level level, String tag, String msg, Throwable throwable) {
        if (level.getLevel() < currentLevel.getLevel()) {
            return;
        }
        tag = resolveTag(tag);
        printLog(level, tag, msg, throwable);
    }

    /**
     * A null tag and an empty tag both fall back to the default tag.
     */
    private static String resolveTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        return defaultTag;
    }
}
