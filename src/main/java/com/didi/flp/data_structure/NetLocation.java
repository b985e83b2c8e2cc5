package com.didi.flp.data_structure;

/**
 * One network (cell/Wi-Fi) location candidate in GCJ-02. The time stamp is in ms as it comes in;
 * BadGPSFusion turns it into seconds for its own buffers.
 */
public class NetLocation {
    private double lon;
    private double lat;
    private double accuracy;
    private double confidence;
    private long timeStamp;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getConfidence() {
        return confidence;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean tsIsValid() {
        return timeStamp > 0;
    }
}
