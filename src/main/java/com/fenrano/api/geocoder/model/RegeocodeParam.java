/*
 * Builds the request parameters for a reverse-geocode query from one coordinate pair. The
 * language, map type and coordinate type are fixed values added to every request.
 */
package com.fenrano.api.geocoder.model;

import com.fenrano.api.ParamMapProvider;

import java.io.Serializable;
import java.util.HashMap;

public class RegeocodeParam implements ParamMapProvider, Serializable {
    public double selectLat;
    public double selectLng;

    public HashMap<String, Object> getParamMap() {
        HashMap<String, Object> params = new HashMap<>();
        // The coordinates are boxed into Double objects because the map holds Object values.
        params.put("select_lng", Double.valueOf(this.selectLng));
        params.put("select_lat", Double.valueOf(this.selectLat));
        params.put("lang", "zh-rCN");
        params.put("map_type", "dmap");
        params.put("coordinate_type", "gcj02");
        return params;
    }
}
