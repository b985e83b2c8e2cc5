/*
 * Holds one snapshot of satellite status: a list of per-satellite records, the time it was taken,
 * and three shade-related values. The two converting constructors turn either the index-based
 * GnssStatus or the older GpsStatus into the same GnssSatelliteInfo records. Records are appended
 * in the order the platform reports them. The shade-related values start at -1 and change only
 * through their setters; nothing here derives them from the satellites. Instances are mutable and
 * unsynchronized, and getSatellites hands out the internal list itself.
 */
package com.didi.flp.gnss;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.ArrayList;
import java.util.List;

public class GnssStatusInfo {
    /**
     * Both converting constructors and the add methods append to this list. Nothing removes
     * entries or checks for duplicates, so adding the same satellite twice keeps both.
     */
    private List<GnssSatelliteInfo> satellites = new ArrayList<>();
    /**
     * Starts at -1, as do the two SNR averages below. Only the setters change them, so a reader
     * seeing -1 knows no setter has run, unless a caller stored -1 itself.
     */
    private float shadeIdentifyBaseDirection = -1;
    private float clockwiseSnrAvg = -1;
    private float anticlockwiseSnrAvg = -1;
    /**
     * Supplied by whoever calls a converting constructor; the no-argument constructor leaves it at
     * 0 until setElapsedRealtime runs.
     */
    private long elapsedRealtime;
    /**
     * Mutable record for one satellite; each outer converting constructor builds one per reported
     * satellite.
     */
    public static class GnssSatelliteInfo{

        public GnssSatelliteInfo() {
        }

        public GnssSatelliteInfo(boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix, int prn, float snr, float elevation, float azimuth) {
            this.hasAlmanac = hasAlmanac;
            this.hasEphemeris = hasEphemeris;
            this.usedInFix = usedInFix;
            this.prn = prn;
            this.snr = snr;
            this.elevation = elevation;
            this.azimuth = azimuth;
        }

        /**
         * A null satellite yields a record with every flag false and every number 0, rather than
         * throwing.
         */
        public GnssSatelliteInfo(GpsSatellite gpsSatellite) {
            if(gpsSatellite == null){
                return;
            }
            hasAlmanac = gpsSatellite.hasAlmanac();
            hasEphemeris = gpsSatellite.hasEphemeris();
            usedInFix = gpsSatellite.usedInFix();
            prn = gpsSatellite.getPrn();
            snr = gpsSatellite.getSnr();
            elevation = gpsSatellite.getElevation();
            azimuth = gpsSatellite.getAzimuth();
        }



        @Override
        public String toString() {
            return "GnssSatelliteInfo{" +
                    "hasEphemeris=" + hasEphemeris +
                    ", hasAlmanac=" + hasAlmanac +
                    ", usedInFix=" + usedInFix +
                    ", prn=" + prn +
                    ", snr=" + snr +
                    // 卫星仰角
                    ", elevation=" + elevation +
                    // 卫星方位角
                    ", azimuth=" + azimuth +
                    '}';
        }

        // 是否具备年历数据
        private boolean hasAlmanac;
        // 是否具备星历数据
        private boolean hasEphemeris;
        // 是否用作定位解算
        private boolean usedInFix;
        // 卫星Id
        private int prn;
        // 信噪比
        private float snr;
        // 卫星仰角
        private float elevation;
        // 卫星方位角
        private float azimuth;

        public float getAzimuth() {
            return azimuth;
        }

        public float getElevation() {
            return elevation;
        }

        public int getPrn() {
            return prn;
        }

        public float getSnr() {
            return snr;
        }

        public boolean isHasAlmanac() {
            return hasAlmanac;
        }

        public boolean isHasEphemeris() {
            return hasEphemeris;
        }

        public boolean isUsedInFix() {
            return usedInFix;
        }

        public void setAzimuth(float azimuth) {
            this.azimuth = azimuth;
        }

        public void setElevation(float elevation) {
            this.elevation = elevation;
        }

        public void setHasAlmanac(boolean hasAlmanac) {
            this.hasAlmanac = hasAlmanac;
        }

