package com.didi.flp.data_structure;

import android.location.GpsStatus;

/**
 * Legacy GpsStatus twin of GnssStatusWrapper: remembers the last status handed on and its time.
 */
public class GpsStatusWrapper {
    private GpsStatus gpsStatus = null;
    private long mElapsedRealtime;

    public void setGpsStatus(GpsStatus gpsStatus, long elapsedRealtime) {
        this.gpsStatus = gpsStatus;
        this.mElapsedRealtime = elapsedRealtime;
    }

    /**
     * True when the same status object was already stored under the same timestamp.
     */
    public boolean sameGpsStatus(GpsStatus gpsStatus, long elapsedRealtime) {
        return this.gpsStatus == gpsStatus && mElapsedRealtime == elapsedRealtime;
    }
}
