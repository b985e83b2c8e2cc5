/*
 * Public location client that wraps the shared DIDILocationManager and turns its callbacks into
 * DMapLocation objects for one app listener. Options are fixed by setLocationOption before
 * startLocation, and while started both calls are refused until stopLocation. Fixes are converted
 * by convertLocation and failure statuses by createErrorLocation, both through the same internal
 * callback. The city for each fix comes from the manager's latest reverse-geocode result.
 */
package com.fenrano.api.location;

import android.content.Context;

import com.fenrano.api.BusinessInfo;
import com.fenrano.api.DIDILocationManager;
import com.fenrano.api.LocLog;
import com.fenrano.api.LocateResult;
import com.fenrano.api.LocationCallback;
import com.fenrano.api.NlpParams;
import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.geocoder.RegeocodeResult;

public class DMapLocationClient {
    private static final String TAG = "DMapLocClient ";
    private Context mContext;
    /**
     * The bridge registered with the manager; it reads locationListener each time a callback
     * fires, and drops the callback when no listener is set.
     */
    private final LocationCallback internalListener = new LocationCallback() {
        @Override
        public void onStatus(int status, NlpParams params) {
            if (DMapLocationClient.this.locationListener != null) {
                DMapLocation errorLocation = DMapLocationClient.this.createErrorLocation(status, params);
                DMapLocationClient.this.locationListener.onLocationChanged(errorLocation);
            }
        }

        @Override
        public void onError(String provider, int errCode, String errMsg) {
        }

        @Override
        public void onLocation(BusinessInfo business) {
            if (DMapLocationClient.this.locationListener != null) {
                DMapLocation convertClientLocation = DMapLocationClient.this.convertLocation(business);
                DMapLocationClient.this.locationListener.onLocationChanged(convertClientLocation);
            }
        }
    };
    private final DIDILocationManager locationService;
    private DMapLocationClientOption clientOption;
    private DMapLocationListener locationListener;
    private final LocateResult locationOption;
    /**
     * Changed only inside the synchronized start and stop methods; volatile so that unsynchronized
     * reads see the latest value.
     */
    private volatile boolean mStarted;

    public DMapLocationClient(Context context) {
        LocLog.forceLogBamai("DMapLocClient init, ctx:" + context);
        // Keeping the application context avoids holding on to an Activity passed in by the
        // caller.
        this.mContext = context.getApplicationContext();
        this.locationService = DIDILocationManager.getInstance(this.mContext);
        this.locationOption = new LocateResult();
        // The tag includes this object's hash code, so two clients on the same manager send
        // different tags to the tag-based requests in startLocation.
        this.locationOption.setBizTag("opensdk-client-" + hashCode());
    }

    /**
     * Copies the raw fields, derives locationType from the provider string and fills the city from
     * the stored reverse-geocode result. A provider outside the four cases leaves locationType at
     * FAIL.
     */
    private DMapLocation convertLocation(BusinessInfo business) {
        DMapLocation dMapLocation = new DMapLocation();
        dMapLocation.latitude = business.getLatitude();
        dMapLocation.longitude = business.getLongitude();
        dMapLocation.accuracy = business.getAccuracy();
        dMapLocation.time = business.getTime();
        dMapLocation.mSpeed = business.getSpeed();
        dMapLocation.mBearing = business.getBearing();
        String provider = business.getProvider();
        switch (provider) {
            case "nlp_network":
                dMapLocation.locationType = DMapLocation.LocationType.NLP;
                break;
            case "didi_cell":
                dMapLocation.locationType = DMapLocation.LocationType.DIDI_CELL;
                break;
            case "didi_wifi":
                dMapLocation.locationType = DMapLocation.LocationType.DIDI_WIFI;
                break;
            case "gps":
                // only these sources count as plain GPS, any other GPS fix is a fused one
                if (BusinessInfo.SOURCE_GPS.equalsIgnoreCase(business.getSource()) || BusinessInfo.SOURCE_RAW_GPS.equalsIgnoreCase(business.getSource())) {
                    dMapLocation.locationType = DMapLocation.LocationType.GPS;
                } else {
                    dMapLocation.locationType = DMapLocation.LocationType.DIDI_FLP;
                }
                break;
            default:
                break;
        }
        // The city is taken from the manager's stored result rather than looked up from this fix's
        // coordinates. Without a result or points, cityId and cityName keep "-1" and "null".
        RegeocodeResult gcResult = this.locationService.getRegeocodeResult();
        if (!(gcResult == null || gcResult.poiItemList == null || gcResult.poiItemList.size() <= 0)) {
            PoiItem poiItem = gcResult.poiItemList.get(0);
            dMapLocation.cityId = poiItem.city_code;
            dMapLocation.cityName = poiItem.city;
        }
        return dMapLocation;
    }

