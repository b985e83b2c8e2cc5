package com.didi.vdr.entity;

import androidx.annotation.Keep;

/**
 * A dead-reckoning (VDR/ESKF) position: pos = lon, lat, alt; posa = horizontal, vertical accuracy;
 * a/ac/as = bearing, pitch, roll with their confidences and sources; s/sc/ss = speed with its
 * confidence and source; ts in wall-clock ms. The legacy natives read the fields by name.
 */
@Keep
public class DidiVDRLocation {
    public double[] pos = new double[3];
    public float[] posa = new float[2];
    public float[] a = new float[3];
    public float[] ac = new float[3];
    public int[] as = new int[3];
    public int[] poss = new int[2];
    public float s;
    public float sc;
    public int ss;
    public long tg;
    public long ts;
    public long ts_elapsed_realtime;
    public long localTime;
    public int src;
    public int eskfSrc;
    public float vdr_bearing = -1f;
    public float vdr_bearing_confidence = -1f;
    public int staticStatus = -1;
    public float vdr_angle_diff = -1f;
    public int vdr_recall_state = -1;
    public int confidence4Use;
    public float ekfGpsAccuracy;
    public int vdrErrorCode;
    public int fusionStatus = -1;
    public long gnssTsMs = -1;
    public double gnssLon;
    public double gnssLat;
    public double gnssAcc;
    public int slopeStatus = -1;
    public float slopeStatusConfidence = -1f;
    public float relativeAltitude = -1f;
    public DidiVDRLocation extraVdrPos;

    /**
     * A position is valid when it lies on the map: longitude and latitude non-zero and in range.
     */
    public boolean isPosValid() {
        return pos[0] != 0 && pos[1] != 0 && Math.abs(pos[0]) <= 180 && Math.abs(pos[1]) <= 90;
    }

    /**
     * Effective once the producer has stamped it with a time.
     */
    public boolean isEffective() {
        return ts > 0;
    }
}
