package com.fenrano.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of the latest entries, in insertion order: past its bound the oldest entry is dropped.
 */
public class TimedMap<K, V> extends LinkedHashMap<K, V> {

    private final int bound;

    public TimedMap(int bound) {
        this.bound = bound;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > bound;
    }
}
