/*
 * Subclass of Tracker that adds static methods for maps and a user id.
 */
package com.fenrano.api;

import java.util.Map;

public class ExtendedTracker extends Tracker {
    public ExtendedTracker() {
    }

    public static void recordMap(String key, Map map) {
    }

    /**
     * A static method with the same signature hides Tracker.setUserId rather than overriding it,
     * so the class named in the call decides which one runs.
     */
    public static void setUserId(String uid) {
    }

    public static void trackMaps(Map<String, Object> params) {
    }

    public static void flushMaps(Map<String, Object> params) {
    }
}
