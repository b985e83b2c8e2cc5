package com.fenrano.api;

import java.util.EnumMap;
import java.util.Map;

/**
 * The wall clock fixes are compared against, and the time of the last fix of each source.
 */
public class LocationCollector {

    private static final LocationCollector INSTANCE = new LocationCollector();
    private final Map<LocationSource, Long> lastFixTimes = new EnumMap<LocationSource, Long>(LocationSource.class);

    public static LocationCollector getInstance() {
        return INSTANCE;
    }

    /** Epoch milliseconds. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public synchronized void recordSource(LocationSource source, long fixTime) {
        lastFixTimes.put(source, fixTime);
    }
}
