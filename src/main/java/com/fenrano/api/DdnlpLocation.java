package com.fenrano.api;

/**
 * The most confident candidate of a network location answer that SensorHub keeps, with the
 * answer's time (reTime), coordinate type and kind (reType), when it was kept (ts, epoch ms) and,
 * in copies handed out, how long ago (s).
 */
public class DdnlpLocation {
    public double lon;
    public double lat;
    public int accuracy;
    public double confidence;
    public long reTime;
    public int type;
    public int reType;
    public long ts;
    public long elapsedSeconds;

    public DdnlpLocation(double lon, double lat, int accuracy, double confidence, long reTime, int type, int reType, long ts) {
        this.lon = lon;
        this.lat = lat;
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.reTime = reTime;
        this.type = type;
        this.reType = reType;
        this.ts = ts;
    }
}
