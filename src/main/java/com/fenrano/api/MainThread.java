/*
 * Static helpers that post Runnables to a Handler bound to the main looper, so code on any thread
 * can hand work to the main thread. Each method first checks the handler for null, then returns
 * false or does nothing.
 */
package com.fenrano.api;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Object lock = new Object();

    /**
     * Removing the same Runnable first means repeated calls leave only the latest pending run, and
     * each call restarts the delay.
     */
    public static final boolean postReplacingDelayed(Runnable runnable, long delay)
    {
        if (mainHandler == null){
            return false;
        }
        mainHandler.removeCallbacks(runnable);
        return mainHandler.postDelayed(runnable, delay);
    }

    public static final boolean post(Runnable runnable)
    {
        if (mainHandler == null){
            return false;
        }
        return mainHandler.post(runnable);
    }

    public static final boolean postDelayed(Runnable runnable,long delay)
    {
        if (mainHandler == null){
            return false;
        }
        return mainHandler.postDelayed(runnable,delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        if (mainHandler == null){
            return;
        }
        mainHandler.removeCallbacks(runnable);
    }

    public static final Handler getMainHandler()
    {
        return mainHandler;
    }
}
