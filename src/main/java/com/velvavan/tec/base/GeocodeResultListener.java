/*
 * Receives reverse-geocode results and passes the first POI to the owning activity's success
 * handler, or reports failure. A null result, a null or empty POI list, or a null first item all
 * end in handleLocationFail.
 */
package com.velvavan.tec.base;

import com.fenrano.api.geocoder.GeocodeSearch;
import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.geocoder.RegeocodeResult;

import java.util.List;

import app.photo.LogUtils;

public final class GeocodeResultListener implements GeocodeSearch.OnGeocodeSearchListener {

    public final BaseLocationActivity.LocationResultHandler activity;

    public GeocodeResultListener(BaseLocationActivity.LocationResultHandler activity) {
        this.activity = activity;
    }

    @Override
    public final void onRegeocodeSearched(RegeocodeResult regeocodeResult) {
        LogUtils.info("BaseLocationActivity", "onRegeocodeSearched: 检索结果:result=" + regeocodeResult);
        if (regeocodeResult != null) {
            LogUtils.info("BaseLocationActivity", "onRegeocodeSearched: 检索结果:result=" + regeocodeResult.toString());
            List<PoiItem> poiItemList = regeocodeResult.poiItemList;
            if (poiItemList != null && !poiItemList.isEmpty()) {
                PoiItem poiItem = poiItemList.get(0);
                if (poiItem != null) {
                    // Only index 0 is used, so any further POIs in the list are ignored and the
                    // list order decides which address gets stored.
                    activity.locationActivity.handleLocationSuccess(poiItem);
                } else {
                    activity.locationActivity.handleLocationFail();
                }
            } else {
                activity.locationActivity.handleLocationFail();
            }
        } else {
            activity.locationActivity.handleLocationFail();
        }
    }

}
