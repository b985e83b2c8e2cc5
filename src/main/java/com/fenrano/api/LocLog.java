/*
 * Static logging facade. logInfo and logBamai always echo to logcat, then send the line to the
 * external sdkLogger or to the local FileLogger2. FileLogger2 is used when debugEnabled is true or
 * sdkLogger could not be created. init, setLogPath and destroy act only under that same condition,
 * so file output needs init and setLogPath. setEnabled(false) mutes logInfo and logBamai, but not
 * debug, info or error.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.logging.LoggerFactory;

import java.io.File;

public class LocLog {

    private static final boolean DEBUG = true;
    /**
     * These flags are read once when the class loads, so later config changes do not affect them.
     */
    private static final boolean debugEnabled = ApolloConfig.getInstance().isDebugEnabled();
    private static final boolean fileLogEnabled = ApolloConfig.getInstance().isFileLogEnabled();
    private static Logger3 sdkLogger = null;
    private static FileLogger2 fileLogger;
    private static String processName;
    private static boolean enabled;

    static {
        fileLogger = new FileLogger2();
        processName = null;
        enabled = true;

        try {
            // Catching Throwable stops class initialization from failing when the logger cannot be
            // created; sdkLogger then stays null and FileLogger2 is used.
            sdkLogger = LoggerFactory.getLogger("DIDI_LOC_SDK", "locsdk");
        } catch (Throwable t) {
        }
    }

    public static void destroy() {
        if (debugEnabled || sdkLogger == null) {
            fileLogger.destroy();
        }
    }

    /**
     * 主进程且开关打开时只输出到Logcat，否则写入日志
     */
    public static void logInfo(String log, boolean forceLogBamai) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(log)) {
            return;
        }

        Log.i("DLocLOG", log);

        // When this holds, the line goes to logcat under a second tag and is not sent to either
        // logger.
        if (LocationUtils.isMainProcess(processName) && (fileLogEnabled || forceLogBamai)) {
            Log.i("GEO_LOC_SDK", log);
            return;
        }

        // This is the same routing rule that init, setLogPath and destroy apply.
        if (!debugEnabled && sdkLogger != null) {
            sdkLogger.info(log);
        } else {
            fileLogger.info(log);
        }
    }

    public static void setLogPath(File f) {
        if (f == null) {
            return;
        }

        if (debugEnabled || sdkLogger == null) {
            fileLogger.setLogPath(f);
        }
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }

        processName = SdkInfoFacade.getPackageName(context);

        if (debugEnabled || sdkLogger == null) {
            fileLogger.init(context);
        }
    }

    public static void logBamai(String log) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(log)) {
            return;
        }

        Log.i("DLocLOG", log);

        // Unlike fileLogEnabled, this flag is read again on every call.
        if (ApolloConfig.getInstance().isBamaiLogEnabled()) {


            if (!debugEnabled && sdkLogger != null) {
                sdkLogger.info(log);
            } else {
                fileLogger.info(log);
            }

        }
    }

    public static void debug(String tag, String log) {
        Log.d(tag, log);
    }

    public static void setEnabled(boolean enabled) {
        LocLog.enabled = enabled;
    }

    public static void error(String tag, String log) {
        Log.e(tag, log);
    }

    public static void info(String tag, String log) {
        Log.i(tag, log);
    }

    /**
     * Passes false for the force flag, so this takes the same path as logInfo(log, false).
     */
    public static void forceLogBamai(String log) {
        logInfo(log, false);
    }

    public static void logTrace(String log) {
        Log.d("devtrace", log);
    }

    public static void write(String text) {
        forceLogBamai(text);
    }

    public static void writeException(Throwable t) {
        // For a null Throwable, Log.getStackTraceString returns an empty string, which logInfo
        // then drops.
        forceLogBamai(Log.getStackTraceString(t));
    }
}
