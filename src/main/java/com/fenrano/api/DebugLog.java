/*
 * Offers a logging and mode-setup API in which every method has an empty body, so calls compile
 * and run but produce no output and change no state.
 */
package com.fenrano.api;

import android.content.Context;

public final class DebugLog {
    /**
     * As a compile-time constant, this value is inlined into the code that reads it, so changing
     * it means recompiling those callers.
     */
    public static final boolean IS_DEBUG = false;
    public static final String TAG = "theone";

    private DebugLog() {
    }

    public static void logAgent(String paramString) {
    }

    public static void logAgentError(String paramString) {
    }

    public static void logDebug(String arg0, Object... paramVarArgs) {
    }

    public static void logError(String arg0, Object... paramVarArgs) {
    }

    public static void logInfo(String arg0, Object... paramVarArgs) {
    }

    public static void logTagged(String paramString1, String paramString2) {
    }

    public static void logThrowable(Throwable throwable, String arg, Object... paramVarArgs) {
    }

    public static void logVerbose(String arg0, Object... paramVarArgs) {
    }

    public static void logWarn(String arg0, Object... paramVarArgs) {
    }

    public static void logWtf(String arg0, Object... paramVarArgs) {
    }

    /**
     * None of the init methods records a mode, and the Context argument is ignored.
     */
    public static void initDebugMode(Context paramContext) {
    }

    public static void initReleaseMode(Context context) {
    }

    public static void initTestMode(Context paramContext) {
    }
}
