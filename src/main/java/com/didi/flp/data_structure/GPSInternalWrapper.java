package com.didi.flp.data_structure;

import android.location.Location;

import com.didi.flp.v2.LocUtils;
import com.didi.vdr.entity.DidiVDRLocation;

import java.util.Map;

/**
 * A GPS fix in BadGPSFusion's buffer with its map-matching state: the real-road set (fields ending
 * in '_', keyed by link id) and the virtual-road set (keyed by virtual link id). Time stamp in
 * seconds; 361 marks an unknown VDR angle change and -1 an unknown direction.
 */
public class GPSInternalWrapper {
    public double lon;
    public double lat;
    public float bearing;
    public float speed;
    public float accuracy;
    public long timeStamp;
    public float locDirection = -1.0f;
    public float vdrAngle = -1.0f;
    public float vdrAngleChange = 361.0f;
    public float isVdrAngle;
    public int flpSource4Statistics;
    public float retainDist;
    public boolean standalone;
    public boolean isRestrain;
    public boolean isContainMainSideRoad;
    public float planCount;
    public float dists50;
    public float dists80;
    public float angleDiffs50;
    public float angleDiffs80;
    public float verticalDist50;

    public Map<Long, Point2Link> point2Links;
    public Map<Long, Float> obsMatrix_;
    public Map<Long, Float> viterbi_;
    public Map<Long, Map<Long, Float>> transMatrix_;
    public Long matchLink_;
    public boolean fused_;
    public double fusion_lon_;
    public double fusion_lat_;
    public int smoothCount_;

    public Map<String, Float> obsMatrix;
    public Map<String, Float> viterbi;
    public Map<String, Map<String, Float>> transMatrix;
    public VirtualLink matchLink;
    public VirtualLink smoothLink;
    public boolean fused;
    public double fusion_lon;
    public double fusion_lat;
    public int smoothCount;

    public GPSInternalWrapper(Location location, DidiVDRLocation vdrLocation, long timeMillis) {
        lon = location.getLongitude();
        lat = location.getLatitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        accuracy = location.getAccuracy();
        retainDist = accuracy;
        timeStamp = timeMillis / 1000;
        flpSource4Statistics = LocUtils.isBluetoothLocation(location) ? 11 : 1;
        if (vdrLocation != null && vdrLocation.isEffective()) {
            vdrAngle = vdrLocation.vdr_bearing;
            vdrAngleChange = vdrLocation.vdr_angle_diff;
            isVdrAngle = 1.0f;
        }
    }
}
