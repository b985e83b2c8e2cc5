package com.fenrano.api;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/**
 * The GPS and Wi-Fi switches, and when the last GPS fix came in.
 */
public class GpsStatusChecker {

    private static volatile GpsStatusChecker instance;
    private final Context context;
    private volatile long lastGpsTime;
    private volatile boolean initialized;

    private GpsStatusChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GpsStatusChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (GpsStatusChecker.class) {
                if (instance == null) {
                    instance = new GpsStatusChecker(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void destroy() {
        initialized = false;
    }

    /** Records the time (ms since boot) of the latest GPS fix. */
    public void updateTime(long time) {
        lastGpsTime = time;
    }

    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isWifiEnabled() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /** Whether Wi-Fi scanning stays available while Wi-Fi itself is off. */
    public boolean isWifiScanAllowed() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isScanAlwaysAvailable();
    }
}
