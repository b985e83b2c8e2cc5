/*
 * Singleton whose init wraps SdkCore.getInstance().init(context) in a Runnable handed to
 * MainThread2.runOnMainThread, instead of calling core setup directly.
 */
package com.fenrano.api;

import android.content.Context;

public class SdkInitializer {
    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(final Context context) {
        MainThread2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkCore.getInstance().init(context);
            }
        });
    }

    public static class InstanceHolder {
        public static SdkInitializer INSTANCE = new SdkInitializer();

        private InstanceHolder() {
        }
    }
}
