/*
 * Base activity that runs a location client, turns each fix into stored preferences and
 * broadcasts, and records permission and GPS prompt flags. startLocation installs one
 * LocationResultHandler as both the client listener and, through GeocodeResultListener, the
 * reverse-geocode callback, then starts the client. startLocationReceiver lets a broadcast trigger
 * that on the UI thread. handleLocationSuccess stores the fix and announces a city/county change
 * at most once per 15 minutes, unless a virtual address is active. onDestroy stops the client and
 * unregisters startLocationReceiver.
 */
package com.velvavan.tec.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.location.DMapLocationClient;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.ui.receiver.BaiduLocationChangeReceiver;

import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.LocationHelper;
import app.photo.LogUtils;
import util.PrefHelper;

/**
 * className: BaseLocationActivity
 * description: 封装定位相关的操作
 */
public abstract class BaseLocationActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity<V, P> {

    /**
     * Must be assigned before startLocation; while it is null, startLocation and the stop in
     * onDestroy do nothing.
     */
    public LocationHelper locationClient;

    /**
     * Re-read from the virtual_address preference on every successful fix.
     */
    public boolean isVirtualLocation;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("BaseLocationActivity", "onActivityResult...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("BaseLocationActivity", "onDestroy...");
        if (locationClient != null) {
            //停止定位
            LogUtils.info("BaseLocationActivity", "stop...");
            DMapLocationClient client = locationClient.client;
            if (client != null) {
                client.stopLocation();
            }
        }
        unregisterReceiver(startLocationReceiver);
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.info("BaseLocationActivity", "onStop...");
    }

    /**
     * 开启定位以及回调
     */
    public final void startLocation() {
        LogUtils.info("BaseLocationActivity", "startLocation...");
        if (locationClient != null) {
            //定位回调
            LocationResultHandler handler = new LocationResultHandler();
            locationClient.listener = handler;
            // Each fix's reverse-geocode result reaches the same handler.
            locationClient.geocodeSearch.setOnGeocodeSearchListener(new GeocodeResultListener(handler));
            // Resetting the timestamp to 0 means the next fix that differs from the cached place
            // is announced at once instead of waiting out the 15-minute window.
            PrefHelper.putLong("location_pcd_refresh_time", 0L);
            //开启定位
            LogUtils.info("BaseLocationActivity", "start...");
            DMapLocationClient client = locationClient.client;
            if (client != null) {
                client.startLocation();
            }
        }
    }

    /**
     * 定位回调，将结果交给所属的Activity处理
     */
    public final class LocationResultHandler implements LocationHelper.LocationListener {

        /**
         * Exposes the enclosing activity so GeocodeResultListener can reach its handle methods.
         */
        public final BaseLocationActivity<V, P> locationActivity = BaseLocationActivity.this;

        @Override
        public final void onLocationSuccess(PoiItem poiItem) {
            locationActivity.handleLocationSuccess(poiItem);
        }

        @Override
        public final void onLocationFail() {
            locationActivity.handleLocationFail();
        }
    }

    /**
     * These preference-backed flags record location prompt state; each setter logs the value and
     * writes one key.
     */
    public final int getCheckLocationPermissionShow() {
        return PrefHelper.getInt("check_location_permission_show");
    }


    public final void setCheckLocationPermissionShow(int i) {
        LogUtils.info("BaseLocationActivity", "setCheckLocationPermissionShow: i=" + i);
        PrefHelper.putInt("check_location_permission_show", i);
    }

    public final void setGpsShow(boolean status) {
        LogUtils.info("BaseLocationActivity", "setGpsShow: status=" + status);
        PrefHelper.putBoolean("gps_switch_status_show", status);
    }

    public final void setHeaderPermissionLayoutShow(boolean status) {
        LogUtils.info("BaseLocationActivity", "setHeaderPermissionLayoutShow: status=" + status);
        PrefHelper.putBoolean("header_permission_layout_show", status);
    }

    /**
     * 定位成功后回调
     *
     * @param poiItem 结果信息
     */

    public void handleLocationSuccess(PoiItem poiItem) {
        LogUtils.info("BaseLocationActivity", "handleLocationSuccess:poiItem=" + poiItem.toString());
        // Example: lng 116.4, lat 39.9, address A, county B and city C give "116.4,39.9,A,,B,C,",
        // with an empty fourth field and a trailing comma.
        String detail = poiItem.lng + "," + poiItem.lat + "," + poiItem.addressAll + ",,"+ poiItem.county+","+poiItem.city+",";
        LogUtils.info("BaseLocationActivity", "handleLocationSuccess...detail=" + detail);
        // With a virtual address on, the fix is dropped entirely: no preference is written and no
        // broadcast is sent.
        isVirtualLocation = PrefHelper.getBoolean("virtual_address", false);
        if (isVirtualLocation) {
            LogUtils.info("BaseLocationActivity", "current use virtual location");
            return;
        }
        long time = System.currentTimeMillis();
        // The place key is ",city,county", compared as a whole string with the cached one.
        String newLocation =  ","+poiItem.city + "," + poiItem.county;
        String cacheLocation = PrefHelper.getString("location_province_city_district", "");
        // Example: with the cache written at time T, a different place at T+10 minutes is not
        // announced, while at T+16 minutes it is, and both cache and timestamp move forward.
        long prevLocationTime = PrefHelper.getLong("location_pcd_refresh_time");
        Log.d("BaseLocationActivity", "handleLocationSuccess: cache location="+cacheLocation);
        //两个不同，时间差大于15分钟
        if (!newLocation.equals(cacheLocation)
                && time - prevLocationTime > 15*60*1000) {
            // The cache holds the place last announced, so a change held back here goes out later.
            PrefHelper.putString("location_province_city_district", newLocation);
            PrefHelper.putLong("location_pcd_refresh_time", time);
            // Only this branch sends ChatService.LOCATION_CHANGE_ACTION.
            sendBroadcast(new Intent(ChatService.LOCATION_CHANGE_ACTION));
        }
        // Unlike the cached place, location and address are overwritten on every non-virtual fix.
        PrefHelper.putString("location", detail);
        PrefHelper.putString("address",poiItem.city+" "+ poiItem.county);
        LogUtils.info("BaseLocationActivity", "sendBaiduLocationChangeBroadcast: i=" +0);
        Intent intent = new Intent(BaiduLocationChangeReceiver.BAIDU_LOCATION_CHANGE_ACTION);
        intent.putExtra("baidu_location_change", 0);
        // The Baidu-change broadcast follows every stored fix, whether or not the 15-minute
        // announcement fired.
        sendBroadcast(intent);
    }

    /**
     * 定位失败后回调
     */
    public final void handleLocationFail() {
        // Final and log-only, so a failed fix leaves all stored location values unchanged.
        LogUtils.info("BaseLocationActivity", "handleLocationFail: ");
    }

    /**
     * 收到广播后在主线程开启定位
     */
    public BroadcastReceiver startLocationReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // startLocation is posted to the UI thread so the client is started from there.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    startLocation();
                }
            });
        }
    };

}
