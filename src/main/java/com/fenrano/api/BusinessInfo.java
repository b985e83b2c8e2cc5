package com.fenrano.api;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import com.didi.flp.data_structure.FLPLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;

/**
 * One location fix as the SDK hands it on: position, accuracy, motion, which provider and source
 * gave it, its coordinate system (0 WGS-84, 1 GCJ-02) and the times it was taken and received.
 */
public class BusinessInfo implements Serializable {

    public static final String SOURCE_GPS = "gps";
    public static final String SOURCE_RAW_GPS = "raw_gps";
    public static final String SOURCE_FLP = "flp";
    public static final String SOURCE_VDR = "vdr";
    public static final String SOURCE_NLP = "nlp";
    public static final String SOURCE_NETWORK = "network";
    public static final String SOURCE_WIFI = "wifi";
    public static final String SOURCE_WIFI_CACHE = "wifi_cache";
    public static final String SOURCE_WIFI_NAV = "wifi_nav";
    public static final String SOURCE_WIFI_NAV_APP = "wifi_nav_app";
    public static final String SOURCE_WIFI_NAV_STOP = "wifi_nav_stop";
    public static final String SOURCE_BLUETOOTH = "bluetooth";

    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private long time;
    private long localTime;
    private long elapsedRealtime;
    private String provider = "";
    private String source = "";
    private int coordinateType;
    private boolean fresh = true;
    private transient DidiWifiLocation wifiLocation;
    private transient Bundle extra = new Bundle();

    /**
     * A GPS fix; with coordinate type 1 its WGS-84 position is turned into GCJ-02. Null for a null
     * location.
     */
    public static BusinessInfo create(Location location, String provider, int coordinateType, long localTime) {
        if (location == null) {
            return null;
        }
        BusinessInfo info = new BusinessInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        if (coordinateType == 1) {
            double[] gcj = CoordinateTransform.wgToGcj(location.getLongitude(), location.getLatitude(), location.getAltitude());
            info.longitude = gcj[0];
            info.latitude = gcj[1];
        }
        info.altitude = location.getAltitude();
        info.accuracy = location.getAccuracy();
        info.bearing = location.getBearing();
        info.speed = location.getSpeed();
        info.time = location.getTime();
        info.localTime = localTime;
        info.elapsedRealtime = location.getElapsedRealtimeNanos() > 0
                ? location.getElapsedRealtimeNanos() / 1000000 : SystemClock.elapsedRealtime();
        info.provider = provider;
        info.source = "gps".equals(provider) ? SOURCE_GPS : SOURCE_NLP;
        info.coordinateType = coordinateType;
        return info;
    }

    public static BusinessInfo fromLocation(Location location, String provider, int coordinateType, long localTime) {
        return create(location, provider, coordinateType, localTime);
    }

    /** A GPS record in the SDK's coordinate system. */
    public static BusinessInfo fromLocation(LocationRecord record) {
        return from(record);
    }

    /** A GPS record in the SDK's coordinate system. */
    public static BusinessInfo from(LocationRecord record) {
        return record == null ? null
                : create(record.getLocation(), "gps", LocationUtils.getCoordinateType(), record.getLocalTime());
    }

    /** A fix of the system network provider ("nlp_network"); gcj02 turns its WGS-84 position into GCJ-02. */
    public static BusinessInfo fromRecord(LocationRecord record, boolean gcj02, int coordinateType) {
        if (record == null) {
            return null;
        }
        BusinessInfo info = create(record.getLocation(), "nlp_network", gcj02 ? 1 : 0, record.getLocalTime());
        if (info != null) {
            info.source = SOURCE_NLP;
        }
        return info;
    }

    /** A fix of the system network provider, tagged with the given source type. */
    public static BusinessInfo fromLocationRecord(LocationRecord record, LocationSourceType sourceType, int coordinateType) {
        BusinessInfo info = fromRecord(record, coordinateType == 1, coordinateType);
        if (info != null) {
            info.source = sourceType.name();
        }
        return info;
    }

