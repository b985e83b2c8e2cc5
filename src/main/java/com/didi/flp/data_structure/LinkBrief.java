package com.didi.flp.data_structure;

import androidx.annotation.Keep;

/**
 * A road link near a position, as the map query natives return it. kind 1024 is a viaduct and
 * 65536 a tunnel; distVec holds the distance along the link at each shape point.
 */
@Keep
public class LinkBrief {
    public long linkId;
    public boolean isRoutePlan;
    public int kind;
    public LinkGeoPoint[] geoPreLink;
    public int geoPreLinkCnt;
    public float[] distVec;
}
