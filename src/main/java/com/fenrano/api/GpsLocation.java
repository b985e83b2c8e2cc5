package com.fenrano.api;

/**
 * A GPS fix SensorHub keeps: where, how good, how it moved, when (ts, epoch ms) and, in
 * copies handed out, how long ago (s).
 */
public class GpsLocation {
    public double lon;
    public double lat;
    public float accuracy;
    public float bearing;
    public float speed;
    public long ts;
    public long elapsedSeconds;
}
