/*
 * Filters incoming Location fixes behind one ReentrantLock. addLocation appends each valid fix to
 * the raw history, converts it to a BusinessInfo and drops expired entries. It then lets
 * addValidLocation decide whether the fix extends or thins the kept list or lands in the drift
 * list. getStableLocation reads the newest kept fix once enough have built up, and clearCaches and
 * clearHistory empty the BusinessInfo lists and the raw history independently.
 */
package com.fenrano.api;

import android.location.Location;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 历史位置缓存的3个数组解释如下
 * validList: 抽稀缓存位置
 * driftList：gps漂移缓存位置
 * locationHistory：初始位置点轨迹
 */

public class LocationHistoryCache {
    private static volatile LocationHistoryCache instance;
    private final LinkedList<BusinessInfo> validList = new LinkedList<>();
    private final LinkedList<BusinessInfo> driftList = new LinkedList<>();
    private final LinkedList<Location> locationHistory = new LinkedList<>();
    /**
     * Reentrant, so helpers such as getLastItem and replaceLast can lock again while
     * addValidLocation already holds the lock, without deadlocking.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Fetched once, when the singleton is built, and kept for its lifetime.
     */
    private final ApolloConfig.LocationHistoryConfig config = ApolloConfig.getLocationHistoryConfig();

    private LocationHistoryCache() {}

    public static LocationHistoryCache getInstance() {
        if (instance == null) {
            synchronized (LocationHistoryCache.class) {
                if (instance == null) {
                    instance = new LocationHistoryCache();
                }
            }
        }
        return instance;
    }

    // DIDI 打点逻辑
    public void addLocation(Location location) {
        if (!config.enabled) return;
        if (!LocationUtils.isLocationValid(location)) {
            LocLog.forceLogBamai("[DIDILocationHistoryCache] => isDIDILocationCorrect=false");
            return;
        }

        lock.lock();
        try {
            // Trimming runs before the append, so the history can hold historySize + 1 entries;
            // for example, historySize 10 allows 11.
            trimHistory(locationHistory, config.historySize);
            locationHistory.add(location);
        } finally {
            lock.unlock();
        }

        BusinessInfo info = BusinessInfo.fromLocation(location, "gps", 1, System.currentTimeMillis());

        // Expiry runs before the new fix is checked, so addValidLocation compares against the
        // newest entry still within validExpireMs.
        removeExpired(validList, config.maxCount, config.validExpireMs);
        removeExpired(driftList, config.maxCount, config.driftExpireMs);

        try {
            if (!addValidLocation(info)) {
                LocLog.forceLogBamai("[DIDILocationHistoryCache] => drift location:" + info.toString());
                lock.lock();
                try {
                    driftList.add(info);
                } finally {
                    lock.unlock();
                }
            }
        } catch (IllegalStateException e) {
            // A time going backwards drops the fix, which then enters neither list.
            LocLog.forceLogBamai("[DIDILocationHistoryCache] => addValidDistLocToList IllegalStateException:" + e.getMessage());
        }
    }

        private boolean addValidLocation(BusinessInfo newLocation) throws IllegalStateException {
            lock.lock();
            try {
                if (validList.isEmpty()) {
                    // A first fix at or below minSpeed is not stored, yet true is returned, so it
                    // does not go to the drift list either.
                    if (newLocation.getSpeed() > config.minSpeed)
                        validList.add(newLocation);
                    return true;
                } else {
                    BusinessInfo lastLocation = getLastItem(validList);
                    if (lastLocation == null) throw new IllegalStateException("lastLocation is null");
                    double distance = GeoUtils.calcdistance(lastLocation.getLongitude(), lastLocation.getLatitude(),
                            newLocation.getLongitude(), newLocation.getLatitude());
                    // Uses integer division by 1000: a 1500 gap gives 1, and a gap under 1000
                    // gives 0, which the speed test below treats as 1.
                    long deltaTime = (newLocation.getTime() - lastLocation.getTime()) / 1000;
                    if (deltaTime < 0) throw new IllegalStateException("location time back=" + deltaTime);
                    // A fix closer than minDistance replaces the last entry instead of adding one,
                    // so a cluster of nearby fixes keeps a single entry.
                    if (distance < config.minDistance) {
                        replaceLast(validList, newLocation);
                        return true;
                    }
                    // Example: points 300 apart over 10 give 30, kept only if maxSpeed exceeds 30;
                    // otherwise false sends the fix to the drift list.
                    if ((distance / (deltaTime == 0 ? 1 : deltaTime)) < config.maxSpeed) {
                        validList.add(newLocation);
                        return true;
                    }
                }
            } finally {
                lock.unlock();
            }
            return false;
        }

        public BusinessInfo getStableLocation() {
            // Returns null until validList has at least stableCount entries.
            return (validList.size() >= config.stableCount) ? getLastItem(validList) : null;
        }

        /**
         * Leaves the raw history untouched; clearHistory empties that.
         */
        public void clearCaches() {
            lock.lock();
            try {
                validList.clear();
                driftList.clear();
            } finally {
                lock.unlock();
            }
        }

        public ArrayList<Location> getLocationHistory() {
            lock.lock();
            try {
                // Returns a copy, so callers can iterate or change it without holding the lock or
                // altering the cache.
                return new ArrayList<>(locationHistory);
            } finally {
                lock.unlock();
            }
        }

        public void clearHistory() {
            lock.lock();
            try {
                locationHistory.clear();
            } finally {
                lock.unlock();
            }
        }

        private BusinessInfo getLastItem(LinkedList<BusinessInfo> list) {
            lock.lock();
            try {
                return list.size() > 0 ? list.getLast() : null;
            } finally {
                lock.unlock();
            }
        }

        private void replaceLast(LinkedList<BusinessInfo> list, BusinessInfo newLocation) {
            lock.lock();
            try {
                if (!list.isEmpty()) {
                    list.removeLast();
                    list.add(newLocation);
                }
            } finally {
                lock.unlock();
            }
        }

        private void trimHistory(LinkedList<Location> history, int maxSize) {
            lock.lock();
            try {
                while (history.size() > maxSize) history.removeFirst();
            } finally {
                lock.unlock();
            }
        }

        private void removeExpired(LinkedList<BusinessInfo> list, int maxSize, int expirationMs) {
            lock.lock();
            try {
                long currentTime = SystemClock.elapsedRealtime();
                Iterator<BusinessInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    // Age is each entry's elapsed-realtime stamp measured against
                    // SystemClock.elapsedRealtime; for example, with expirationMs 60000, an entry
                    // 61000 ms old is removed.
                    if (currentTime - iterator.next().getElapsedRealtime() > expirationMs) {
                        iterator.remove();
                    }
                }
                // After expiry, the oldest entries are removed first until at most maxSize remain.
                while (list.size() > maxSize) {
                    list.removeFirst();
                }
            } finally {
                lock.unlock();
            }
        }
    }
