/*
 * Result record for one blockage judgement. It holds the planned base direction, the clockwise and
 * anticlockwise half-sky SNR averages, and a tag per side. Tags use NOT_SHADE, SHADE or UNKNOWN.
 * Both tags start as UNKNOWN (-1), so a side the identifier never sets reads as unknown rather
 * than unshaded. All fields are set through setters after construction, and nothing checks that a
 * tag is one of the three constants.
 */
package com.didi.flp.gnss;

public class GnssShadeIdentifyResult {
    public static final int NOT_SHADE = 0;
    public static final int SHADE = 1;
    public static final int UNKNOWN = -1;
    /**
     * Planned direction that divides the two halves, in the same degree units as satellite
     * azimuths.
     */
    private float baseDirection;
    private int clockwiseShadeTag = -1;
    private int anticlockwiseShadeTag = -1;
    private float clockwiseSnrAvg;
    private float anticlockwiseSnrAvg;

    @Override
    public String toString() {
        return "GnssShadeIdentifyResult{" +
                "baseDirection=" + baseDirection +
                ", clockwiseShadeTag=" + clockwiseShadeTag +
                ", anticlockwiseShadeTag=" + anticlockwiseShadeTag +
                ", clockwiseSnrAvg=" + clockwiseSnrAvg +
                ", anticlockwiseSnrAvg=" + anticlockwiseSnrAvg +
                '}';
    }

    public int getAnticlockwiseShadeTag() {
        return anticlockwiseShadeTag;
    }

    public float getAnticlockwiseSnrAvg() {
        return anticlockwiseSnrAvg;
    }

    public float getBaseDirection() {
        return baseDirection;
    }

    public int getClockwiseShadeTag() {
        return clockwiseShadeTag;
    }

    public float getClockwiseSnrAvg() {
        return clockwiseSnrAvg;
    }

    public void setAnticlockwiseShadeTag(int anticlockwiseShadeTag) {
        this.anticlockwiseShadeTag = anticlockwiseShadeTag;
    }

    public void setAnticlockwiseSnrAvg(float anticlockwiseSnrAvg) {
        this.anticlockwiseSnrAvg = anticlockwiseSnrAvg;
    }

    public void setBaseDirection(float baseDirection) {
        this.baseDirection = baseDirection;
    }

    public void setClockwiseShadeTag(int clockwiseShadeTag) {
        this.clockwiseShadeTag = clockwiseShadeTag;
    }

    public void setClockwiseSnrAvg(float clockwiseSnrAvg) {
        this.clockwiseSnrAvg = clockwiseSnrAvg;
    }
}
