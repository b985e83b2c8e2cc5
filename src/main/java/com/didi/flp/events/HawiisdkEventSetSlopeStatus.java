package com.didi.flp.events;

/**
 * Posted on the SDK's event hub when FLP is given a slope status.
 */
public class HawiisdkEventSetSlopeStatus {
    public final int slopeStatus;

    public HawiisdkEventSetSlopeStatus(int slopeStatus) {
        this.slopeStatus = slopeStatus;
    }
}
