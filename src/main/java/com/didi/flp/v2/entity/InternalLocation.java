package com.didi.flp.v2.entity;

import android.location.Location;

import com.didi.vdr.entity.DidiVDRLocation;

/**
 * A fix inside the FLP pipeline, before it becomes an FLPLocation. Built from an ESKF output or a
 * raw GNSS fix, or returned by the legacy fusion natives. source: 1 GPS, 2 fused, 4/5/7 VDR, 6
 * bad GPS, 11/12 bluetooth. The legacy natives also fill provider, source4Statistics and
 * extraVdrPos, which only the deprecated StringUtils forms read.
 */
public class InternalLocation {
    private final double longitude;
    private final double latitude;
    private final double altitude;
    private final long timestamp;
    private final long elapsedRealtime;
    private final float accuracy;
    private final float bearing;
    private final float speed;
    private final int coordinateType;
    private final int source;
    private final float vdrBearing;
    private final float vdrBearingConfidence;
    private final int staticStatus;
    private final float vdrAngleDiff;
    private final int vdrRecallState;
    private final int bearingSrc;
    private final int isElevated;
    private final float eleConfidence;
    private final float relativeAltitude;
    private final float vdrAngleDiffThree;
    private final int vdrAllSceneConfidence4Use;
    private final int vdrSource4Statistics;
    private final int sceneSource4Statistics;
    private long gnssTsMs;
    private double gnssLon;
    private double gnssLat;
    private final double gnssAlt;
    private final float gnssSpeed;
    private final float gnssBearing;
    private double gnssAcc;
    private final int flpSource4Statistics;
    private Location newestGpsPos4Statistics;
    private int provider;
    private int source4Statistics;
    private DidiVDRLocation extraVdrPos;

    public InternalLocation(double longitude, double latitude, double altitude, long timestamp, long elapsedRealtime,
                            float accuracy, float bearing, float speed, int coordinateType, int source,
                            float vdrBearing, float vdrBearingConfidence, int staticStatus, float vdrAngleDiff,
                            int vdrRecallState, int bearingSrc, int isElevated, float eleConfidence,
                            float relativeAltitude, float vdrAngleDiffThree, int vdrAllSceneConfidence4Use,
                            int vdrSource4Statistics, int sceneSource4Statistics, long gnssTsMs, double gnssLon,
                            double gnssLat, double gnssAlt, float gnssSpeed, float gnssBearing, float gnssAcc,
                            int flpSource4Statistics) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.timestamp = timestamp;
        this.elapsedRealtime = elapsedRealtime;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.coordinateType = coordinateType;
        this.source = source;
        this.vdrBearing = vdrBearing;
        this.vdrBearingConfidence = vdrBearingConfidence;
        this.staticStatus = staticStatus;
        this.vdrAngleDiff = vdrAngleDiff;
        this.vdrRecallState = vdrRecallState;
        this.bearingSrc = bearingSrc;
        this.isElevated = isElevated;
        this.eleConfidence = eleConfidence;
        this.relativeAltitude = relativeAltitude;
        this.vdrAngleDiffThree = vdrAngleDiffThree;
        this.vdrAllSceneConfidence4Use = vdrAllSceneConfidence4Use;
        this.vdrSource4Statistics = vdrSource4Statistics;
        this.sceneSource4Statistics = sceneSource4Statistics;
        this.gnssTsMs = gnssTsMs;
        this.gnssLon = gnssLon;
        this.gnssLat = gnssLat;
        this.gnssAlt = gnssAlt;
        this.gnssSpeed = gnssSpeed;
        this.gnssBearing = gnssBearing;
        this.gnssAcc = gnssAcc;
        this.flpSource4Statistics = flpSource4Statistics;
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

    public long getTimestamp() {
        return timestamp;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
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

    public int getCoordinateType() {
        return coordinateType;
    }

    public int getSource() {
        return source;
    }

    public float getVdrBearing() {
        return vdrBearing;
    }

    public float getVdrBearingConfidence() {
        return vdrBearingConfidence;
    }

    public int getStaticStatus() {
        return staticStatus;
    }

    public float getVdrAngleDiff() {
        return vdrAngleDiff;
    }

    public int getVdrRecallState() {
        return vdrRecallState;
    }

    public int getBearingSrc() {
        return bearingSrc;
    }

    public int getIsElevated() {
        return isElevated;
    }

    public float getEleConfidence() {
        return eleConfidence;
    }

    public float getRelativeAltitude() {
        return relativeAltitude;
    }

    public float getVdrAngleDiffThree() {
        return vdrAngleDiffThree;
    }

    public int getVdrAllSceneConfidence4Use() {
        return vdrAllSceneConfidence4Use;
    }

    public int getVdrSource4Statistics() {
        return vdrSource4Statistics;
    }

    public int getSceneSource4Statistics() {
        return sceneSource4Statistics;
    }

    public int getFlpSource4Statistics() {
        return flpSource4Statistics;
    }

    public Location getNewestGpsPos4Statistics() {
        return newestGpsPos4Statistics;
    }

    public long getGnssTsMs() {
        return gnssTsMs;
    }

    public void setGnssTsMs(long gnssTsMs) {
        this.gnssTsMs = gnssTsMs;
    }

    public double getGnssLon() {
        return gnssLon;
    }

    public void setGnssLon(double gnssLon) {
        this.gnssLon = gnssLon;
    }

    public double getGnssLat() {
        return gnssLat;
    }

    public void setGnssLat(double gnssLat) {
        this.gnssLat = gnssLat;
    }

    public double getGnssAcc() {
        return gnssAcc;
    }

    public void setGnssAcc(double gnssAcc) {
        this.gnssAcc = gnssAcc;
    }

    public int getProvider() {
        return provider;
    }

    public int getSource4Statistics() {
        return source4Statistics;
    }

    public DidiVDRLocation getExtraVdrPos() {
        return extraVdrPos;
    }
}
