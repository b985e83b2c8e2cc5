package com.fenrano.api.geocoder;

/**
 * The point to reverse geocode, in GCJ-02 degrees.
 */
public class GeocodeOptions {
    public double selectLat;
    public double selectLng;
}
