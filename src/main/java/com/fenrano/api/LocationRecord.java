/*
 * A mutable holder that pairs a platform Location with the local time it was recorded, plus an
 * optional vdrLocation and a status code.
 */
package com.fenrano.api;

import android.location.Location;

import com.didi.vdr.entity.DidiVDRLocation;

public class LocationRecord {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    private Location mLocation = null;
    private DidiVDRLocation vdrLocation = null;
    private long localTime;
    /**
     * Starts at -1, which is neither STATE_IDLE nor STATE_ACTIVE, so -1 marks a status that was
     * never set.
     */
    private int status = -1;

    public LocationRecord(Location location, long localTime) {
        this.mLocation = location;
        this.localTime = localTime;
    }

    public void setVdrLocation(DidiVDRLocation vdrLocation) {
        this.vdrLocation = vdrLocation;
    }

    /**
     * Any int is accepted; no check limits it to the STATE_ constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getLocalTime() {
        return this.localTime;
    }

    public Location getLocation() {
        return this.mLocation;
    }

    public void setLocation(Location location) {
        this.mLocation = location;
    }

    public int getStatus() {
        return status;
    }

    public DidiVDRLocation getVdrLocation() {
        return vdrLocation;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }
}
