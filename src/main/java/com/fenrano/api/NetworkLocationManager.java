/*
 * Wraps the system network provider. start registers a listener, which drops invalid, mock and
 * zero fixes and caches the rest with their wall-clock receive time. Each kept fix is also passed
 * to the recorder and the SensorHub. getLastFix and getCachedLocation serve the cache only while
 * it is at most 20 s old; otherwise they return null. In that case they may register again, but
 * only if the earlier registration failed with SecurityException and permission is now granted,
 * and at most once per 15 s.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * 代理NLP 定位数据
 */
class NetworkLocationManager {
    private Context mContext;
    private LocationManager systemLocationManager;
    /**
     * Written by the listener on the looper thread and read by callers on other threads, hence
     * volatile.
     */
    private volatile LocationRecord cachedFix = null;

    /**
     * Set before the registration attempt, so a failed attempt still counts as started; this is
     * what lets refreshIfStale retry.
     */
    private volatile boolean started = false;
    /**
     * True only after a SecurityException; any other failure clears it, so no retry follows.
     */
    private boolean securityDenied = false;
    private long lastRefreshTime;
    private static final long REFRESH_INTERVAL_MS = 15 * 1000;

    /**
     * needUpdate forces another registration while already started; start passes false, so
     * repeated start calls register once.
     */
    private synchronized void requestUpdates(boolean needUpdate) {
        if (!started || needUpdate) {
            started = true;
            try {
                // Asks for updates every 1000 ms with no minimum distance, delivered on the
                // HandlerHolder looper, so the listener runs on that thread.
                systemLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener, HandlerHolder.getInstance().getLooper());
                securityDenied = false;
            } catch (SecurityException exp) {
                securityDenied = true;
                LocLog.logBamai("OSNLPManager#start: exception:" + exp.getMessage());
            } catch (Exception exp) {
                securityDenied = false;
                LocLog.logBamai("OSNLPManager#start: exception:" + exp.getMessage());
            }
        }
    }

    /**
     * Timed with elapsedRealtime, and lastRefreshTime is updated before the permission check, so
     * failed checks are throttled too. Example: a check at 100000 ms and another at 110000 ms
     * differ by 10000, not above 15000, so nothing happens; at 116000 ms it proceeds.
     */
    private synchronized void refreshIfStale() {
        if (started && securityDenied
                && systemLocationManager != null && mContext != null
                && SystemClock.elapsedRealtime() - lastRefreshTime > REFRESH_INTERVAL_MS) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            boolean hasPermission = LocationFilter.isLocationPermissionGranted(mContext);
            if (hasPermission) {
                requestUpdates(true);
            }
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

            /** 过滤非法定位 */
            if (!LocationFilter.isValidLocation(location)) {
                return;
            }
            //检测到疑似模拟定位，判断为 真 模拟定位的逻辑
            if (!LocationManager3.mockLocationEnabled) {
                // Mock checks run only when LocationManager3.mockLocationEnabled is false, and any
                // one of the three tests drops the fix.
                if (LocationFilter.isMockSettingEnabled(mContext)
                        || LocationFilter.hasMockProvider()
                        || LocationFilter.isMockLocation(location)) {
                    return;
                }
            }
            // 如含有零点坐标或 0 精度的值，则抛弃
            if ((location.getLatitude() != 0 || location.getLongitude() != 0)
                    && !(location.getAccuracy() <= 0)) {
                //记录所有的原始的NLP点
                LocationRecorder2.record(location);

                // A fix is dropped only when both coordinates are 0, so (0, 5) is kept, while any
                // accuracy of 0 or less is dropped.
                cachedFix = new LocationRecord(location, System.currentTimeMillis());
                SensorHub.getInstance().onSysNlpLocation(location);
            } else {
                LocLog.logBamai("zero nlp location: " + location);
            }
        }
    };

    public synchronized void stop() {
        if (started) {
            try {
                systemLocationManager.removeUpdates(locationListener);
            } catch (SecurityException exp) {
                LocLog.logBamai("OSNLPManager#stop: exception:" + exp.getMessage());
            } catch (Exception exp) {
                LocLog.logBamai("OSNLPManager#stop: exception:" + exp.getMessage());
            }
            // Cleared even if removeUpdates threw, so the next start registers again.
            started = false;
        }
    }

    /**
     * Age is measured from receive time; a fix received 25 s ago gives null and calls
     * refreshIfStale. A cached fix that fails isValidLocation gives null with no refresh, because
     * neither needUpdate nor the null test holds.
     */
    public LocationRecord getLastFix() {
        boolean needUpdate = false;
        if (cachedFix != null && LocationFilter.isValidLocation(cachedFix.getLocation())) {
            // 超过20s没有更新，需要主动拉取(requestLocationUpdate)
            if (System.currentTimeMillis() - cachedFix.getLocalTime() <= 20 * 1000) {
                return cachedFix;
            }
            needUpdate = true;
        }
        if (needUpdate || cachedFix == null) {
            refreshIfStale();
        }
        return null;
    }

    /**
     * Follows the same 20-second rule as getLastFix(), but converts the fix to a BusinessInfo.
     */
    public BusinessInfo getCachedLocation(int locType) {
        //直接从缓存中取数据并转换成Locationfix
        boolean needUpdate = false;
        BusinessInfo locationFix = null;
        if (cachedFix != null && LocationFilter.isValidLocation(cachedFix.getLocation())) {
            // 超过20s没有更新，需要主动拉取(requestLocationUpdate)
            if (System.currentTimeMillis() - cachedFix.getLocalTime() <= 20 * 1000) {
                locationFix = BusinessInfo.fromRecord(cachedFix, true, locType);
                return locationFix;
            }
            needUpdate = true;
        }
        if (needUpdate || cachedFix == null) {
            refreshIfStale();
        }
        return locationFix;
    }

    /**
     * Must run before start, since requestUpdates uses systemLocationManager.
     */
    public void init(Context context) {
        mContext = context;
        systemLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized void start() {
        requestUpdates(false);
    }

    public static class NetworkLocationHolder {
        public static NetworkLocationManager INSTANCE = new NetworkLocationManager();

        private NetworkLocationHolder() {
        }
    }

    private NetworkLocationManager() {

    }

    public static NetworkLocationManager getInstance() {
        return NetworkLocationHolder.INSTANCE;
    }
}
