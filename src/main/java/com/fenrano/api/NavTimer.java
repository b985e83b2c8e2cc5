package com.fenrano.api;

import android.os.SystemClock;

/**
 * Counts the fixes of a navigation and when it started; reset when navigation stops.
 */
class NavTimer {

    static volatile int fixCount;
    static volatile long startTime = SystemClock.elapsedRealtime();

    static void resetCounters() {
        fixCount = 0;
    }

    static void resetTime() {
        startTime = SystemClock.elapsedRealtime();
    }
}
