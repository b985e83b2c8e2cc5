package com.fenrano.api;

import android.content.Context;

/**
 * The location SDK's configuration, from the experiments of apollo.json where one names it, else
 * the SDK's defaults.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final Config2 CONFIG = new Config2();

    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** What SensorHub keeps; all caches off. */
    public static class Config2 {
        public boolean persistEnabled;
        public int gpsCacheSize;
        public int ddnlpCacheSize;
        public int sysNlpCacheSize;
        public int cellCacheSize;
    }

    public static Config2 getConfig() {
        return CONFIG;
    }

    /** Whether GPS interruptions are reported. */
    public static boolean isReportEnabled() {
        return false;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The reverse-geocoding rules of GeoAddressManager: minimum distance (m) and time (s) between
     * two requests, save to local (0/1), geocode non-GPS fixes too (0/1), track a city change
     * (0/1), distance level.
     */
    public int[] getSourceOrder() {
        return new int[]{100, 10, 0, 1, 0, 0};
    }

    public boolean requestAllowBluetoothAbsoluteLoc() {
        return ApiFacade.getExperiment("flpsdk_use_bluetooth_absolute_loc").isAllowed();
    }

    /** The FLP A/B switch. */
    public boolean getFlpAbConfig() {
        return ApolloConfig.getInstance().isFlpSwitchAllowed();
    }

    public boolean getOldCoordinatorTransformationConfig() {
        return ApiFacade.getExperiment("loc_sdk_use_old_so").isAllowed();
    }

    /** Whether Wi-Fi access points are traced: off, as no configuration server assigns it. */
    public boolean getAllowTraceAp() {
        return false;
    }
}
