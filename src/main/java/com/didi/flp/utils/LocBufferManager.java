package com.didi.flp.utils;

import com.didi.flp.data_structure.NetLocation;

/**
 * Screens network locations for jumps: a point is a jump when reaching it from the last accepted
 * one would take more than MAX_SPEED_MPS (time stamps in ms, at least one second apart).
 */
public class LocBufferManager {
    private static final double MAX_SPEED_MPS = 50.0;

    private boolean mHasLast = false;
    private double mLastLon;
    private double mLastLat;
    private long mLastTimeStamp;

    /**
     * A null point counts as a jump; a point that is not a jump becomes the reference.
     */
    public boolean isJumpPoint(NetLocation location) {
        if (location == null) {
            return true;
        }
        if (mHasLast) {
            double seconds = Math.max(1.0, Math.abs(location.getTimeStamp() - mLastTimeStamp) / 1000.0);
            double dist = CoordinateUtils.calcdistance(mLastLon, mLastLat, location.getLon(), location.getLat());
            if (dist / seconds > MAX_SPEED_MPS) {
                return true;
            }
        }
        // copied: the point itself is handed on and its time stamp later rescaled
        mHasLast = true;
        mLastLon = location.getLon();
        mLastLat = location.getLat();
        mLastTimeStamp = location.getTimeStamp();
        return false;
    }

    public void clear() {
        mHasLast = false;
    }
}
