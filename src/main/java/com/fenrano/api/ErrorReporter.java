package com.fenrano.api;

import android.util.Log;

import java.util.Random;

/**
 * Reports the engine's exceptions, outcomes and delays. No report server runs here, so reports go
 * to the SDK's log.
 */
public class ErrorReporter {

    private static final Random random = new Random();

    public static void reportException(Throwable e, String where) {
        LocLog.forceLogBamai("exception at " + where + ": " + Log.getStackTraceString(e));
    }

    public static void report(Throwable e, String where) {
        reportException(e, where);
    }

    public static void reportResult(boolean success, String name, String detail) {
        LocLog.logBamai("result " + name + " success=" + success + " " + detail);
    }

    /** True for about percent of the calls. */
    public static boolean isSampledByPercent(int percent) {
        return percent > 0 && random.nextInt(100) < percent;
    }

    /** The last GPS fix (ms) came later than the fix handed on (ms, -1 when none). */
    public static void reportLocationDelay(long gpsTime, long fixTime) {
        LocLog.logBamai("location delay gps=" + gpsTime + " fix=" + fixTime);
    }

    public static void onLocationUpdate(BusinessInfo previous, BusinessInfo current, String where) {
        LocLog.logBamai("location update at " + where + ": " + previous + " -> " + current);
    }

    /** A fix moved further (m) in the time (ms) since the previous one than plausible. */
    public static void reportLocationJump(double distance, long duration, String fromSource, String toSource) {
        LocLog.logBamai("location jump " + distance + " m in " + duration + " ms, " + fromSource + " -> " + toSource);
    }
}
