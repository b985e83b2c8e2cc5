package com.fenrano.api;

import java.util.List;

/**
 * One answer of the network location service: its error code (0 is success) and the candidate
 * positions, in the coordinate system it names (1 GCJ-02).
 */
class DdnlpResult {
    public int errorCode;
    public List<GcjLocationInfo> candidates;
    int coordinateType = 1;

    public int getCoordinateType() {
        return coordinateType;
    }
}
