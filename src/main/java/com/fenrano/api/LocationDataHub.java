/*
 * Keeps the latest fix in memory, broadcasts each update inside the app, and keeps a history of up
 * to 20 distinct fixes. Each new fix also goes to the monitor, the sensor hub and the reverse
 * geocoder. The reverse geocoder is a GeoAddressManager created on first need, and only if
 * sourceOrder is non-null. Until it exists, addresses are held in lastRegeocode. Reads return null
 * while location permission or the location switch is off.
 */
package com.fenrano.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrano.api.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 位置数据，是为调用储存的
 */
public class LocationDataHub {
    /**
     * Replaced on every updateLocation, even when the new fix duplicates the previous one;
     * volatile so other threads see the newest reference.
     */
    private volatile BusinessInfo currentLocation;
    private LocationManager mLocationManager;
    private Context mContext;
    private LocMonitorManager locationRecorder ;
    private GeoAddressManager reverseGeocoder;
    /**
     * 存储当前地址解析
     */
    private volatile RegeocodeResult lastRegeocode;

    /**
     * At this size the oldest entry is dropped before the next one is added.
     */
    private final int MAX_HISTORY_SIZE = 20;
    private Queue<BusinessInfo> locationHistory;
    private int[] sourceOrder;

    public static final String ACTION_UPDATE_CURRENT_LOCATION = "com.didichuxing.bigdata.dp.locsdk.LocationStorage.ACTION_UPDATE_CURRENT_LOCATION";
    public static final String EXTRA_LOCATION_DATA = "com.didichuxing.bigdata.dp.locsdk.LocationStorage.INTENT_EXTRA_DATA_LOCATION";

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for
     * ACTION_UPDATE_CURRENT_LOCATION, with the fix under EXTRA_LOCATION_DATA.
     */
    private void broadcastLocation(BusinessInfo locationFix) {
        Intent intent = new Intent(ACTION_UPDATE_CURRENT_LOCATION);
        intent.putExtra(EXTRA_LOCATION_DATA,locationFix);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Passes any address stored before the geocoder existed into it, so that earlier result is
     * kept.
     */
    private void ensureReverseGeocoder() {
        if (reverseGeocoder == null && sourceOrder != null) {
            reverseGeocoder = new GeoAddressManager(LocationManager3.getCurrentContext(), sourceOrder);
            if (lastRegeocode != null) {
                reverseGeocoder.setLastKnownAddress(lastRegeocode, "LocationStorage-init");
            }
        }
    }

    /**
     * 更新位置，入汇总库
     */
    public void updateLocation(BusinessInfo locationFix,String fixIn) {
        // The previous fix goes to logging and error reporting along with the new one, and is the
        // basis of the duplicate check below.
        BusinessInfo lastLoc = currentLocation;
        currentLocation = locationFix;
        //发送位置变化广播
        broadcastLocation(currentLocation);

        LogConfig.updateLastGpsLocation(lastLoc);
        ErrorReporter.onLocationUpdate(lastLoc,currentLocation,fixIn);

        //判定两次点是否一致，list塞入失去意义
        if (lastLoc != null && Double.compare(lastLoc.getLongitude() , locationFix.getLongitude())==0 && Double.compare(lastLoc.getLatitude() , locationFix.getLatitude())==0 && (long)Float.compare(lastLoc.getAccuracy(),locationFix.getAccuracy())==0 && lastLoc.getTime() == locationFix.getTime())
            return;

        if (locationHistory == null) {
            locationHistory = new ArrayBlockingQueue<>(MAX_HISTORY_SIZE);
        }
        // Removing the head first keeps the offer from failing on a full queue; for example, with
        // 20 stored fixes the 21st evicts the oldest and the size stays 20.
        if (locationHistory.size() == MAX_HISTORY_SIZE) {
            locationHistory.remove();
        }
        locationHistory.offer(locationFix);

        // Only an existing geocoder is fed; this method never creates one.
        if(reverseGeocoder != null){
            reverseGeocoder.onLocationChanged(locationFix);
        }

        // locationRecorder is created in init, so init must run before the first update.
        locationRecorder.onLocation(locationFix);
        SensorHub.getInstance().recordGpsLocation(locationFix);
    }

    /**
     * Returns the last known location of the given provider from the system.
     *
     * @param locationProvider String
     * @return Location
     */
    @SuppressLint("MissingPermission")
    public Location queryLastKnownLocation(final String locationProvider) {
        if (LocationFilter.isLocPermissionOrLocSwitchOff(mContext)){
            return null;
        }

        if (TextUtils.isEmpty(locationProvider)) {
            return null;
        }

        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }

        return mLocationManager.getLastKnownLocation(locationProvider);
    }

    /**
     * 返回最近的n次定位location
     * @param n
     */
    public List<BusinessInfo> getRecentLocations(int n){
        // Works on a copy of the queue, so the returned list is unaffected by later updates.
        // Example: with 5 stored fixes, n = 3 gives subList(2, 5), the three newest, and n = 10
        // gives all 5.
        List<BusinessInfo> list = new ArrayList<BusinessInfo>(Arrays.asList(locationHistory.toArray(new BusinessInfo[]{})));
        int size = list.size();

        if (size > 0) {
            return list.subList(size - (n >= size ? size : n), size);
        } else {
            return list;
        }
    }

    /**
     * Runs once, when LocationHolder is loaded; init later replaces this context, and sourceOrder
     * read here decides whether a geocoder can ever be created.
     */
    private LocationDataHub() {
        mContext = LocationManager3.getCurrentContext();
        locationHistory = new ArrayBlockingQueue<>(MAX_HISTORY_SIZE);
        sourceOrder = ConfigManager.getInstance().getSourceOrder();
    }

    public static LocationDataHub getInstance() {
        return LocationHolder.INSTANCE;
    }

    public void init(Context cxt) {
        mContext = cxt.getApplicationContext();
        locationRecorder = new LocMonitorManager(mContext);
    }

    /**
     * 返回当前存在<b>内存</b>中的定位。
     * @return
     */
    public BusinessInfo getCurrentLocation() {
        if (LocationFilter.isLocPermissionOrLocSwitchOff(mContext)) {
            return null;
        }
        // Freshness uses the local receive time: a fix stored 45 s ago gives 45000 > 30000 and is
        // marked not fresh. The shared object itself is changed, and the flag is never set back
        // here.
        if (currentLocation != null) {
            long interval = System.currentTimeMillis() - currentLocation.getLocalTime();
            if (interval > 30 * 1000) {
                currentLocation.setFresh(false);
            }
        }
        return currentLocation;
    }

    /**
     * 返回当前地址解析
     * @return
     */
    public RegeocodeResult getLastRegeocode() {
        if (LocationFilter.isLocPermissionOrLocSwitchOff(mContext)){
            return null;
        }
        ensureReverseGeocoder();
        return reverseGeocoder != null ? reverseGeocoder.getLastKnownRegeocodeResult() : lastRegeocode;
    }

    /**
     * Without a geocoder the result is parked in lastRegeocode, which ensureReverseGeocoder hands
     * over later.
     */
    public void updateRegeocode(RegeocodeResult regeocodeResult, String resultFrom) {
        ensureReverseGeocoder();
        if (reverseGeocoder != null) {
            reverseGeocoder.setLastKnownAddress(regeocodeResult, resultFrom);
        } else {
            lastRegeocode = regeocodeResult;
        }
    }

    public static class LocationHolder {
        public static LocationDataHub INSTANCE = new LocationDataHub();

        private LocationHolder() {
        }
    }
}
