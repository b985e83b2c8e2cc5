package com.didi.vdr.entity;

/**
 * The latest fix and satellite state, as VDRTraceManager records them.
 */
public class GPSData {
    public double mLon;
    public double mLat;
    public double mAltitude;
    public float mAccuracy;
    public float mBearing;
    public float mSpeed;
    public long mTimestamps;
    public int mGpsSource;
    public float mBearingAccuracyDegrees;
    public float mSpeedAccuracyMetersPerSecond;
    public float mVerticalAccuracyMeters;
    public int mSatelliteNumber;
    public int mHasAlmanacNumber;
    public int mHasEphemerisNumber;
    public int mUseInFixNumber;
    public String mSatelliteInfos = "";
    public String mOrderId = "";
    public float hdop;
    public float pdop;
    public float vdop;
}
