/*
 * Keeps one shared record of the last stored location, a stack trace and the storage time, reached
 * through a holder-based singleton. Each store() overwrites all three fields together, and callers
 * can check isExpired() against that time before reading them.
 */
package com.fenrano.api;

import android.location.Location;

public class LocationSnapshot {

    public static final long EXPIRY_MS = 30_000L;

    private StackTraceElement[] stackElements;
    private Location location;
    private long savedAtMs;

    public void store(StackTraceElement[] elements, Location location) {
        stackElements = elements;
        this.location = location;
        // Uses wall-clock time like isExpired(); before any store() this stays 0, so a new
        // instance reads as expired.
        savedAtMs = System.currentTimeMillis();
    }

    private LocationSnapshot() {
    }

    public static LocationSnapshot getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // True once more than 30 seconds have passed since the last store().
    public boolean isExpired() {
        return System.currentTimeMillis() - savedAtMs > 30_000L;
    }

    public StackTraceElement[] getStackElements() {
        return stackElements;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The JVM creates INSTANCE once, when this class is first loaded.
     */
    public static class InstanceHolder {
        public static final LocationSnapshot INSTANCE = new LocationSnapshot();

        private InstanceHolder() {
        }
    }
}
