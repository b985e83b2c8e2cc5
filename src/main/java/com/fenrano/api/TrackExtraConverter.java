/*
 * Converts between the two protobuf track-extra types by copying only satellite_num and
 * original_loc_source through each type's Builder. A null input yields null rather than an empty
 * message.
 */
package com.fenrano.api;

import com.didi.mapbizinterface.protobuf.MapTrackExtraMessageData;
import com.didi.mapbizinterface.protobuf.MapTrackExtraPointData;

public class TrackExtraConverter {
    public static MapTrackExtraMessageData toMessageData(MapTrackExtraPointData pointData) {
        if (pointData != null) {
            return new MapTrackExtraMessageData.Builder().satellite_num(pointData.satellite_num).original_loc_source(pointData.original_loc_source).build();
        }
        return null;
    }

    public static MapTrackExtraPointData toPointData(MapTrackExtraMessageData messageData) {
        if (messageData != null) {
            return new MapTrackExtraPointData.Builder().satellite_num(messageData.satellite_num).original_loc_source(messageData.original_loc_source).build();
        }
        return null;
    }
}
