package com.didi.flp.data_structure;

/**
 * Where a fix projects onto a road link (CoordinateUtils.calcPoint2LinkInfo2).
 */
public class Point2Link {
    public float minDistGps;
    public int closeIndex;
    public int closeIndexEnd;
    public float distFraction;
    public float closeProjLon;
    public float closeProjLat;
    public float startCoordPLon;
    public float startCoordPLat;
    public float endCoordPLon;
    public float endCoorRLat;
    public float lineDirection;
    public boolean notVertical;
    public float distOfClosedIndex;
}
