/*
 * Carries a scene event for DidiSceneManager. Its creation uptime feeds the manager's timeout
 * check, and its optional SceneLocation feeds the manager's distance and speed checks.
 */
package com.fenrano.api;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * 场景信息：场景类型、场景坐标点及创建时间
 */
public class DidiScene implements Serializable {
    /**
     * Taken from SystemClock.uptimeMillis, which stops while the device is in deep sleep, so
     * elapsed time measured against it excludes sleep.
     */
    private final long timestamp;


    public enum SceneType {
        UNKNOW, //未知场景

        AIRPORT_IN,//机场进场
        AIRPORT_OUT, //机场出场
    }
    public static class SceneLocation {
        private double longitude;
        private double latitude;
        /**
         * Supplied by the caller. DidiSceneManager subtracts it from BusinessInfo times, so both
         * need the same clock and unit for the speed check to be meaningful.
         */
        private long time;

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        //业务侧不能保证定位经纬度准确性，需要校验
        public boolean isValid() {
            // For example, (181, 10) and (0, 0) are rejected, while (120.5, 30.2) passes. NaN
            // fails every comparison, so the range test alone would let it through; the explicit
            // isNaN checks are what reject it.
            return !(longitude > 180 || latitude > 90
                    || longitude < -180 || latitude < -90)
                    && !(longitude == 0 && latitude == 0)
                    && !Double.isNaN(longitude) && !Double.isNaN(latitude);
        }
    }

    private SceneType sceneType;

    private SceneLocation sceneLocation;

    public DidiScene(SceneType sceneType) {
        this.sceneType = SceneType.UNKNOW;
        // The UNKNOW assignment is replaced at once, so a null argument leaves the type null.
        this.sceneType = sceneType;
        this.timestamp = SystemClock.uptimeMillis();
    }

    public void setSceneType(SceneType sceneType) {
        this.sceneType = sceneType;
    }

    public void setSceneLocation(SceneLocation sceneLocation) {
        this.sceneLocation = sceneLocation;
    }

    public DidiScene(SceneType sceneType, SceneLocation sceneLocation) {
        this.sceneType = SceneType.UNKNOW;
        this.sceneType = sceneType;
        this.sceneLocation = sceneLocation;
        this.timestamp = SystemClock.uptimeMillis();
    }

    public long getTimestamp()  {
        return this.timestamp;
    }

    public SceneType getSceneType() {
        return sceneType;
    }

    public SceneLocation getSceneLocation() {
        return sceneLocation;
    }
}
