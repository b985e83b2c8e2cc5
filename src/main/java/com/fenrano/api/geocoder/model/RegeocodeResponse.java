/*
 * Gson-mapped shape of the reverse-geocode response: rgeo_result is a list of PoiInfo entries,
 * each pairing a BaseInfo and an ExtendInfo. Fields marked with @SerializedName take the JSON key
 * named there, and unmarked fields fall back to Gson's field-naming policy. search_id and trace_id
 * are carried beside the list.
 */
package com.fenrano.api.geocoder.model;

import com.fenrano.api.HttpResultBase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegeocodeResponse extends HttpResultBase {
    /**
     * May be null or empty when the response has no matches, so callers need to check it before
     * reading the first entry.
     */
    @SerializedName("rgeo_result")
    public ArrayList<PoiInfo> rgeo_result;
    @SerializedName("search_id")
    public String search_id;
    @SerializedName("trace_id")
    public String trace_id;

    /**
     * Core place data: names, full and short address, coordinates and the city and county
     * identifiers.
     */
    public static class BaseInfo {
        public String address;
        public String addressAll;
        @SerializedName("city")
        public String city;
        @SerializedName("city_code")
        public String city_code;
        public String city_name;
        @SerializedName("county")
        public String county;
        /**
         * Only this field's Java name differs from its JSON key, so renaming it is safe while
         * renaming the key is not.
         */
        @SerializedName("county_id")
        public String countyId;
        public String displayname;
        public double lat;
        public double lng;

        /**
         * displayname comes first in the output. Unlike the text fields around them, city_code and
         * countyId are printed without quotes.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("BaseInfo{displayname='");
            sb.append(this.displayname);
            sb.append('\'');
            sb.append(", address='");
            sb.append(this.address);
            sb.append('\'');
            sb.append(", addressAll='");
            sb.append(this.addressAll);
            sb.append('\'');
            sb.append(", lat=");
            sb.append(this.lat);
            sb.append(", lng=");
            sb.append(this.lng);
            sb.append(", city_name='");
            sb.append(this.city_name);
            sb.append('\'');
            sb.append(", city_code=");
            sb.append(this.city_code);
            sb.append(", city='");
            sb.append(this.city);
            sb.append('\'');
            sb.append(", countyId=");
            sb.append(this.countyId);
            sb.append(", county='");
            sb.append(this.county);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Extra data kept as strings, including the distance, which is not parsed into a number here.
     */
    public static class ExtendInfo {
        public String business_district;
        public String distance;

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ExtendInfo{business_district='");
            sb.append(this.business_district);
            sb.append('\'');
            sb.append(", distance='");
            sb.append(this.distance);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Either part can be null if the JSON lacks it, and toString then prints "null" for that part.
     */
    public static class PoiInfo {
        public BaseInfo base_info;
        public ExtendInfo extend_info;

        public String toString() {
            return "PoiInfo{base_info=" + this.base_info + ", extend_info=" + this.extend_info + '}';
        }
    }
}
