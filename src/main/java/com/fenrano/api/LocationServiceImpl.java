/*
 * Answers CellInfoProvider queries from location data rather than radio cells. getGsmCells reads a
 * 20-entry buffer of valid fixes, filled by a passive listener; getCdmaCells and getLteCells read
 * recent locations from LocationDataHub; getCell picks one fix among the current, GPS and network
 * locations. The buffer fills only between init, which registers the listener, and destroy, which
 * removes it. Returned items pass through BusinessInfo.copyOf.
 */
package com.fenrano.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class LocationServiceImpl implements CellInfoProvider {

    private LocationCallback2 locationListener;
    private final int CAPACITY = 20;
    /**
     * Bounded at CAPACITY; the listener drops the oldest entry when full, so the buffer holds the
     * newest 20 valid fixes.
     */
    private Queue<BusinessInfo> locationBuffer = new ArrayBlockingQueue<BusinessInfo>(CAPACITY);

    @Override
    public List<BufferUtils.WifiEntry> getWifiEntries() {
        return LocationRecordStore.getInstance().getWifiEntries(true);
    }

    /**
     * Returns the newest maxSize buffered fixes, or all of them if fewer. Example: 20 buffered and
     * maxSize 5 gives the last 5; maxSize 30 gives all 20. An empty buffer returns the empty list.
     */
    @Override
    public List<BusinessInfo> getGsmCells(int maxSize) {
        BusinessInfo[] businessInfoArray = new BusinessInfo[0];
        ArrayList<BusinessInfo> results = new ArrayList<BusinessInfo>(Arrays.asList(locationBuffer.toArray(businessInfoArray)));
        final int size = results.size();
        if (size > 0) {
            List<BusinessInfo> gsmCells = results.subList(size - (maxSize >= size ? size : maxSize), size);
            ArrayList<BusinessInfo> waydataServiceResults = new ArrayList<BusinessInfo>();
            for (BusinessInfo cell : gsmCells) {
                waydataServiceResults.add(BusinessInfo.copyOf(cell));
            }
            return waydataServiceResults;
        }
        return results;
    }

    @Override
    public List<BusinessInfo> getCdmaCells(int maxSize) {
        ArrayList<BusinessInfo> cdmaLocatons = new ArrayList<BusinessInfo>();
        List<BusinessInfo> locations = LocationDataHub.getInstance().getRecentLocations(maxSize);
        if (locations != null) {
            for (BusinessInfo businessInfo : locations) {
                cdmaLocatons.add(BusinessInfo.copyOf(businessInfo));
            }
        }
        return cdmaLocatons;
    }

    /**
     * Keeps only fixes whose localTime lies within 30 s of now. Example: a fix 25 s old is kept
     * and one 31 s old is skipped.
     */
    @Override
    public List<BusinessInfo> getLteCells(int maxSize) {
        ArrayList<BusinessInfo> lteLocatons = new ArrayList<BusinessInfo>();
        List<BusinessInfo> locations = LocationDataHub.getInstance().getRecentLocations(maxSize);
        if (locations != null) {
            for (BusinessInfo businessInfo : locations) {
                if (System.currentTimeMillis() - businessInfo.getLocalTime() <= 30 * 1000L) {
                    lteLocatons.add(BusinessInfo.copyOf(businessInfo));
                }
            }
        }
        return lteLocatons;
    }

    /**
     * The GPS candidate comes either from the coordinator's fresh result or from the GPS manager's
     * last location, chosen by a config flag. All three candidates pass LocationUtils.isValid
     * first. Code 0 returns the newest of all three, code 1 favours the GPS side, code 2 the
     * network side, and any other code returns null.
     */
    @Override
    public BusinessInfo getCell(int methodCode) {

        final BusinessInfo gps;
        if (ApolloConfig.getInstance().isUseFreshResult()) {
            PayloadHolder freshResult = LocationCoordinator.getInstance().getFreshResult();
            if (freshResult != null) {
                gps = freshResult.getPayload();
            } else {
                gps = null;
            }
        } else {
            gps = BusinessInfo.fromLocation(GpsManager.getInstance().getLastLocation());
        }
        final BusinessInfo network = NetworkLocationManager.getInstance().getCachedLocation(1);
        final BusinessInfo currentLocation = LocationDataHub.getInstance().getCurrentLocation();

        // 去除异常数据
        BusinessInfo testGps = LocationUtils.isValid(gps) ? gps : null;
        BusinessInfo testNetwork = LocationUtils.isValid(network) ? network : null;
        BusinessInfo currentCachedLocation = LocationUtils.isValid(currentLocation) ? currentLocation : null;

        BusinessInfo result = null;
        switch (methodCode) {
            case 2:
                // 当前位置不是GPS给出的位置时，与缓存的位置比较时间新旧
                if (currentCachedLocation != null && !"gps".equals(currentCachedLocation.getProvider())) {
                    result = pickNewer(currentCachedLocation, testNetwork);
                } else if (testNetwork != null) {
                    result = testNetwork;
                }
                break;
            case 0:
                // 取三者中最新的位置
                result = pickNewer(pickNewer(currentCachedLocation, testGps), testNetwork);
                break;
            case 1:
                // 当前位置是GPS给出的位置时，与GPS位置比较时间新旧
                if (currentCachedLocation != null && "gps".equals(currentCachedLocation.getProvider())) {
                    result = pickNewer(currentCachedLocation, testGps);
                } else if (testGps != null) {
                    result = testGps;
                }
                break;
            default:
        }
        return result;
    }

    @Override
    public void destroy() {
        LocationCoordinator instance = LocationCoordinator.getInstance();
        instance.removePassiveListener(locationListener);
    }

    @Override
    public void init(Context appContext) {
        LocationCoordinator instance = LocationCoordinator.getInstance();
        instance.addPassiveListener(locationListener);
    }

    /**
     * The size check comes before offer because offer on a full ArrayBlockingQueue returns false
     * and would drop the new fix instead of the oldest.
     */
    private LocationServiceImpl() {
        locationListener = new LocationCallback2() {
            @Override
            public void onLocation(BusinessInfo businessInfo, long repeatTime) {
                if (LocationUtils.isValid(businessInfo)) {
                    if (locationBuffer.size() == CAPACITY) {
                        locationBuffer.remove();
                    }
                    locationBuffer.offer(businessInfo);
                }
            }

            @Override
            public void onLocationBatch(NlpParams batchLocationList, long number) {

            }
        };
    }

    private static class InstanceHolder {
        static LocationServiceImpl INSTANCE = new LocationServiceImpl();
    }

    public static LocationServiceImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Picks by localTime; on equal times loc2 wins, and a null argument yields the other one.
     * Example: times 100 and 100 return loc2.
     */
    private BusinessInfo pickNewer(BusinessInfo loc1, BusinessInfo loc2) {
        if (loc1 != null && loc2 != null) {
            long timestamp1 = loc1.getLocalTime();
            long timestamp2 = loc2.getLocalTime();
            if (timestamp1 > timestamp2) {
                return loc1;
            } else {
                return loc2;
            }
        } else if (loc1 != null) {
            return loc1;
        } else if (loc2 != null) {
            return loc2;
        } else {
            return null;
        }
    }
}
