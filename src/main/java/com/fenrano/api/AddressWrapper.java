/*
 * Pairs a reverse-geocoding result with the coordinates, provider label and time it belongs to,
 * and derives a city name and a numeric city code from the first POI in that result. getCityCode
 * delegates to the static parseCityCode, so a caller holding only a RegeocodeResult gets the same
 * rules.
 */
package com.fenrano.api;

import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.geocoder.RegeocodeResult;

import java.util.List;

public class AddressWrapper {

    public static final int INVALID_CODE = -1;
    public static final String DEFAULT_PROVIDER = "default";
    public static final String SEPARATOR = ",";
    private double latitude;
    private double longitude;
    private String provider;
    private long reverseTime;
    private RegeocodeResult reverseAddress;

    public AddressWrapper(String location, long time, double lat, double lng, RegeocodeResult address) {
        provider = location;
        reverseTime = time;
        latitude = lat;
        longitude = lng;
        reverseAddress = address;
    }

    /**
     * Returns INVALID_CODE in three cases: a null result, a null or empty POI list, or a first POI
     * whose city_code fails Integer.parseInt. Only the first POI is ever consulted.
     */
    public static int parseCityCode(RegeocodeResult regeocodeResult) {
        if (regeocodeResult == null) {
            return INVALID_CODE;
        }
        List<PoiItem> poiItemList = regeocodeResult.poiItemList;
        if (poiItemList == null || poiItemList.size() <= 0) {
            return INVALID_CODE;
        }
        try {
            return Integer.parseInt(regeocodeResult.poiItemList.get(0).city_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getCityName() {
        // Like parseCityCode, this reads only the first POI. With no result or no POIs, the name
        // is the literal "default".
        return (reverseAddress == null || reverseAddress.poiItemList == null || reverseAddress.poiItemList.size() <= 0) ? "default" : reverseAddress.poiItemList.get(0).city;
    }

    @Override
    public String toString() {
        return "AddressWrapper{mProvider='" + provider + '\'' + ", mReverseTime=" + reverseTime + ", mLatitude=" + latitude + ", mLongitude=" + longitude + ", mReverseAddress=" + reverseAddress + '}';
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public long getReverseTime() {
        return reverseTime;
    }

    public RegeocodeResult getReverseAddress() {
        return reverseAddress;
    }

    public int getCityCode() {
        return parseCityCode(reverseAddress);
    }

    /**
     * The geocode result is left out: the row holds only provider, reverse time, latitude and
     * longitude, comma-joined in that order with the default double formatting.
     */
    public String toCsv() {
        return provider + SEPARATOR + reverseTime + SEPARATOR + latitude + SEPARATOR + longitude;
    }
}