    /**
     * Status 150 maps to ERROR_LOCATION_PERMISSION, while 100, 200 and 404 all map to ERROR_INNER.
     * Only the code and message are set, so coordinates stay 0 and locationType stays FAIL.
     */
    private DMapLocation createErrorLocation(int status, NlpParams errLocation) {
        DMapLocation dMapLocation = new DMapLocation();
        if (status <= 100 || status >= 200) {
            dMapLocation.errorCode = DMapLocation.ErrorCode.ERROR_INNER;
        } else {
            dMapLocation.errorCode = DMapLocation.ErrorCode.ERROR_LOCATION_PERMISSION;
        }
        dMapLocation.errorInfo = errLocation.getErrorMessage();
        return dMapLocation;
    }

    public String getSDKVersion() {
        return "3.0.9";
    }

    /**
     * Returns null when the manager has no fix yet; otherwise applies the same conversion as live
     * updates, city lookup included.
     */
    public DMapLocation getLastKnownLocation() {
        BusinessInfo currentLocation = this.locationService.getCurrentLocation();
        if (currentLocation == null) {
            return null;
        }
        return convertLocation(currentLocation);
    }

    /**
     * Allowed at any time, even while started, and the next callback goes to the new listener.
     */
    public synchronized void setLocationListener(DMapLocationListener listener) {
        LocLog.forceLogBamai("DMapLocClient setLocationListener, " + listener);
        this.locationListener = listener;
    }

    /**
     * Returns false and keeps the earlier option while started. Only the interval mode is copied
     * into locationOption, mapped by name; the once and navi flags are read from clientOption when
     * startLocation runs.
     */
    public synchronized boolean setLocationOption(DMapLocationClientOption option) {
        LocLog.forceLogBamai("DMapLocClient setLocationOption, mStarted:" + this.mStarted + ", option:" + option);
        if (this.mStarted) {
            return false;
        }
        this.clientOption = option;
        switch (option.getIntervalMode()) {
            case HIGH_FREQUENCY:
                this.locationOption.setIntervalMode(LocateResult.IntervalMode.HIGH_FREQUENCY);
                break;
            case NORMAL:
                this.locationOption.setIntervalMode(LocateResult.IntervalMode.NORMAL);
                break;
            case LOW_FREQUENCY:
                this.locationOption.setIntervalMode(LocateResult.IntervalMode.LOW_FREQUENCY);
                break;
            case BATTERY_SAVE:
                this.locationOption.setIntervalMode(LocateResult.IntervalMode.BATTERY_SAVE);
                break;
        }
        return true;
    }

    /**
     * Navi mode wins over the once flag: navi true makes a one-off request, no option or once
     * false makes a continuous request with locationOption, and once true with navi false makes a
     * tag-based request. For example, once true and navi false leads to requestLocationWithTag. A
     * second call while started returns false and issues no request.
     */
    public synchronized boolean startLocation() {
        LocLog.forceLogBamai("DMapLocClient startLocation, mStarted:" + this.mStarted);
        if (this.mStarted) {
            return false;
        }
        if (this.clientOption != null && this.clientOption.getNaviMode()) {
            this.locationService.requestLocationOnce(this.internalListener, this.locationOption.getBizTag());
        } else if (this.clientOption == null || !this.clientOption.getOnceLocation()) {
            this.locationService.requestLocationWithOptions(this.internalListener, this.locationOption);
        } else {
            this.locationService.requestLocationWithTag(this.internalListener, this.locationOption.getBizTag());
        }
        this.mStarted = true;
        return true;
    }

    /**
     * Hands the same internal listener back to the manager and clears mStarted, so a later
     * setLocationOption or startLocation is accepted. Returns false if not started.
     */
    public synchronized boolean stopLocation() {
        LocLog.forceLogBamai("DMapLocClient stopLocation, mStarted:" + this.mStarted);
        if (!this.mStarted) {
            return false;
        }
        this.locationService.requestLocation(this.internalListener);
        this.mStarted = false;
        return true;
    }
}
