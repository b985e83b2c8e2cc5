/*
 * Holds one location fix as received from the peer, as floats and byte codes, plus the local times
 * at which it arrived. toLocation turns it into an android.location.Location, and toSourceCode
 * maps BusinessInfo source strings to the byte codes used on the wire. isValidSource accepts only
 * codes 0 to 4, so SOURCE_NONE and any unknown byte fail it.
 */
package com.fenrano.api;

import android.location.Location;

public class BluetoothLocationWrapper {

    private float longitude;
    private float latitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private float altitude;
    private byte source;
    private long timestampLoc;
    private long timestampMobile;
    private long localTime;
    private long localElapsedRealtime;

    public static final byte SOURCE_FIRST = 0;
    public static final byte SOURCE_SECOND = 1;
    public static final byte SOURCE_THIRD = 2;
    public static final byte SOURCE_FOURTH = 3;
    public static final byte SOURCE_FIFTH = 4;
    public static final byte SOURCE_NONE = -1;

    /**
     * Provider string given to each Location built by toLocation.
     */
    private static final String PROVIDER_NAME = "acme_bluetooth_transfer";

    /**
     * The Location's time comes from localTime, not from the peer's timestamps, and its elapsed
     * time from localElapsedRealtime converted from milliseconds to nanoseconds. Example: 5,000 ms
     * becomes 5,000,000,000 ns.
     */
    public Location toLocation() {
        Location location = new Location(PROVIDER_NAME);
        location.setLatitude(LocationUtils.toDouble(latitude));
        location.setLongitude(LocationUtils.toDouble(longitude));
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setAltitude(LocationUtils.toDouble(altitude));
        location.setTime(localTime);
        location.setElapsedRealtimeNanos(localElapsedRealtime * 1000000L);
        return location;
    }

    /**
     * Each comparison calls equals on the constant, so a null source falls through to SOURCE_NONE.
     * Example: the GPS source maps to 0, network to 1, bluetooth to 2, wifi to 3 and FLP to 4.
     */
    public static byte toSourceCode(BusinessInfo location) {
        String source = location.getSource();
        if (BusinessInfo.SOURCE_BLUETOOTH.equals(source)) {
            return SOURCE_THIRD;
        } else if (BusinessInfo.SOURCE_GPS.equals(source)) {
            return SOURCE_FIRST;
        } else if (BusinessInfo.SOURCE_NETWORK.equals(source)) {
            return SOURCE_SECOND;
        } else if (BusinessInfo.SOURCE_WIFI.equals(source)) {
            return SOURCE_FOURTH;
        } else if (BusinessInfo.SOURCE_FLP.equals(source)) {
            return SOURCE_FIFTH;
        }
        return SOURCE_NONE;
    }

    @Override
    public String toString() {
        return "BluetoothLocationWrapper{"
            + "lng=" + longitude
            + ", lat=" + latitude
            + ", accuracy=" + accuracy
            + ", bearing=" + bearing
            + ", speed=" + speed
            + ", altitude=" + altitude
            + ", source=" + source
            + ", timestapLoc=" + timestampLoc
            + ", timestapMobile=" + timestampMobile
            + ", localElapsedRealtime=" + localElapsedRealtime
            + ", localTime=" + localTime
            + '}';
    }

    public void setLocalElapsedRealtime(long localElapsedRealtime) {
        this.localElapsedRealtime = localElapsedRealtime;
    }

    public void setTimestampLoc(long timestampLoc) {
        this.timestampLoc = timestampLoc;
    }

    public void setTimestampMobile(long timestampMobile) {
        this.timestampMobile = timestampMobile;
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public long getLocalTime() {
        return localTime;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * A range check, so -1 (SOURCE_NONE) and any value above 4 give false.
     */
    public boolean isValidSource() {
        return source >= SOURCE_FIRST && source <= SOURCE_FIFTH;
    }

    /**
     * False only for codes 0 and 1; it gives true for -1 or any other byte as well, so callers
     * should check isValidSource first.
     */
    public boolean isPreciseSource() {
        return source != SOURCE_SECOND && source != SOURCE_FIRST;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public byte getSource() {
        return source;
    }

    public long getLocalElapsedRealtime() {
        return localElapsedRealtime;
    }

    public long getTimestampLoc() {
        return timestampLoc;
    }

    public long getTimestampMobile() {
        return timestampMobile;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }
}
