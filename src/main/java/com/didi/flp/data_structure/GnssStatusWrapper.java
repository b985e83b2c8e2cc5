/*
 * Holds one GnssStatus snapshot with the elapsed-realtime stamp it arrived at, and derives from it
 * a satellite count and two summed signal levels. setGnssStatus stores both values and then
 * recomputes the derived fields, which the getters only read. Before the first set, all derived
 * values are -1. sameGnssStatus detects a repeat delivery by comparing stamps, and valid() checks
 * that the stamp is no older than five seconds.
 */
package com.didi.flp.data_structure;

import android.location.GnssStatus;
import android.os.SystemClock;

import com.didi.flp.utils.StringUtils;

public class GnssStatusWrapper {
    private GnssStatus gnssStatus = null;
    private int mFixSatelliteNum = -1;
    private float mGpsSignalLevel = -1;
    private float mFixGpsSignalLevel = -1;
    private long mElapsedRealtime;


    /**
     * Produces sums, not averages, of carrier-to-noise density. Fields are zeroed first so nothing
     * from the previous snapshot survives; e.g. satellites at 30, 40 and 20 dB-Hz with the first
     * two used in fix give level 90, fix level 70 and count 2.
     */
    private void parserGnssStatus(GnssStatus gnssStatus) {
        mGpsSignalLevel = 0;
        mFixGpsSignalLevel = 0;
        mFixSatelliteNum = 0;
        for (int index = 0, size = gnssStatus.getSatelliteCount(); index < size; index++) {
            mGpsSignalLevel += gnssStatus.getCn0DbHz(index);
            if (gnssStatus.usedInFix(index)) {
                mFixSatelliteNum++;
                mFixGpsSignalLevel += gnssStatus.getCn0DbHz(index);//信号强度
            }
        }
        StringUtils.force2Bamai("[FLP] parserGnssStatus num,fixSignalLevel,signalLevel:" + mFixSatelliteNum + "," + mFixGpsSignalLevel + "," + mGpsSignalLevel);
    }


    public void setGnssStatus(GnssStatus gnssStatus, long elapsedRealtime) {
        this.mElapsedRealtime = elapsedRealtime;
        this.gnssStatus = gnssStatus;
        parserGnssStatus(gnssStatus);
    }

    @Override
    public String toString() {
        return "GpsStatusWrapper{" +
                "fixSatelliteNum=" + mFixSatelliteNum +
                ", gpsSignalLevel=" + mGpsSignalLevel +
                '}';
    }

    public float getFixGpsSignalLevel() {
        return mFixGpsSignalLevel;
    }

    public int getFixSatelliteNum() {
        return mFixSatelliteNum;
    }

    public GnssStatus getGnssStatus() {
        return gnssStatus;
    }

    public float getGpsSignalLevel() {
        return mGpsSignalLevel;
    }


    public boolean sameGnssStatus(long elapsedRealtime) {
        return mElapsedRealtime == elapsedRealtime;
    }

    public boolean valid() {
        // The window is 5000 ms, and it is only meaningful if the stored stamp was taken on the
        // SystemClock.elapsedRealtime time base.
        return SystemClock.elapsedRealtime() - mElapsedRealtime <= 5 * 1000;
    }
}
