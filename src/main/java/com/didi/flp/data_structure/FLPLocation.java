package com.didi.flp.data_structure;

import android.location.Location;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;

/**
 * A fix as FLP hands it to its listener: GCJ-02 coordinates (coordinate type 1), wall-clock and
 * elapsed-realtime milliseconds, the provider it came from ("gps", "flp", "inertial",
 * "bluetooth-gps", "bluetooth-flp") and the Base64 extend string of the FLP state behind it.
 */
public class FLPLocation {
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private double longitude;
    private double latitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private long timestamp;
    private long elapsedRealtime;
    private String provider;
    private int coordinateType = COORDINATE_TYPE_GCJ02;
    private float lineDirection = -1.0f;
    private int flpStrategyVersion = -1;
    private String extend = "";

    private static FLPLocation fromLocation(Location location, String provider) {
        FLPLocation flp = new FLPLocation();
        flp.longitude = location.getLongitude();
        flp.latitude = location.getLatitude();
        flp.altitude = location.getAltitude();
        flp.accuracy = location.getAccuracy();
        flp.bearing = location.getBearing();
        flp.speed = location.getSpeed();
        flp.timestamp = location.getTime();
        flp.elapsedRealtime = location.getElapsedRealtimeNanos() / 1000000L;
        flp.provider = provider;
        return flp;
    }

    /**
     * The phone's own fix, passed on unfused.
     */
    public static FLPLocation transOriginGPS2FLP(Location location) {
        return fromLocation(location, "gps");
    }

    /**
     * A fix received over bluetooth, passed on unfused.
     */
    public static FLPLocation transBTGPS2FLP(Location location) {
        return fromLocation(location, "bluetooth-gps");
    }

    public static FLPLocation transInternalLocation2FLP(InternalLocation iLoc, int slopeStatus, int tunnelFlag, Location btLoc,
                                                        float hdop, DidiVDRLocation vdrLocation, int satelliteNumber,
                                                        DidiWifiLocation wifiLocation) {
        if (iLoc == null) {
            return null;
        }
        FLPLocation flp = new FLPLocation();
        flp.longitude = iLoc.getLongitude();
        flp.latitude = iLoc.getLatitude();
        flp.altitude = iLoc.getAltitude();
        flp.accuracy = iLoc.getAccuracy();
        flp.bearing = iLoc.getBearing();
        flp.speed = iLoc.getSpeed();
        flp.timestamp = iLoc.getTimestamp();
        flp.elapsedRealtime = iLoc.getElapsedRealtime();
        flp.coordinateType = iLoc.getCoordinateType();
        switch (iLoc.getSource()) {
            case 1:
                flp.provider = "gps";
                break;
            case 4:
            case 5:
            case 7:
                flp.provider = "inertial";
                break;
            case 11:
                flp.provider = "bluetooth-gps";
                break;
            case 12:
                flp.provider = "bluetooth-flp";
                break;
            default:
                flp.provider = "flp";
                break;
        }
        flp.extend = StringUtils.generateSimplifiedExtendString(iLoc, slopeStatus, tunnelFlag, btLoc, hdop, vdrLocation,
                satelliteNumber, vdrLocation != null ? vdrLocation.fusionStatus : -1, wifiLocation);
        return flp;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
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

    public long getTimestamp() {
        return timestamp;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
    }

    public String getProvider() {
        return provider;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public float getLineDirection() {
        return lineDirection;
    }

    public void setLineDirection(float lineDirection) {
        this.lineDirection = lineDirection;
    }

    public int getFlpStrategyVersion() {
        return flpStrategyVersion;
    }

    public String getExtend() {
        return extend;
    }
}