    /** A result of the SDK's network location service: "didi_wifi" when Wi-Fi went into it, else "didi_cell". */
    public static BusinessInfo fromCachedLocation(CachedLocation cached, String source) {
        if (cached == null) {
            return null;
        }
        BusinessInfo info = new BusinessInfo();
        info.latitude = cached.latitude;
        info.longitude = cached.longitude;
        info.accuracy = cached.accuracy;
        info.time = cached.time;
        info.localTime = cached.localTime;
        info.elapsedRealtime = cached.elapsedRealtime;
        info.provider = cached.wifi ? "didi_wifi" : "didi_cell";
        info.source = source != null ? source : cached.wifi ? SOURCE_WIFI : SOURCE_NETWORK;
        info.coordinateType = cached.coordinateType;
        info.wifiLocation = new DidiWifiLocation(cached.time, info.source, cached.reType, cached.longitude,
                cached.latitude, cached.accuracy, cached.confidence, 0, 0);
        return info;
    }

    /** A fused fix. */
    public static BusinessInfo from(FLPLocation location) {
        if (location == null) {
            return null;
        }
        BusinessInfo info = new BusinessInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.altitude = location.getAltitude();
        info.accuracy = location.getAccuracy();
        info.bearing = location.getBearing();
        info.speed = location.getSpeed();
        info.time = location.getTimestamp();
        info.localTime = System.currentTimeMillis();
        info.elapsedRealtime = location.getElapsedRealtime();
        info.provider = "gps";
        info.source = SOURCE_FLP;
        info.coordinateType = location.getCoordinateType();
        return info;
    }

    /** A fix that came over Bluetooth from the driver's device. */
    public static BusinessInfo from(BluetoothLocationWrapper location) {
        if (location == null) {
            return null;
        }
        BusinessInfo info = new BusinessInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.altitude = location.getAltitude();
        info.accuracy = location.getAccuracy();
        info.bearing = location.getBearing();
        info.speed = location.getSpeed();
        info.time = location.getTimestampLoc();
        info.localTime = location.getLocalTime();
        info.elapsedRealtime = location.getLocalElapsedRealtime();
        info.provider = "gps";
        info.source = SOURCE_BLUETOOTH;
        info.coordinateType = 1;
        return info;
    }

    public static BusinessInfo copyOf(BusinessInfo other) {
        if (other == null) {
            return null;
        }
        BusinessInfo info = new BusinessInfo();
        info.latitude = other.latitude;
        info.longitude = other.longitude;
        info.altitude = other.altitude;
        info.accuracy = other.accuracy;
        info.bearing = other.bearing;
        info.speed = other.speed;
        info.time = other.time;
        info.localTime = other.localTime;
        info.elapsedRealtime = other.elapsedRealtime;
        info.provider = other.provider;
        info.source = other.source;
        info.coordinateType = other.coordinateType;
        info.fresh = other.fresh;
        info.wifiLocation = other.wifiLocation;
        info.extra = new Bundle(other.extra);
        return info;
    }

    public static BusinessInfo withCoordinates(BusinessInfo other, double longitude, double latitude) {
        BusinessInfo info = copyOf(other);
        info.longitude = longitude;
        info.latitude = latitude;
        return info;
    }

    /** Distance in metres. */
    public float distanceTo(BusinessInfo other) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, result);
        return result[0];
    }

    /** Valid and still fresh. */
    public boolean isEffective() {
        return fresh && LocationUtils.isValid(this);
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public long getLocalTime() {
        return localTime;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public String getProvider() {
        return provider;
    }

    public String getSource() {
        return source;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public DidiWifiLocation getWifiLocation() {
        return wifiLocation;
    }

    public Bundle getExtra() {
        return extra;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        extra = new Bundle();
    }

    @Override
    public String toString() {
        return "BusinessInfo{" + provider + "/" + source + " " + longitude + "," + latitude + " acc=" + accuracy
                + " time=" + time + " local=" + localTime + " coord=" + coordinateType + "}";
    }
}
