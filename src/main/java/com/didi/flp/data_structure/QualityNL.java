package com.didi.flp.data_structure;

/**
 * A network location in the GPS quality estimator's buffer; time stamp in seconds, -1 distances
 * until a route-plan link is found.
 */
public class QualityNL {
    public double lon;
    public double lat;
    public long timeStamp;
    public float minDistPlanLinks = -1.0f;
    public LinkGeoPointGcj startProj;
    public LinkGeoPointGcj endProj;
    public float projLon = -1.0f;
    public float projLat = -1.0f;

    public QualityNL(NetLocation location) {
        lon = location.getLon();
        lat = location.getLat();
        timeStamp = location.getTimeStamp() / 1000;
    }
}
