package com.fenrano.api;

/**
 * The location SDK's remote configuration. No configuration server is reachable, so each value is
 * the SDK's built-in default: optional features (debug and file logs, save-GPS mode, Wi-Fi
 * tracing, jammer interception, drift reports, sampling uploads) are off. The Bluetooth transfer
 * and switching to fused location (FLP) follow the "locsdk_start_bluetooth_transfer" and
 * "locsdk_flp_switch" experiments of apollo.json.
 */
public class ApolloConfig {

    private static final ApolloConfig INSTANCE = new ApolloConfig();
    private static final SharedEngineToggle SHARED_ENGINE_TOGGLE = new SharedEngineToggle();
    private static final DriftConfig DRIFT_CONFIG = new DriftConfig();
    private static final LocationHistoryConfig LOCATION_HISTORY_CONFIG = new LocationHistoryConfig();
    private static final Settings SETTINGS = new Settings();
    private volatile String userId;

    public static ApolloConfig getInstance() {
        return INSTANCE;
    }

    /** Whether all users share one network location engine. */
    public static class SharedEngineToggle {
        public boolean isOpen;
    }

    /** Thresholds of the GPS/NLP drift check (LocMonitorManager). */
    public static class DriftConfig {
        public int speedThreshold = 100;
        public int timeGapThreshold = 10000;
        public int distanceThreshold = 1000;
        public int nlpSpeedThreshold = 100;
        public int nlpTimeGapThreshold = 10000;
        public int nlpDistanceThreshold = 2000;
        public int sampleRatePercent;
    }

    /** The stable-fix history (LocationHistoryCache). */
    public static class LocationHistoryConfig {
        public boolean enabled;
        public int historySize = 20;
        public int maxCount = 10;
        public int validExpireMs = 60000;
        public int driftExpireMs = 60000;
        public float minSpeed = 1f;
        public float minDistance = 5f;
        public float maxSpeed = 70f;
        public int stableCount = 3;
    }

    /** The jammer interception (DeviceStatus). */
    public static class Settings {
        public boolean isOpen;
        public String strategy = "0";
        public int traceTimeSeconds;
        public long interceptValidDuration = 60000;
        public float gpsSpeedThreshold = 70f;
        public int gpsDistanceThreshold = 1000;
        public float wifiSpeedThreshold = 70f;
        public int wifiDistanceThreshold = 1000;
        public long lastValidGpsDuration = 300000;
        public long lastDriftGpsDuration = 300000;
        public double lastDriftGpsDistance = 200;
        public double validGpsToWifiDistance = 500;
        public int jammerUploadCount = 10;
        public long wifiValidDuration = 60000;
        public float wifiAccuracyThreshold = 100f;
    }

    public static SharedEngineToggle getSharedEngineToggle() {
        return SHARED_ENGINE_TOGGLE;
    }

    public static DriftConfig getConfig() {
        return DRIFT_CONFIG;
    }

    public static LocationHistoryConfig getLocationHistoryConfig() {
        return LOCATION_HISTORY_CONFIG;
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    public static DidiSceneManager.SceneConfig getSceneConfig() {
        return new DidiSceneManager.SceneConfig();
    }

    /** Milliseconds between two drift checks of LocationManager3. */
    public static long getDriftCheckInterval() {
        return 10000;
    }

    public static boolean isMultiSimRequestEnabled() {
        return false;
    }

    /** Milliseconds to wait for a cell-info request. */
    public static int getCellRequestTimeout() {
        return 1000;
    }

    public static boolean isCatchExceptionEnabled() {
        return true;
    }

    public static boolean isLowConfidenceCheckEnabled() {
        return false;
    }

    /** How long ValueCache keeps a value, milliseconds. */
    public static int getCacheValidityMillis() {
        return 30000;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public boolean isFileLogEnabled() {
        return false;
    }

    public boolean isBamaiLogEnabled() {
        return false;
    }

    public boolean isFlpSwitchAllowed() {
        return ApiFacade.getExperiment("locsdk_flp_switch").isAllowed();
    }

    public boolean isSaveGpsModeAllowed() {
        return false;
    }

    public boolean isRequestQueueOptimEnabled() {
        return false;
    }

    public boolean isUseFreshResult() {
        return false;
    }

    public boolean isWifiTraceEnabled() {
        return false;
    }

    public boolean isNewCellParserEnabled() {
        return true;
    }

    public boolean isSignalDbmParseEnabled() {
        return true;
    }

    public boolean isAllowGnssStatusListener() {
        return true;
    }

    public boolean isStopNtpForGps() {
        return false;
    }

    public boolean isLocationJumpRecordEnabled() {
        return false;
    }

    public boolean isStartBluetoothTransfer() {
        return ApiFacade.getExperiment("locsdk_start_bluetooth_transfer").isAllowed();
    }

    public boolean isStartBluetoothTransferAtUserOff() {
        return false;
    }

    /** Percent of GPS fixes sampled for upload. */
    public int getSamplePercent() {
        return 0;
    }

    /** Milliseconds a cell stays usable after it was last seen. */
    public long getCellCacheTimeout() {
        return 60000;
    }

    /** Milliseconds without satellites before GPS counts as without signal. */
    public long getNoSignalTimeout() {
        return 30 * 60 * 1000;
    }

    public int getFilterLevel() {
        return 0;
    }

    /** Interruption report thresholds (seconds), or null for the built-in ones. */
    public double[] getInterruptionOmegaParams() {
        return null;
    }
}
