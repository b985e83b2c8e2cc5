package com.didi.flp.data_structure;

/**
 * Nearest segment of a link to a point (CoordinateUtils.calcPoint2LinkDist).
 */
public class WifiMinDistWrapper {
    public float dist;
    public LinkGeoPointGcj startPorj;
    public LinkGeoPointGcj endProj;
    public float projLon;
    public float projLat;
}
