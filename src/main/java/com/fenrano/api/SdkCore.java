package com.fenrano.api;

import android.content.Context;

/**
 * Sets up the engine's shared state on the main thread before the first request: the fix store.
 */
class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    static SdkCore getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        LocationDataHub.getInstance().init(context);
    }
}
