/*
 * Converts longitude/latitude pairs into an offset coordinate pair, either with a closed-form
 * polynomial and sine formula (transform) or through a native routine (wgToGcj). The native path
 * is tried only when the switch is on and the cutoff has not passed. It falls back to the formula
 * if the cutoff check or native call throws, if either native output is zero, or if the native
 * result lies more than 30 m from the formula's. The enable switch, the pluggable clock (also read
 * by GpsTime) and the native flag are static and shared by every caller.
 */
package com.fenrano.api;

import android.util.Log;

import com.didi.vdr.VDRApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.jni.JniUtils;

import java.util.Calendar;

public class CoordinateTransform {
    // 椭球参数
    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323; // 第一偏心率的平方
    private static final double SEMI_MAJOR_AXIS = 6378245.0; // 长半轴
    private static final double PI = Math.PI;
    /**
     * Off by default, so wgToGcj uses only transform until setNewTransformEnabled(true) is called.
     */
    private static boolean newTransformEnabled = false;

    // 计算两点间的直线距离
    public static double calcdistance(double initialLongitude, double initialLatitude,
                                      double finalLongitude, double finalLatitude) {
        double radLat = initialLatitude * PI / 180.0;
        // The radius grows linearly from 6356725 m at the poles to 6378137 m at the equator, using
        // the start latitude; at 45 degrees it is 6356725 + 21412 * 45 / 90 = 6367431.
        double EARTH_RADIUS = 6356725 + 21412 * (90 - Math.abs(initialLatitude)) / 90;
        // This is a planar approximation: the east offset is radius × cos(start latitude) × the
        // longitude difference in radians, the north offset is radius × the latitude difference,
        // and the result is their Euclidean length in meters.
        double xiang_vecx = EARTH_RADIUS * Math.cos(radLat) * (finalLongitude * PI / 180 - initialLongitude * PI / 180);
        double xiang_vecy = EARTH_RADIUS * (finalLatitude * PI / 180 - radLat);
        return Math.sqrt(xiang_vecx * xiang_vecx + xiang_vecy * xiang_vecy);
    }

    public static void setNewTransformEnabled(boolean newTransformEnabled) {
        CoordinateTransform.newTransformEnabled = newTransformEnabled;
    }