        public void setHasEphemeris(boolean hasEphemeris) {
            this.hasEphemeris = hasEphemeris;
        }

        public void setPrn(int prn) {
            this.prn = prn;
        }

        public void setSnr(float snr) {
            this.snr = snr;
        }

        public void setUsedInFix(boolean usedInFix) {
            this.usedInFix = usedInFix;
        }
    }

    /**
     * Each satellite's own toString is nested through the list's string form, so the output grows
     * with the satellite count.
     */
    @Override
    public String toString() {
        return "GnssStatusInfo{" +
                "elapsedRealtime=" + elapsedRealtime +
                ", satellites=" + satellites +
                ", shadeIdentifyBaseDirection=" + shadeIdentifyBaseDirection +
                ", clockwiseSnrAvg=" + clockwiseSnrAvg +
                ", anticlockwiseSnrAvg=" + anticlockwiseSnrAvg +
                '}';
    }

    /**
     * Walks indices 0 to getSatelliteCount()-1 and reads every attribute at the same index, so
     * list order matches the platform's. getSvid becomes prn and getCn0DbHz becomes snr. The
     * constellation type is not read, so each record carries only its svid. A status reporting 0
     * satellites leaves the list empty.
     */
    public GnssStatusInfo(GnssStatus gnssStatus, long elapsedRealtime) {
        setElapsedRealtime(elapsedRealtime);
        int satelliteCount = gnssStatus.getSatelliteCount();
        for (int i = 0; i<satelliteCount; ++i) {
            float elevationDegrees = gnssStatus.getElevationDegrees(i);
            float cn0DbHz = gnssStatus.getCn0DbHz(i);
            float azimuthDegrees = gnssStatus.getAzimuthDegrees(i);
            boolean usedInFix = gnssStatus.usedInFix(i);
            boolean hasAlmanacData = gnssStatus.hasAlmanacData(i);
            boolean hasEphemerisData = gnssStatus.hasEphemerisData(i);
            int satId = gnssStatus.getSvid(i);
            addSatellite(new GnssSatelliteInfo(hasAlmanacData, hasEphemerisData, usedInFix,
                    satId,cn0DbHz,elevationDegrees,azimuthDegrees));
        }
    }

    /**
     * Wraps each GpsSatellite from getSatellites() through the GpsSatellite constructor, in that
     * iteration order.
     */
    public GnssStatusInfo(GpsStatus gpsStatus, long elapsedRealtime) {
        setElapsedRealtime(elapsedRealtime);
        for (GpsSatellite gpsSatellite :
                gpsStatus.getSatellites()) {
            addSatellite(new GnssSatelliteInfo(gpsSatellite));
        }
    }

    public GnssStatusInfo() {
    }

    public void addSatellite(GnssSatelliteInfo gnssSatelliteInfo){
        satellites.add(gnssSatelliteInfo);
    }

    /**
     * Appends the given records in order after any existing ones; a null list makes
     * ArrayList.addAll throw NullPointerException.
     */
    public void addSatellites(List<GnssSatelliteInfo> satellites){
        this.satellites.addAll(satellites);
    }

    public float getAnticlockwiseSnrAvg() {
        return anticlockwiseSnrAvg;
    }

    public float getClockwiseSnrAvg() {
        return clockwiseSnrAvg;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    /**
     * Returns the internal list, not a copy, so a caller that adds or removes entries changes this
     * snapshot.
     */
    public List<GnssSatelliteInfo> getSatellites() {
        return satellites;
    }

    public float getShadeIdentifyBaseDirection() {
        return shadeIdentifyBaseDirection;
    }

    public void setAnticlockwiseSnrAvg(float anticlockwiseSnrAvg) {
        this.anticlockwiseSnrAvg = anticlockwiseSnrAvg;
    }

    public void setClockwiseSnrAvg(float clockwiseSnrAvg) {
        this.clockwiseSnrAvg = clockwiseSnrAvg;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
    }

    public void setShadeIdentifyBaseDirection(float shadeIdentifyBaseDirection) {
        this.shadeIdentifyBaseDirection = shadeIdentifyBaseDirection;
    }
}
