package com.fenrano.api;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi side of network location: while initialised it asks for a Wi-Fi scan every location
 * interval (at most every 10 s) and hands the access points seen to the requests.
 */
class LocationRecordStore {

    private static final LocationRecordStore INSTANCE = new LocationRecordStore();
    private static final long MIN_SCAN_INTERVAL_MS = 10000;
    private final WifiProvider wifiProvider = new SystemWifiProvider();
    private volatile long locationMode = LocateResult.IntervalMode.NORMAL.getValue();
    private boolean running;

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (wifiProvider.isScanAvailable()) {
                ((SystemWifiProvider) wifiProvider).startScan();
            }
            synchronized (LocationRecordStore.this) {
                if (running) {
                    MainThread3.getWorker().removeCallbacks(this);
                    MainThread3.getWorker().postDelayed(this, Math.max(locationMode, MIN_SCAN_INTERVAL_MS));
                }
            }
        }
    };

    public static LocationRecordStore getInstance() {
        return INSTANCE;
    }

    public static WifiProvider getWifiProvider() {
        return INSTANCE.wifiProvider;
    }

    public synchronized void init(Context context) {
        wifiProvider.init(context);
        if (!running) {
            running = true;
            MainThread3.getWorker().post(scanTask);
        }
    }

    public synchronized void destroy() {
        running = false;
        MainThread3.getWorker().removeCallbacks(scanTask);
    }

    public void setLocationMode(long intervalMs) {
        locationMode = intervalMs;
    }

    /**
     * The access points of the last scan, strongest first; with markConnected the one the phone
     * is connected to is marked.
     */
    public List<BufferUtils.WifiEntry> getWifiEntries(boolean markConnected) {
        List<BufferUtils.WifiEntry> entries = new ArrayList<BufferUtils.WifiEntry>();
        List<ScanResult> results = wifiProvider.getScanResults();
        if (results == null) {
            return entries;
        }
        WifiInfo connection = markConnected ? wifiProvider.getConnectionInfo() : null;
        String connectedBssid = connection == null ? null : connection.getBSSID();
        long nowMicros = SystemClock.elapsedRealtime() * 1000;
        for (ScanResult result : results) {
            if (result.BSSID == null) {
                continue;
            }
            BufferUtils.WifiEntry entry = new BufferUtils.WifiEntry();
            entry.bssid = result.BSSID;
            entry.ssid = result.SSID;
            entry.level = result.level;
            entry.frequency = result.frequency;
            entry.connected = result.BSSID.equalsIgnoreCase(String.valueOf(connectedBssid));
            entry.timeDiff = result.timestamp > 0 ? Math.max(0, (nowMicros - result.timestamp) / 1000) : 0;
            entries.add(entry);
        }
        Collections.sort(entries, (a, b) -> Long.compare(b.level, a.level));
        return entries;
    }

    /** Wi-Fi over the system WifiManager; empty without it or without the location permission. */
    static final class SystemWifiProvider implements WifiProvider {
        private Context context;

        private WifiManager manager() {
            return context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        @Override
        public void init(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public WifiInfo getConnectionInfo() {
            WifiManager manager = manager();
            return manager == null ? null : manager.getConnectionInfo();
        }

        @Override
        public List<ScanResult> getScanResults() {
            WifiManager manager = manager();
            try {
                return manager == null || !LocationUtils.isLocationPermissionGranted(context) ? null : manager.getScanResults();
            } catch (SecurityException e) {
                return null;
            }
        }

        @Override
        public boolean isScanAvailable() {
            WifiManager manager = manager();
            return manager != null && (manager.isWifiEnabled() || manager.isScanAlwaysAvailable());
        }

        @SuppressWarnings("deprecation")
        void startScan() {
            WifiManager manager = manager();
            if (manager != null) {
                manager.startScan();
            }
        }
    }
}
