package com.fenrano.api.geocoder;

public interface IGeocodeSearch {

    void reverseGeocode(GeocodeOptions options);

    void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener);
}
