/*
 * Converts location data between the SDK's `DLocation`, the VDR result type `DidiVDRLocation` and
 * Android's `Location`, and gives callers one entry point to the VDR plugin and the location data
 * center. `loadFromDLocation` and `transDLocationToLocation` are stateless static converters. The
 * one shared state is the static timestamp that rate-limits the out-of-range warning. Every
 * instance method of the lazily built singleton forwards to `VDRLocationPlugin.INSTANCE` or
 * `LocationDataCenter.INSTANCE`, so the order in which start, stop, listener and token calls must
 * be made is set there.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v3.LocationDataCenter;
import com.didi.flp.v3.VDRLocationPlugin;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraVDRInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;

public class EskfManager {

    /**
     * Wall-clock time of the last out-of-range warning, shared by all callers. Its start value of
     * 0 lets the first bad value log at once.
     */
    private static long mLastSrcErrorLogTime = 0L;
    /**
     * Minimum gap between two warnings: 60 * 1000 = 60,000 ms.
     */
    private static long mSrcErrorLogTimeInterval = 60 * 1000;

    public interface TokenCallBack {
        void onTokenResult(int result);
    }

    /**
     * Copies the VDR extra of the given location field by field into a new `DidiVDRLocation`. It
     * returns null when the location carries no `DLocationExtraVDRInfo`. Several fields are filled
     * twice from the same getter, for example `a[0]` and `vdr_bearing`.
     */
    public static DidiVDRLocation loadFromDLocation(DLocation dLocation) {

        DidiVDRLocation vdrLocation = null;
        DLocationExtraVDRInfo vdrInfo = dLocation.getDLocationExtra(DLocationExtraVDRInfo.class);

        if(vdrInfo != null) {

            vdrLocation = new DidiVDRLocation();
            vdrLocation.pos[0] = vdrInfo.getLongitude();
            vdrLocation.pos[1] = vdrInfo.getLatitude();
            vdrLocation.pos[2] = vdrInfo.getAltitude();

            vdrLocation.posa[0] = vdrInfo.getHorizontalAccuracy();
            vdrLocation.posa[1] = vdrInfo.getVerticalAccuracy();

            vdrLocation.a[0] = vdrInfo.getVdrBearing();
            vdrLocation.a[1] = vdrInfo.getPitch();
            vdrLocation.a[2] = vdrInfo.getRoll();

            vdrLocation.ac[0] = vdrInfo.getVdrBearingConfidence();
            vdrLocation.ac[1] = vdrInfo.getPitchConfidence();
            vdrLocation.ac[2] = vdrInfo.getRollConfidence();

            vdrLocation.as[0] = vdrInfo.getVdrBearingSrc();
            vdrLocation.as[1] = vdrInfo.getPitchSrc();
            vdrLocation.as[2] = vdrInfo.getRollSrc();

            vdrLocation.poss[0] = vdrInfo.getHorizontalSrc();
            vdrLocation.poss[1] = vdrInfo.getVerticalSrc();

            vdrLocation.s = vdrInfo.getSpeed();
            vdrLocation.sc = vdrInfo.getSpeedConfidence();
            vdrLocation.ss = vdrInfo.getSpeedSrc();

            vdrLocation.tg =vdrInfo.getTimeGap();
            vdrLocation.ts =vdrInfo.getTimestampMs();
            // This elapsed-realtime stamp, and `localTime` below, record when the conversion ran,
            // not when the fix was made. The source timestamps are `ts` and `gnssTsMs`.
            vdrLocation.ts_elapsed_realtime = SystemClock.elapsedRealtime();

            vdrLocation.src = vdrInfo.getVdrSource4Statistics();
            vdrLocation.eskfSrc = vdrInfo.getEskfSrc();

            vdrLocation.vdr_bearing = vdrInfo.getVdrBearing();
            vdrLocation.vdr_bearing_confidence = vdrInfo.getVdrBearingConfidence();
            vdrLocation.staticStatus = vdrInfo.getStaticStatus();

            vdrLocation.vdr_angle_diff = vdrInfo.getVdrAngleDiff();
            vdrLocation.vdr_recall_state = vdrInfo.getVdrRecallState();
            vdrLocation.confidence4Use = vdrInfo.getVdrAllSceneConfidence4Use();
            vdrLocation.ekfGpsAccuracy = vdrInfo.getHorizontalAccuracy();//ekfGpsAccuracy 同步 horizontalAccuracy

            vdrLocation.vdrErrorCode = vdrInfo.getVdrErrorCode();
            vdrLocation.fusionStatus = vdrInfo.getFusionStatus();

            vdrLocation.localTime = System.currentTimeMillis();
            vdrLocation.gnssTsMs = vdrInfo.getGnssTsMs();
            vdrLocation.gnssLon = vdrInfo.getGnssLon();
            vdrLocation.gnssLat = vdrInfo.getGnssLat();
            vdrLocation.gnssAcc = vdrInfo.getGnssAcc();

            // Accepted ranges are 0 to 3 for `vdrErrorCode` and 0 to 4 for `eskfSrc`. A value
            // outside them is only logged; it is still returned unchanged.
            if (vdrLocation.vdrErrorCode < 0 || vdrLocation.vdrErrorCode > 3 || vdrLocation.eskfSrc < 0 || vdrLocation.eskfSrc > 4) {
                // This is a rate limit. If one warning is logged at t = 100,000 ms, a bad value at
                // 150,000 ms stays silent because the gap is 50,000. One at 170,000 ms logs and
                // moves the stamp forward.
                if (System.currentTimeMillis() - mLastSrcErrorLogTime > mSrcErrorLogTimeInterval) {
                    StringUtils.force2Bamai("[FLP_JAVA]vdrErrorCode,eskfSrc:" + vdrLocation.vdrErrorCode + "," + vdrLocation.eskfSrc);
                    mLastSrcErrorLogTime = System.currentTimeMillis();
                }
            }
        }
        return vdrLocation;
    }

    /**
     * Builds an Android `Location` tagged with the GPS provider from the fused `DLocation`. It
     * copies position, accuracy, speed, bearing, wall time, elapsed time and extras.
     */
    public static Location transDLocationToLocation(DLocation dl) {

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(dl.getLongitude());
        location.setLatitude(dl.getLatitude());
        location.setAccuracy(dl.getAccuracy());
        location.setSpeed(dl.getSpeed());
        location.setBearing(dl.getBearing());

        location.setTime(dl.getTime());
        // Converts milliseconds to nanoseconds and then subtracts 1000 ns. For example, 5,000 ms
        // becomes 5,000,000,000 - 1,000 = 4,999,999,000 ns.
        location.setElapsedRealtimeNanos((dl.getElapsedRealtimeMs() * 1000000L) - 1000L);

        location.setExtras(dl.getExtraInfo());
        // The source tag 14 is written only when the `DLocation` supplied an extras bundle.
        // `LocUtils.getGpsSource` reads this key and falls back to 0 when there is no bundle.
        // `isBluetoothLocation` does not count 14 as bluetooth.
        if (location.getExtras() != null) {
            location.getExtras().putInt("didi_gps_source", 14);
        }
        return location;
    }


    /**
     * Forwards a non-empty token to the data center and passes its int result to the callback. For
     * a null or empty token nothing is sent and the callback is never invoked.
     */
    public void updateToken(String token, TokenCallBack callback) {
        if (token != null && !token.isEmpty()) {
            LocationDataCenter.INSTANCE.updateToken(token, input -> {
                callback.onTokenResult(input);
                return null;
            });
        }
    }

    /**
     * Holder idiom. `sInstance` is created on first access to `InstanceHolder`, and JVM class
     * initialization makes that creation happen once across threads.
     */
    public static class InstanceHolder {
        public static final EskfManager sInstance = new EskfManager();

        private InstanceHolder() {
        }
    }

    private EskfManager() {

    }

    public static EskfManager getInstance() {
        return EskfManager.InstanceHolder.sInstance;
    }

    public void reStart() {
        VDRLocationPlugin.INSTANCE.reStart();
    }

    public void removeLocationListener(DLocationListener listener) {
        VDRLocationPlugin.INSTANCE.removeLocationListener(listener);
    }

    public void removeLowConfidenceStatusCallBack(VDRLocationPlugin.LowConfidenceStatusCallBack callback) {
        VDRLocationPlugin.INSTANCE.removeLowConfidenceStatusCallBack(callback);
    }

    public void removeSlopeStatusCallBack(VDRLocationPlugin.SlopeStatusCallBack callback) {
        VDRLocationPlugin.INSTANCE.removeSlopeStatusCallBack(callback);
    }

    public void setLocationListener(DLocationListener listener) {
        VDRLocationPlugin.INSTANCE.setLocationListener(listener);
    }

    public void setLowConfidenceStatusCallBack(VDRLocationPlugin.LowConfidenceStatusCallBack callback) {
        VDRLocationPlugin.INSTANCE.setLowConfidenceStatusCallBack(callback);
    }

    public void setSlopeStatusCallBack(VDRLocationPlugin.SlopeStatusCallBack callback) {
        VDRLocationPlugin.INSTANCE.setSlopeStatusCallBack(callback);
    }

    public void start() {
        VDRLocationPlugin.INSTANCE.start();
    }

    public void stop() {
        VDRLocationPlugin.INSTANCE.stop();
    }

    /**
     * A null location is dropped here instead of reaching the data center.
     */
    public void updateGPS(Location location) {
        if (location != null) {
            LocationDataCenter.INSTANCE.updateGps(location);
        }
    }
}
