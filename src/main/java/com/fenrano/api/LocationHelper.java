package com.fenrano.api;

import android.content.Context;

import com.didi.vdr.TraceSensorData.VDRTraceManager;

/**
 * Tells LocationReporter when to report a movement: while the SDK locates and records a trace.
 */
public class LocationHelper {

    private static volatile LocationHelper instance;

    private final Context context;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return DIDILocationManager.getInstance(context).isRunning();
    }

    /** The VDR trace runs when the SDK's trace experiments give it a sample time. */
    public boolean shouldReportLocation() {
        return VDRTraceManager.getInstance(context).isTracing();
    }
}
