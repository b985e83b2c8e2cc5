/*
 * Thin public front for reverse geocoding that forwards the query and the result listener to a
 * GeocodeSearchImpl. Results come back asynchronously through OnGeocodeSearchListener, so the
 * listener should be set before calling reverseGeocode.
 */
package com.fenrano.api.geocoder;

import android.content.Context;

import com.fenrano.api.GeocodeSearchImpl;

public class GeocodeSearch {
    private final GeocodeSearchImpl geocodeClient;

    public GeocodeSearch(Context ctx) {
        // Only the application context is passed on, so an Activity handed in is not kept by the
        // implementation.
        this.geocodeClient = new GeocodeSearchImpl(ctx.getApplicationContext());
    }

    public String getVersion() {
        return "1.2.2.24";
    }

    public void reverseGeocode(GeocodeOptions query) {
        this.geocodeClient.reverseGeocode(query);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener locationListener) {
        this.geocodeClient.setOnGeocodeSearchListener(locationListener);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result);
    }
}
