/*
 * Smooths location fixes while an airport-entry scene is open by moving each fix part of the way
 * from the previous result toward the new one. All state is static and shared. Scene and order
 * updates arrive through their setters, and the newest gps-provider fix is kept as a speed
 * reference. interpolateLocation reads all of this on each call and closes the scene on timeout or
 * distance. Thresholds come from ApolloConfig on the first non-null updateScene call, so no scene
 * opens before that.
 */
package com.fenrano.api;

import android.os.SystemClock;
import android.util.Log;

import java.util.Objects;

public class DidiSceneManager { // 场景感知插值
    public static class SceneConfig {
        public int distThreshold;
        public int timeThreshold;
        public int speedThreshold;
        public int orderStatus;
        public boolean allowed = false;
        public double percent;

        @Override
        public String toString() {
            return "distThreshold=" + distThreshold
                    + "timeThreshold=" + timeThreshold
                    + "speedThreshold=" + speedThreshold
                    + "orderStatus=" + orderStatus
                    + "isAllow=" + allowed
                    + ", percent=" + percent;
        }
    }
    public static DidiScene lastDidiScene = null;
    public static BusinessInfo interpolatedLocation = null; // 值为插值之后的location
    public static int orderStatus = -1;
    public static SceneConfig sceneConfig = null;
    /**
     * Opened only by an AIRPORT_IN scene while allowed. It is closed by AIRPORT_OUT, by the time
     * threshold, or by a gps fix too far from the scene point.
     */
    private static boolean isOpen = false;
    private static BusinessInfo lastGpsLocation;

    public static void updateScene(DidiScene scene) {
        if (scene == null) {
            LocLog.forceLogBamai("updateLocScene: didiScene = null");
            return;
        }
        if (sceneConfig == null) {
            sceneConfig = ApolloConfig.getSceneConfig();
            LocLog.forceLogBamai("didi scene apollo:" + sceneConfig.toString());
        }
        if (sceneConfig.allowed) {
            if (scene.getSceneType() == DidiScene.SceneType.AIRPORT_OUT) {
                isOpen = false;
            }
            if (scene.getSceneType() == DidiScene.SceneType.AIRPORT_IN) {
                // The previous result is cleared only when the scene reopens. The next fix then
                // seeds a fresh reference, while a repeated AIRPORT_IN during an open scene keeps
                // the current one.
                if (!isOpen) {
                    interpolatedLocation = null;
                }
                isOpen = true;
                lastDidiScene = scene;
            }
        }
    }

    public static void setOrderStatus(int orderStatus) {
        DidiSceneManager.orderStatus = orderStatus;
        LocLog.forceLogBamai("updateOrderStatus:" + orderStatus);
    }


    public static void updateLastGpsLocation(
            BusinessInfo businessInfo) { //更新最后一个gps的位置，用来判定driff
        // Only fixes whose provider is exactly "gps" are kept; other fixes, and null, leave the
        // stored fix unchanged.
        if (businessInfo != null && Objects.equals(businessInfo.getProvider(), "gps")) {
            lastGpsLocation = BusinessInfo.copyOf(businessInfo);
            LocLog.forceLogBamai(
                            "updateLastKnowGPSLocation:" + lastGpsLocation.toString());
        }
    }


