package com.fenrano.api;

/**
 * The engine's process-wide switches: its loop interval, power mode, permission strategy, whether
 * fused location (FLP) is used, and the navigation listener while navigation runs.
 */
public class Guard {

    /** The engine's loop interval, milliseconds. */
    public static final long INTERVAL = 1000;

    public enum LocateMode {
        HIGH_ACCURATE,
        SAVE_GPS_POWER
    }

    public enum PermissionStrategy {
        /** Ask nothing; locate with what is granted. */
        DEFAULT,
        /** Stop locating while the permission is missing. */
        STRICT
    }

    public static volatile LocationCallback navListener;
    public static volatile PermissionStrategy permissionStrategy = PermissionStrategy.DEFAULT;
    private static volatile LocateMode locateMode = LocateMode.HIGH_ACCURATE;
    private static volatile boolean useFlp;
    private static volatile boolean blocked;
    private static volatile boolean lastKnownEnabled = true;
    private static volatile boolean recordEnabled;

    public static LocateMode getLocateMode() {
        return locateMode;
    }

    public static void setLocateMode(LocateMode mode) {
        locateMode = mode;
    }

    public static boolean isUseFlp() {
        return useFlp;
    }

    public static void setUseFlp(boolean use) {
        useFlp = use;
    }

    /** FLP is used when it is switched on and the experiments allow switching to it. */
    public static boolean shouldUseFlp() {
        return useFlp && ApolloConfig.getInstance().isFlpSwitchAllowed();
    }

    /** Whether uploads of sampled fixes are held back. */
    public static boolean isBlocked() {
        return blocked;
    }

    /** Whether GpsManager also polls the last known GPS fix. */
    public static boolean isLastKnownEnabled() {
        return lastKnownEnabled;
    }

    /** Whether navigation traces are recorded. */
    public static boolean isRecordEnabled() {
        return recordEnabled;
    }
}
