/*
 * Process-wide cache of values by key, with each value stamped with the time it was stored. A
 * value counts as present only while its age is within validityMillis. getInstance lazily creates
 * a shared instance with double-checked locking, and entries live in a ConcurrentHashMap.
 */
package com.fenrano.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ValueCache {

    /**
     * 单例字段
     */
    private static ValueCache instance = null;

    /**
     * 单例方法
     *
     * @return 返回单例对象
     */
    public static ValueCache getInstance() {
        if (instance == null) {
            synchronized (ValueCache.class) {
                if (instance == null) {
                    instance = new ValueCache();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存条目类，包含时间戳
     *
     * @param <T> 缓存的值类型
     */
    public static class CacheEntry<T> {
        public T value;
        public long timestamp;

        private CacheEntry() {
            timestamp = 0;
        }

        /**
         * An age equal to the limit still counts: with 5000 ms and a stamp at 1000, the entry is
         * valid at 6000 and expired at 6001.
         */
        public boolean isValid(int validityMillis) {
            return (System.currentTimeMillis() - timestamp) <= validityMillis;
        }
    }

    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    /**
     * Read once in the constructor, so a change to the configured value affects only caches
     * created afterwards.
     */
    private final int validityMillis;

    public ValueCache(){
        validityMillis = ApolloConfig.getCacheValidityMillis();
    }


    /**
     * Expired entries are not removed; they are only ignored until put overwrites them.
     */
    public <T> T getIfValid(String key, T defaultValue) {
        CacheEntry entry = entries.get(key);
        if (entry != null && entry.isValid(validityMillis)) {
            return (T) entry.value;
        }
        return defaultValue;
    }

    public boolean hasValid(String key) {
        CacheEntry entry = entries.get(key);
        return entry != null && entry.isValid(validityMillis);
    }

    public <T> void put(String key, T value) {
        CacheEntry<T> entry = new CacheEntry();
        // A new entry is filled in completely and then replaces any existing one, so readers never
        // see a half-written entry.
        entry.value = value;
        entry.timestamp = System.currentTimeMillis();
        entries.put(key, entry);
    }

    public int getValidityMillis() {
        return validityMillis;
    }

}