    /**
     * Returns the fix unchanged, a smoothed fix, or null when the speed check fails.
     */
    public static BusinessInfo interpolateLocation(BusinessInfo businessInfo) { //进行插值
        if (!isOpen) {
            return businessInfo;
        }
        if (lastDidiScene == null) {
            LocLog.forceLogBamai("lastDIDIScene is null");
            return businessInfo;
        }
        if (sceneConfig == null) {
            LocLog.forceLogBamai("didiSceneApollo is null");
            return businessInfo;
        }
        if (businessInfo == null) {
            LocLog.forceLogBamai("didiLocation is null");
            return null;
        }

        // The first fix after opening becomes the reference and passes through unsmoothed.
        if (interpolatedLocation == null) {
            interpolatedLocation = BusinessInfo.copyOf(
                    businessInfo); //此值一定不为null
            return businessInfo;

        }
        // Compares uptime in milliseconds since the scene was built. For example, a scene built
        // 40000 ms ago with timeThreshold 30000 closes the scene, and the fix passes through.
        if ((SystemClock.uptimeMillis() - lastDidiScene.getTimestamp()) > sceneConfig.timeThreshold) {
            LocLog.forceLogBamai("lastDIDIScene timeout");
            isOpen = false;
            return businessInfo;
        }
        if (Objects.equals(businessInfo.getProvider(), "gps")) { //判断距离场景点的位置是否已经关闭
            DidiScene.SceneLocation  lastSceneLocation = lastDidiScene.getSceneLocation();
            // Only gps fixes with a valid scene location can close the scene by distance; other
            // fixes skip this check.
            if (lastSceneLocation != null && lastSceneLocation.isValid()) {
                double curLat = businessInfo.getLatitude();
                double curLong = businessInfo.getLongitude();

                double dist = GeoUtils.calcdistance(curLong, curLat, lastSceneLocation.getLongitude(),
                        lastSceneLocation.getLatitude());
                if (dist > sceneConfig.distThreshold) {
                    LocLog.forceLogBamai("dist > didiSceneApollo.distThreshold");
                    isOpen = false;
                    return businessInfo;
                }
            }
        }
        if (lastDidiScene.getSceneType() == DidiScene.SceneType.AIRPORT_IN) {
            // Smoothing needs three things: the order status must match the configured one, the
            // reference must have come from gps or the FLP/VDR sources, and the new fix must come
            // from the FLP or VDR source.
            if (orderStatus == sceneConfig.orderStatus
                    && (Objects.equals(interpolatedLocation.getProvider(), "gps")
                    || Objects.equals(interpolatedLocation.getSource(), BusinessInfo.SOURCE_FLP)
                    || Objects.equals(interpolatedLocation.getSource(), BusinessInfo.SOURCE_VDR))
                    && (Objects.equals(businessInfo.getSource(), BusinessInfo.SOURCE_FLP)
                    || Objects.equals(businessInfo.getSource(), BusinessInfo.SOURCE_VDR))) { // unknow不进行插值
                try {
                    if (isSpeedPlausible(businessInfo)) {
                        // Example with percent 0.3: a reference latitude of 30.0 and a new one of
                        // 30.1 give 30.03, and longitudes 120.0 and 120.2 give 120.06.
                        double[] out = interpolate(interpolatedLocation.getLatitude(),interpolatedLocation.getLongitude(),
                                businessInfo.getLatitude(), businessInfo.getLongitude(),sceneConfig.percent);
                        LocLog.forceLogBamai("interpolateGPS => " + interpolatedLocation.getLongitude()
                                + "," + interpolatedLocation.getLatitude() + ";" +businessInfo.getLongitude()
                                + "," + businessInfo.getLatitude() + ";" + out[1] + "," + out[0]);
                        // Stores the smoothed fix as the next reference, so each step starts from
                        // the last smoothed point rather than the last raw one.
                        interpolatedLocation = BusinessInfo.withCoordinates(businessInfo,out[1],out[0]);
                        return interpolatedLocation;
                    }else {
                        return null;
                    }
                } catch (IllegalArgumentException e) {
                    // Thrown by isSpeedPlausible for a non-positive time gap. The fix then falls
                    // through and becomes the new reference unchanged.
                    String stackTraceString = Log.getStackTraceString(e);
                    LocLog.forceLogBamai(stackTraceString);
                }
            }
        }
        interpolatedLocation = BusinessInfo.copyOf(businessInfo);
        return businessInfo;
    }

    /**
     * 基于真值和gps计算车速是否合理
     * @param businessInfo businessInfo
     * @return true进行插值，false不返回位置
     **/
    private static boolean isSpeedPlausible(BusinessInfo businessInfo) throws IllegalArgumentException {
        double lastLong = -1, lastLat = -1;
        long lastTime = -1;
        // The reference is the scene location, replaced by the last gps fix when that fix is
        // newer. Without a valid scene location, no check is made and the method returns true.
        if (lastDidiScene != null && lastDidiScene.getSceneLocation() != null
                && lastDidiScene.getSceneLocation().isValid()) {
            lastLong = lastDidiScene.getSceneLocation().getLongitude();
            lastLat = lastDidiScene.getSceneLocation().getLatitude();
            lastTime = lastDidiScene.getSceneLocation().getTime();
            if (lastGpsLocation != null && lastGpsLocation.getTime() > lastTime) {
                lastLong = lastGpsLocation.getLongitude();
                lastLat = lastGpsLocation.getLatitude();
                lastTime = lastGpsLocation.getTime();
            }
        }

        // 判断距离末张真值的速度
        double speed = 0;
        if (lastLong != -1 && lastLat != -1 && lastTime != -1) {
            double dist = GeoUtils.calcdistance(businessInfo.getLongitude(),
                    businessInfo.getLatitude(), lastLong, lastLat);
            // Example: points 600 apart with a time gap of 20 give a speed of 30, accepted only if
            // speedThreshold is above 30. The units are those of GeoUtils.calcdistance and
            // BusinessInfo.getTime.
            long timeDiff = businessInfo.getTime() - lastTime;
            if (timeDiff < 0 || timeDiff == 0) {
                throw new IllegalArgumentException("Invalid timeDiff: time difference is negative or zero.");
            }
            speed = dist / timeDiff;
            if (sceneConfig == null) {
                throw new IllegalArgumentException("didiSceneApollo == null.");
            }
            return speed < sceneConfig.speedThreshold;
        }

        return true;
    }

    public static double[] interpolate(double lat1, double lon1,
                                       double lat2, double lon2, double fraction) {
        // Linear blend per axis: fraction 0 returns the first point and 1 the second, while values
        // outside 0..1 extrapolate.
        double lat3 = lat1 + fraction * (lat2 - lat1);
        double lon3 = lon1 + fraction * (lon2 - lon1);
        return new double[]{lat3, lon3};
    }

    public static boolean isSceneOpen() { //判断场景是否开启
        return isOpen;
    }

}
