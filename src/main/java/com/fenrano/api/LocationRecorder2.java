package com.fenrano.api;

import android.location.Location;

import com.didi.flp.data_structure.FLPLocation;

/**
 * Writes each raw fix (GPS, system network provider, network location service, fused) to the SDK log.
 */
class LocationRecorder2 {

    public static void record(Location location) {
        if (location != null) {
            LocLog.logBamai("raw " + location.getProvider() + " " + location.getLongitude() + "," + location.getLatitude()
                    + " acc=" + location.getAccuracy() + " t=" + location.getTime());
        }
    }

    public static void record(CachedLocation location) {
        if (location != null) {
            LocLog.logBamai("raw didi_" + (location.wifi ? "wifi" : "cell") + " " + location.longitude + "," + location.latitude
                    + " acc=" + location.accuracy + " conf=" + location.confidence);
        }
    }

    public static void record(FLPLocation location) {
        if (location != null) {
            LocLog.logBamai("raw flp " + location.getProvider() + " " + location.getLongitude() + "," + location.getLatitude()
                    + " acc=" + location.getAccuracy() + " t=" + location.getTimestamp());
        }
    }
}