    public static double[] transform(double longitude, double latitude) {
        double mgLat;
        double mgLon;
        // Both helpers take offsets from (105, 35) in the order (longitude offset, latitude
        // offset), even though their parameters are named y and x.
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLon = transformLon(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Meter offsets become degrees by dividing by a(1−e²)/(1−e² sin²φ)^1.5 for latitude and by
        // (a/sqrt(1−e² sin²φ)) cos φ for longitude, then multiplying by 180/π.
        dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
        mgLat = latitude + dLat;
        mgLon = longitude + dLon;
        // The result is returned as {longitude, latitude}, in the same order as the arguments.
        return new double[]{mgLon, mgLat};
    }

    private static double transformLat(double y, double x) {
        double ret = -100.0 + 2.0 * y + 3.0 * x + 0.2 * x * x + 0.1 * y * x
                + 0.2 * Math.sqrt(Math.abs(y));
        ret += (20.0 * Math.sin(6.0 * y * PI) + 20.0 * Math.sin(2.0 * y * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(x / 12.0 * PI) + 320 * Math.sin(x * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double y, double x) {
        double ret = 300.0 + y + 2.0 * x + 0.1 * y * y + 0.1 * y * x
                + 0.1 * Math.sqrt(Math.abs(y));
        ret += (20.0 * Math.sin(6.0 * y * PI) + 20.0 * Math.sin(2.0 * y * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(y / 12.0 * PI) + 300.0 * Math.sin(y / 30.0
                * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Null by default, so the system clock is used; setting it changes both the cutoff check and
     * GpsTime's week and seconds.
     */
    private static TimeProvider timeProvider;

    public static void setTimeProvider(TimeProvider timeProvider) {
        CoordinateTransform.timeProvider = timeProvider;
    }

    public static long getCurrentTimeMillis() {
        if (timeProvider != null) {
            return timeProvider.getTimeMillis();
        }
        return System.currentTimeMillis();
    }

    /**
     * The cutoff is chosen by useOLDSO() and is read in the default time zone; the check is
     * strictly after the cutoff.
     */
    private static boolean isPastCutoff() {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(getCurrentTimeMillis());
        Calendar cutoffTime = Calendar.getInstance();
        if (VDRApolloProxy.useOLDSO()) {
            cutoffTime.set(2023, Calendar.MAY, 1, 0, 0, 0);
        } else {
            cutoffTime.set(2025, Calendar.MAY, 6, 0, 0, 0);
        }
        return currentTime.after(cutoffTime);
    }

    public static double[] wgToGcj(double longitude, double latitude, double altitude) {
        String v = VDRApolloProxy.useOLDSO() ? "v1" : "v2";
        try {
            // If the cutoff check throws, for example inside useOLDSO(), the exception is caught
            // and the formula result is returned.
            if (isPastCutoff() || newTransformEnabled == false) {
                Logger4.getInstance().printForceLog("use old transform" + v);
                return transform(longitude, latitude);
            }
        } catch (Exception e) {
            Logger4.getInstance().printForceLog("isUseOldTransform has exception , so use old transform" + v);
            return transform(longitude, latitude);
        }

        // 以 1/1024 角秒为单位
        int mod = 3600 * 1024;
        // Each coordinate is truncated toward zero into integer units; for example, 116.0 degrees
        // becomes 116 × 3686400 = 427622400.
        int jwd = (int) (longitude * mod);
        int jwd_0 = (int) (latitude * mod);
        int jwd_0_gaodu = (int) altitude;
        // Week and seconds-into-week come from GpsTime, which reads getCurrentTimeMillis, so an
        // installed TimeProvider applies here too.
        int gps_time = (int) (GpsTime.getGpsWeekAndSeconds()[0]);
        int gps_time_orther = (int) (GpsTime.getGpsWeekAndSeconds()[1]);
        try {
            int[] gcj = JniUtils.wgToChinaGjc(CoordinateTransform.flag, jwd, jwd_0, jwd_0_gaodu, gps_time, gps_time_orther);

            // While flag is 0 the first result is discarded: flag becomes 1 and the call is
            // repeated, so the result used always comes from a flag-1 call.
            if (CoordinateTransform.flag == 0) {
                CoordinateTransform.flag = 1;

                gcj = JniUtils.wgToChinaGjc(CoordinateTransform.flag, jwd, jwd_0, jwd_0_gaodu, gps_time, gps_time_orther);
            }
            // The results are scaled back to degrees, and a zero in either component is treated as
            // failure below.
            double transformWgsLng = gcj[0] / (double) mod;
            double transformWgsLat = gcj[1] / (double) mod;
            if (transformWgsLng != 0 && transformWgsLat != 0) {
                double[] old = transform(longitude, latitude);
                // The native result is kept only if calcdistance from the formula point to it is
                // 30 m or less.
                boolean over30m = isDistanceOver30m(old[0], old[1], transformWgsLng, transformWgsLat);
                if (over30m) {
                    Logger4.getInstance().printForceLog("transform" + v + "  more than 30m");
                    return old;
                } else {
                    return new double[]{transformWgsLng, transformWgsLat};
                }

            } else {
                Logger4.getInstance().printForceLog("transform" + v + " fail: use old wg to gcj");
                return transform(longitude, latitude);
            }
        } catch (Exception e) {
            // Any exception, including one from the native call, is logged with its stack trace
            // before falling back.
            Logger4.getInstance().printForceLog(Log.getStackTraceString(e));
            Logger4.getInstance().printForceLog("transform" + v + "use old wg to gcj");
            return transform(longitude, latitude);
        }
    }

    /**
     * Static and shared by all calls; it stays 1 after the first native conversion.
     */
    private static int flag = 0;

    private static boolean isDistanceOver30m(double lng1, double lat1, double lng2, double lat2) {
        double distance = calcdistance(lng1, lat1, lng2, lat2);
        return distance > 30;  // 超过30米返回 true
    }
}
