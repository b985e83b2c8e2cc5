/*
 * Reverse-geocodes location updates into an address and keeps the newest result as lastAddress.
 * Requests are throttled by in-flight state, provider, elapsed time and distance.
 * onLocationChanged decides whether to start a request. The geocoder callback wraps the answer in
 * an AddressWrapper and posts it to a main-looper Handler, whose handleMessage stores it and
 * clears the requesting flag. setLastKnownAddress sends an externally supplied result through the
 * same message, so both sources update lastAddress the same way.
 */
package com.fenrano.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.didi.flp.utils.CoordinateUtils;
import com.fenrano.api.geocoder.GeocodeOptions;
import com.fenrano.api.geocoder.GeocodeSearch;
import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.geocoder.RegeocodeResult;

import java.lang.ref.WeakReference;

public class GeoAddressManager {

    private static final String TAG = "GeoAddressManager: ";
    private static final String LAST_ADDRESS_PREF_KEY = "PREFS_LAST_GEOADDRESS_INFO";
    private static final String CACHED_ADDRESS_PREF_KEY = "PREFS_CACHED_GEOADDRESS";
    private static final String LAST_TRACK_ID_PREF_KEY = "PREFS_LAST_GEOADDRESS_TRACK_ID";

    private final int distanceThreshold;
    private final int timeThreshold;
    private final boolean saveToLocal;
    private final boolean useNoneGps;
    private final boolean trackDiffCity;
    private final int trackDistanceLevel;
    private final GeocodeSearch geocodeSearch;
    private final Handler mHandler;
    private Context mContext;
    private boolean requesting;
    private AddressWrapper lastAddress;

    /**
     * Expects at least six entries. [0] is a distance threshold compared against calcdistance's
     * result. [1] is a time threshold in seconds, converted to ms, so 30 becomes 30000. [2] to [4]
     * are flags where only 1 means true. [5] is a level that is only logged here.
     */
    public GeoAddressManager(Context context, int[] array) {
        mContext = context.getApplicationContext();
        distanceThreshold = array[0];
        timeThreshold = 1000 * array[1];
        saveToLocal = array[2] == 1;
        useNoneGps = array[3] == 1;
        trackDiffCity = array[4] == 1;
        trackDistanceLevel = array[5];
        mHandler = new ManagerHandler(this);
        geocodeSearch = new GeocodeSearch(mContext);
        log("GeoAddressManager init, dis:" + distanceThreshold + ", time:" + timeThreshold + ", mSaveToLocal:" + saveToLocal + ", mUseNoneGps:" + useNoneGps + ", mTrackDiffCity:" + trackDiffCity + ", d:" + trackDistanceLevel);
    }

    private void reverseGeocode(BusinessInfo location) {
        // The listener is replaced on each request and captures this call's location. The wrapper
        // therefore carries the coordinates that were sent, with the arrival time of the answer as
        // its reverse time.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult) {
                if (regeocodeResult == null) {
                    log("onSuccess, but regeocodeResult is null");
                    mHandler.sendEmptyMessage(20000);
                    return;
                }
                log("onSuccess: reverseGeoResult: ok");
                Message message = mHandler.obtainMessage(10000);
                message.obj = new AddressWrapper(location.getProvider(), System.currentTimeMillis(), location.getLatitude(), location.getLongitude(), regeocodeResult);
                mHandler.sendMessage(message);
            }
        });
        GeocodeOptions geocodeOptions = new GeocodeOptions();
        geocodeOptions.selectLat = location.getLatitude();
        geocodeOptions.selectLng = location.getLongitude();
        geocodeSearch.reverseGeocode(geocodeOptions);
    }

    private void updateAddress(AddressWrapper address1, AddressWrapper address2) {
    }

    private void persistAddress(AddressWrapper address) {
    }

    /**
     * Both message codes land here. Only 10000 with an AddressWrapper replaces lastAddress, but
     * requesting is cleared for any message. So a null geocode result (20000) also lets
     * onLocationChanged start new requests.
     */
    private void handleMessage(Message message) {
        log("handleMessage, msg:" + message);
        if (message.what == 10000) {
            if (message.obj instanceof AddressWrapper) {
                AddressWrapper address = (AddressWrapper) message.obj;
                updateAddress(lastAddress, address);
                lastAddress = address;
                persistAddress(lastAddress);
                log("handleMessage, SUCCESS");
            }
        }
        requesting = false;
    }

    private void postTask(BusinessInfo location, String stage) {
        log("postTask: " + stage);
        requesting = true;
        reverseGeocode(location);
    }

    public void onLocationChanged(BusinessInfo location) {
        // requesting stays true until the handler processes the answer, so fixes arriving
        // meanwhile are dropped, not queued.
        if (requesting) {
            return;
        }
        if (!useNoneGps && !"gps".equals(location.getProvider())) {
            return;
        }
        if (lastAddress == null) {
            postTask(location, "first");
            return;
        }
        // Measured from when the last answer arrived, not from the last fix. With a 30000 ms
        // threshold, a fix 20 s after that answer returns here without a distance check.
        long detalTime = System.currentTimeMillis() - lastAddress.getReverseTime();
        if (detalTime < timeThreshold) {
            return;
        }
        int distance = (int) CoordinateUtils.calcdistance(lastAddress.getLongitude(), lastAddress.getLatitude(), location.getLongitude(), location.getLatitude());
        if (distance < distanceThreshold) {
            return;
        }
        postTask(location, "detalTime:" + detalTime + ", distance:" + distance);
    }

    public RegeocodeResult getLastKnownRegeocodeResult() {
        // Prefers the in-memory address. Otherwise a cached address is adopted as lastAddress, so
        // later calls return it directly.
        if (lastAddress != null && lastAddress.getReverseAddress() != null) {
            return lastAddress.getReverseAddress();
        }
        AddressWrapper cachedAddress = loadCachedAddress();
        if (cachedAddress != null) {
            updateAddress(lastAddress, cachedAddress);
            lastAddress = cachedAddress;
            return cachedAddress.getReverseAddress();
        }
        return null;
    }

    private AddressWrapper loadCachedAddress() {
        return null;
    }

    public void setLastKnownAddress(RegeocodeResult result, String refer) {
        if (result == null || result.poiItemList == null || result.poiItemList.size() <= 0) {
            log("setLastKnownAddress fail, refer:" + refer);
            return;
        }
        PoiItem item = result.poiItemList.get(0);
        Message message = mHandler.obtainMessage(10000);
        // The position recorded here is the first POI's coordinates, so the next onLocationChanged
        // measures its distance from that POI.
        message.obj = new AddressWrapper("default", System.currentTimeMillis(), item.lat, item.lng, result);
        mHandler.sendMessage(message);
        log("setLastKnownAddress ok, refer:" + refer + ", city:" + item.city + ", " + item.city_code + ", " + item.lng + ", " + item.lat);
    }

    private void log(String msg) {
        LocLog.forceLogBamai(TAG + msg);
        Log.i(TAG, msg);
    }

    public static class ManagerHandler extends Handler {

        private static final int MSG_SUCCESS = 10000;
        private static final int MSG_FAILURE = 20000;
        private final WeakReference<GeoAddressManager> managerRef;

        public ManagerHandler(GeoAddressManager manager) {
            // Bound to the main looper, so handleMessage and its writes to lastAddress and
            // requesting run on the main thread whichever thread the geocoder calls back on. The
            // weak reference lets the manager be collected while messages are pending; in that
            // case the messages are dropped.
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message message) {
            if (managerRef != null && managerRef.get() != null) {
                managerRef.get().handleMessage(message);
            }
        }
    }
}
