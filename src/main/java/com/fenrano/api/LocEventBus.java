package com.fenrano.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Listens for changes of the location switches and logs them.
 */
class LocEventBus {

    private static final LocEventBus INSTANCE = new LocEventBus();
    private boolean registered;

    static LocEventBus getInstance() {
        return INSTANCE;
    }

    synchronized void init(final Context context) {
        if (registered) {
            return;
        }
        registered = true;
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                LocLog.forceLogBamai("location switch level: " + LocationUtils.getLocationSwitchLevel(c));
            }
        }, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }
}
