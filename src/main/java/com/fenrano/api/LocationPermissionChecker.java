/*
 * Reports the device's location switch and the app's location permissions, caching results and
 * logging each permission or switch state only when it changes. getLocationSwitchLevel probes the
 * GPS provider, then the network provider, and caches the level in ValueCache;
 * getLocationSwitchState maps that level to a LocationSwitchState and adds a Wi-Fi check. The
 * singleton keeps the last logged state for each category and a time-stamped permission result.
 * isLocationPermissionGranted re-reads the system only once per ValueCache validity window, and
 * hasBackgroundLocationPermission and getLocationPermissionFlags build on it.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * 获取定位权限,定位开关
 */
public class LocationPermissionChecker {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile LocationPermissionChecker instance;
    //缓存上次上报的权限、开关状态，避免重复上报。
    private int lastLoggedPermState = -1;
    /**
     * Like the permission state, these start at -1 (STATE_UNKNOWN), so the first result in each
     * category is always logged.
     */
    private int lastLoggedSwitchState = -1;
    private int lastLoggedBackgroundState = -1;
    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_DENIED = 0;
    private static final int STATE_GRANTED = 1;
    /**
     * Zero forces the first isLocationPermissionGranted call to query the system;
     * resetLocationCheckTime sets it back to zero.
     */
    private long lastCheckTime = 0L;
    /**
     * Last permission result, returned while the check window is open; resetLocPermission can
     * overwrite it.
     */
    private boolean locationPermissionGranted = false;

    private LocationPermissionChecker() {
    }

    //获取定位开关状态
    public static LocationSwitchState getLocationSwitchState(Context context) {
        int level = LocationPermissionChecker.getLocationSwitchLevel(context);
        LocLog.forceLogBamai("getPermissionSwitchState, level:" + level);
        // Levels 3 and 1 share the Wi-Fi check. WIFI_SCAN_DISABLED needs Wi-Fi off and background
        // scanning disallowed together; either one alone yields NORMAL_LOC_SWITCH.
        switch (level) {
            case 3:
            case 1:
                GpsStatusChecker gpsStatusChecker = GpsStatusChecker.getInstance(context);
                if (!gpsStatusChecker.isWifiEnabled() && !gpsStatusChecker.isWifiScanAllowed()) {
                    return LocationSwitchState.WIFI_SCAN_DISABLED;
                } else {
                    return LocationSwitchState.NORMAL_LOC_SWITCH;
                }
            case 2:
                return LocationSwitchState.LOCATION_SWITCH_NETWORK_ONLY;
            case 0:
                return LocationSwitchState.LOCATION_SWITCH_CLOSE;
            default:
                return LocationSwitchState.UNKNOWN;
        }
    }

    // 统一的状态日志输出
    private void logError(int errNo, String errMsg) {
        LocLog.forceLogBamai("{errNo=" + errNo + ", errMsg=" + errMsg + "}");
    }

    /* 定位开关等级：3 GPS 可用，2 仅网络可用，0 关闭；结果经缓存
   ***/
    public static int getLocationSwitchLevel(Context context) {

        // A cached level that is still valid is returned without touching LocationManager, so
        // switch changes show up only after the cache expires.
        if (ValueCache.getInstance().hasValid("Utils_getLocationSwitchLevel")) {
            return ValueCache.getInstance().getIfValid("Utils_getLocationSwitchLevel", -1).intValue();
        }

        int level;

        // GPS wins when both providers are enabled, so level 2 means network only.
        if (LocationProviderChecker.getInstance().isProviderEnabled(context, LocationManager.GPS_PROVIDER)) {
            level = 3;
        } else if (LocationProviderChecker.getInstance().isProviderEnabled(context, LocationManager.NETWORK_PROVIDER)) {
            level = 2;
        } else {
            level = 0;
        }

        ValueCache.getInstance().put("Utils_getLocationSwitchLevel", level);
        return level;
    }

    /* 定位开关状态
    ***/
    public enum LocationSwitchState {
        // 定位开关关闭
        LOCATION_SWITCH_CLOSE("location switch is closed"),

        // 仅开启 GPS 定位
        LOCATION_SWITCH_GPS_ONLY("only switch on gps to locate"),

        // 仅使用网络定位
        LOCATION_SWITCH_NETWORK_ONLY("only switch on network to locate"),

        // 使用 Wi-Fi 扫描时，WIFI 开关未开启或权限不足
        WIFI_SCAN_DISABLED("wifi closed or not allowed scan"),

