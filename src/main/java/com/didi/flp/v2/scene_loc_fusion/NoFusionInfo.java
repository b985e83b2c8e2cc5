/*
 * Mutable holder for a timestamp, GPS bearing, VDR angle change and location direction, exposed
 * only through getters and setters.
 */
package com.didi.flp.v2.scene_loc_fusion;

public class NoFusionInfo {

    private long ts = 0;
    private float gpsBearing = -1f;
    /**
     * The default of 361.0, like the -1 defaults for the bearing and direction, lies outside the
     * 0-360 degree range.
     */
    private  float vdrAngleChange = 361.0f;
    private float locDirection = -1.0f;

    public NoFusionInfo() {

    }

    public float getGpsBearing() {
        return gpsBearing;
    }

    public float getLocDirection() {
        return locDirection;
    }

    public long getTs() {
        return ts;
    }

    public float getVdrAngleChange() {
        return vdrAngleChange;
    }

    public void setGpsBearing(float gpsBearing) {
        this.gpsBearing = gpsBearing;
    }

    public void setLocDirection(float locDirection) {
        this.locDirection = locDirection;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setVdrAngleChange(float vdrAngleChange) {
        this.vdrAngleChange = vdrAngleChange;
    }
}
