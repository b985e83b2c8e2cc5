/*
 * Runs tasks on the Android main thread through one Handler bound to the main Looper; null tasks
 * are ignored.
 */
package com.fenrano.api;

import android.os.Handler;
import android.os.Looper;

public class MainThread2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task at once when already on the main thread; otherwise it posts the task and
     * returns before it runs.
     */
    public static void runOnMainThread(Runnable paramRunnable) {
        if (paramRunnable == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postToMainThread(paramRunnable);
            return;
        }
        paramRunnable.run();
    }

    public static void postToMainThread(Runnable paramRunnable) {
        if (paramRunnable == null) {
            return;
        }
        mainHandler.post(paramRunnable);
    }
}
