/*
 * Runs a reverse geocode. Validated options become a RegeocodeParam, HttpModel sends a GET to a
 * configurable URL, and the parsed response becomes a RegeocodeResult holding at most one PoiItem.
 * Results and failures go to whichever listener is set when the callback fires, and HttpModel
 * makes that call on the main thread.
 */
package com.fenrano.api;

import android.content.Context;
import android.util.Log;

import com.fenrano.api.geocoder.GeocodeOptions;
import com.fenrano.api.geocoder.GeocodeSearch;
import com.fenrano.api.geocoder.IGeocodeSearch;
import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.geocoder.RegeocodeResult;
import com.fenrano.api.geocoder.model.RegeocodeParam;
import com.fenrano.api.geocoder.model.RegeocodeResponse;
import com.fenrano.api.poibase.IHttpListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GeocodeSearchImpl implements IGeocodeSearch {

    private final HttpModel httpModel;
    /**
     * Read when a response arrives, not when the request is made, so a listener set after
     * reverseGeocode still gets the result; while it is null, results are dropped.
     */
    private GeocodeSearch.OnGeocodeSearchListener listener;
    /** HttpModel holds a request's listener weakly: the pending ones live here as long as this search. */
    private final Set<IHttpListener<RegeocodeResponse>> pending =
            Collections.synchronizedSet(new HashSet<IHttpListener<RegeocodeResponse>>());
    private static final String TAG = "GeocodeSearchIml";

    public GeocodeSearchImpl(Context context) {
        httpModel = new HttpModel(context);
    }

    @Override
    public void reverseGeocode(final GeocodeOptions options) {
        // Null options are only logged: no request is made and the listener hears nothing.
        boolean  valid= isValidOptions(options);
        if(!valid){
            return;
        }
        // The base URL can be overridden through the sdk.geocoder.url system property; the
        // trailing '?' lets HttpModel append key=value pairs directly.
        final String URL_REGEO = System.getProperty("sdk.geocoder.url", "https://lbs.example/api/v2/sdk/aa8d414f590a191f") + "?";
        final RegeocodeParam regeocodeParam = buildRegeocodeParam(options);
        httpModel.get(URL_REGEO, regeocodeParam, new IHttpListener<RegeocodeResponse>() {
            {
                // The instance initializer registers the callback as soon as it is created, before
                // HttpModel wraps it in a weak reference, so it cannot be collected while the
                // request is in flight.
                pending.add(this);
            }

            @Override
            public void onSuccess(RegeocodeResponse regeocodeResponse) {
                pending.remove(this);
                handleResponse(regeocodeResponse);
            }

            public void handleResponse(RegeocodeResponse response) {
                RegeocodeResult result = toRegeocodeResult(response);
                if (listener != null) {
                    listener.onRegeocodeSearched(result);
                }
            }

            @Override
            public void onFail(IOException e) {
                // Failures reach the listener as code -1 with the exception text as the message.
                pending.remove(this);
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(-1, e.toString()));
                }
            }
        }, RegeocodeResponse.class);
    }

    private boolean isValidOptions(final GeocodeOptions options) {
        if (options == null) {
            final Exception e = new IllegalArgumentException("PoiSearchOptions is null!");
            Log.e(TAG, e.toString());
            return false;
        }
        return true;
    }

    private RegeocodeParam buildRegeocodeParam(final GeocodeOptions options) {
        final RegeocodeParam regeocodeParam = new RegeocodeParam();
        regeocodeParam.selectLng = options.selectLng;
        regeocodeParam.selectLat = options.selectLat;
        return regeocodeParam;
    }

    private RegeocodeResult toRegeocodeResult(final RegeocodeResponse response) {
        // A null body and a non-zero errno both produce code -1 with the message "response is
        // null!".
        if (response == null || response.errno != 0) {
           return new RegeocodeResult(-1, "response is null!");
        }
        final RegeocodeResult regeocodeResult = new RegeocodeResult(0, "Success");
        // On success the list is never null; it is empty when rgeo_result is null or empty.
        regeocodeResult.poiItemList = new ArrayList<>();

        if (response.rgeo_result != null && response.rgeo_result.size() > 0) {
            // Only the first entry is converted, so the list holds at most one item.
            RegeocodeResponse.PoiInfo poiInfo = response.rgeo_result.get(0);
            PoiItem poiItem = new PoiItem();
            // A missing base_info or extend_info leaves those PoiItem fields at their defaults
            // instead of failing.
            if (poiInfo.base_info != null){
                poiItem.name = poiInfo.base_info.displayname;
                poiItem.address = poiInfo.base_info.address;
                poiItem.addressAll = poiInfo.base_info.addressAll;
                poiItem.lng = poiInfo.base_info.lng;
                poiItem.lat = poiInfo.base_info.lat;
                poiItem.city = poiInfo.base_info.city;
                poiItem.city_code = poiInfo.base_info.city_code;
                poiItem.county = poiInfo.base_info.county;
                poiItem.county_id = poiInfo.base_info.countyId;
            }
            if (poiInfo.extend_info != null)
            {
                poiItem.businessDistrict = poiInfo.extend_info.business_district;
                poiItem.distance = poiInfo.extend_info.distance;
            }
            regeocodeResult.poiItemList.add(poiItem);
        }
        return regeocodeResult;
    }

    @Override
    public void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
        this.listener = onGeocodeSearchListener;
    }

}
