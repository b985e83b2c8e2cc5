package com.didi.vdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VDRSensorDownSamplingTest {

    @Test
    public void accelerometerSamplesAreAveragedOverTheTwentyFiveHertzPeriod() {
        VDRSensorDownSampling.last_acc_ready_time_ = 0;
        assertTrue(VDRSensorDownSampling.accDownSampling(new float[]{1, 1, 1}, 10_000));
        // 10 ms later: inside the 0.04 s period, only summed
        assertFalse(VDRSensorDownSampling.accDownSampling(new float[]{2, 4, 6}, 10_010));
        // 40 ms after the first output: the window closes with the mean of what it holds
        assertTrue(VDRSensorDownSampling.accDownSampling(new float[]{4, 8, 12}, 10_040));
        assertArrayEquals(new float[]{3, 6, 9}, VDRSensorDownSampling.acc_, 0f);
        // a gap over a second restarts the window from the new sample
        assertTrue(VDRSensorDownSampling.accDownSampling(new float[]{7, 7, 7}, 12_000));
        assertArrayEquals(new float[]{7, 7, 7}, VDRSensorDownSampling.acc_, 0f);
    }
}
