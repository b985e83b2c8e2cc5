package com.didi.flp.data_structure;

import com.didi.flp.v2.entity.InternalLocation;

/**
 * A fix in the GPS quality estimator's buffer; time stamp in seconds, -1 features until computed.
 */
public class LocationWithQuality {
    public double lon;
    public double lat;
    public float bearing;
    public float speed;
    public long timeStamp;
    public int qualityOut;
    public float minDistAllLinks = -1.0f;
    public float minDistPlanLinks = -1.0f;
    public float planLinkProjX = -1.0f;
    public float planLinkProjY = -1.0f;
    public float percentDist50 = -1.0f;
    public LinkGeoPointGcj startProj;
    public LinkGeoPointGcj endProj;
    public float vdrAngle;
    public float vdrAngleChange;
    public int vdrBearingSrc;

    public LocationWithQuality(InternalLocation location) {
        lon = location.getLongitude();
        lat = location.getLatitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        timeStamp = location.getTimestamp() / 1000;
        vdrAngle = location.getVdrBearing();
        vdrAngleChange = location.getVdrAngleDiff();
        vdrBearingSrc = location.getBearingSrc();
    }
}
