package com.didi.flp.data_structure;

/**
 * A shape point of a road link in degrees.
 */
public class LinkGeoPointGcj {
    public double lon;
    public double lat;
}