        // 其他一切符合要求的定位开关设定
        NORMAL_LOC_SWITCH("location related switches are open"),

        //定位开关状态无法识别
        UNKNOWN("unkonwn state");

        private String message;

        LocationSwitchState(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static LocationPermissionChecker getInstance() {
        if (instance == null) {
            synchronized (LocationPermissionChecker.class) {
                if (instance == null) {
                    instance = new LocationPermissionChecker();
                }
            }
        }
        return instance;
    }

    /*
     * 判断是否有后台定位权限，Android Q 以下有定位权限即视为有后台定位权限
     * */
    public boolean hasBackgroundLocationPermission(Context mContext) {
        if (!isLocationPermissionGranted(mContext))
            return false;

        // Below Q the foreground permission already covers background use; the codename test also
        // treats a Q preview build as Q.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && !"Q".equals(Build.VERSION.CODENAME)) {
            return true;
        }
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        boolean isPermissionGranted = LocationUtils.checkSystemPermission(mContext, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0;
        if (isPermissionGranted) {
            if (lastLoggedBackgroundState != STATE_GRANTED) {
                lastLoggedBackgroundState = STATE_GRANTED;
                logError(108, "后台已有定位权限。");
            }
        } else {
            if (lastLoggedBackgroundState != STATE_DENIED) {
                lastLoggedBackgroundState = STATE_DENIED;
                logError(105, "后台无定位权限，请授予应用定位相关权限。");
            }
        }
        return isPermissionGranted;
    }

    /*
     * 获取定位权限标志位
     * */
    public int getLocationPermissionFlags(Context mContext) {
        // Bits: coarse 0x01, fine 0x02, background 0x04; fine and coarse granted on a pre-Q device
        // gives 0x07.
        int flag = 0;
        if (LocationUtils.checkSystemPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            flag |= 0x02;
        }
        if (LocationUtils.checkSystemPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            flag |= 0x01;
        }
        // Background goes through the cached foreground result, so a denial of both fine and
        // coarse also leaves this bit clear.
        if (hasBackgroundLocationPermission(mContext)) {
            flag |= 0x04;
        }
        return flag;
    }

    public void resetLocPermission(boolean newStatus) {
        LocLog.forceLogBamai("resetLocPermission old:" + this.locationPermissionGranted + ", new:" + newStatus);
        // lastCheckTime is left as is, so this value stands until the current window expires and
        // the next check re-reads the system.
        this.locationPermissionGranted = newStatus;
    }

    /*
     * 缓存定位权限检查结果，在有效期内避免反复读取
     * */
    public boolean isLocationPermissionGranted(Context context) {

        long currentTime = System.currentTimeMillis();
        // Refreshes once more than getValidityMillis has passed since the last read; either fine
        // or coarse counts as granted.
        if (currentTime - lastCheckTime > ValueCache.getInstance().getValidityMillis()) {
            lastCheckTime = currentTime;
            boolean newPermStatus = LocationUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || LocationUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
            locationPermissionGranted = newPermStatus;
            if (newPermStatus == false) {
                if (lastLoggedPermState != STATE_DENIED) {
                    lastLoggedPermState = STATE_DENIED;
                    logError(104, "无定位权限，请授予应用定位相关权限。");
                }
                return false;
            } else {
                if (lastLoggedPermState != STATE_GRANTED) {
                    lastLoggedPermState = STATE_GRANTED;
                    logError(107, "用户已授予应用定位相关权限。");
                }
                return true;
            }
        }
        return locationPermissionGranted;
    }

    /*
     * 判断定位开关是否关闭，状态变化时上报
     * */
    public boolean isLocationSwitchOff(Context context) {
        // Only level 0 counts as off; network-only is reported as on.
        boolean isClosed = LocationPermissionChecker.getLocationSwitchLevel(context) == 0;
        if (isClosed) {
            if (lastLoggedSwitchState != STATE_DENIED) {
                lastLoggedSwitchState = STATE_DENIED;
                logError(102, "无定位权限，请开启定位开关和GPS。");
            }
        } else {
            if (lastLoggedSwitchState != STATE_GRANTED) {
                lastLoggedSwitchState = STATE_GRANTED;
                logError(106, "定位开关已开启。");
            }
        }
        return isClosed;
    }

    /*
     * 下次调用时重新检查定位权限
     * */
    public void resetLocationCheckTime() {
        lastCheckTime = 0L;
    }

}
