package com.didi.vdr.entity;

import androidx.annotation.Keep;

/**
 * Map-matching state handed to FLP: the planned link, the fix's projection onto it (Mercator) and
 * its direction, and the tunnel distances FLP writes back.
 */
@Keep
public class VDRLinkInfo {
    public long mPlanLinkID;
    public int mPlanProjLon;
    public int mPLanProjLat;
    public float mPlanDirection;
    public double mTunnelDistance;
    public double mTraveledTunnelDistance;
}
