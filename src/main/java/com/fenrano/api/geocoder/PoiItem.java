/*
 * Flat public record for one point of interest from a reverse-geocode result, including its
 * coordinates, city and county codes, business district and distance.
 */
package com.fenrano.api.geocoder;

import java.util.List;

public class PoiItem {
    public String name;
    public String address;
    public String addressAll;
    public double lat;
    public double lng;
    public String city;
    public String city_code;
    public String county;
    public String county_id;
    public String businessDistrict;
    public String distance;
    /**
     * Child points use this same type, so an item can nest others to any depth, and the list may
     * be null.
     */
    public List<PoiItem> subPoiItemList;

    /**
     * The child list is printed through the list's own toString, which prints each child in this
     * same format.
     */
    public String toString() {
        return "PoiItem{name='" + this.name + '\'' + ", address='" + this.address + '\'' + ", addressAll='" + this.addressAll + '\'' + ", lat=" + this.lat + ", lng=" + this.lng + ", city='" + this.city + '\'' + ", city_code='" + this.city_code + '\'' + ", county='" + this.county + '\'' + ", county_id='" + this.county_id + '\'' + ", businessDistrict='" + this.businessDistrict + '\'' + ", distance='" + this.distance + '\'' + ", subPoiItemList=" + this.subPoiItemList + '}';
    }
}
