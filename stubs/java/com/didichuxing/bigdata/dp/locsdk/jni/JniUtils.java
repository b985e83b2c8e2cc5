/*
 * Stand-in for the native coordinate transform of libflp-vdr-trans-v2p (a JNI library that can't be
 * had here). wgToChinaGjc converts WGS-84 to GCJ-02 with the published offset formula (Krasovsky
 * ellipsoid); coordinates are in 1/1024 arc seconds, as CoordinateTransform passes them. Points
 * outside China come back unchanged. flag, altitude and GPS time don't change the result here.
 */
package com.didichuxing.bigdata.dp.locsdk.jni;

public final class JniUtils {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double UNITS_PER_DEGREE = 3600 * 1024;

    private JniUtils() {
    }

    public static int[] wgToChinaGjc(int flag, int lng, int lat, int altitude, int gpsWeek, int gpsSeconds) {
        double wgLng = lng / UNITS_PER_DEGREE;
        double wgLat = lat / UNITS_PER_DEGREE;
        if (wgLng < 72.004 || wgLng > 137.8347 || wgLat < 0.8293 || wgLat > 55.8271) {
            return new int[]{lng, lat};
        }
        double x = wgLng - 105.0;
        double y = wgLat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = wgLat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new int[]{(int) Math.round((wgLng + dLng) * UNITS_PER_DEGREE), (int) Math.round((wgLat + dLat) * UNITS_PER_DEGREE)};
    }
}
