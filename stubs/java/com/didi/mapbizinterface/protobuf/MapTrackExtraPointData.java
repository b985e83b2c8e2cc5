/*
 * Stand-in for the map business SDK's MapTrackExtraPointData protobuf (outside code that can't be had here): a Square
 * Wire 1.x message with the two fields TrackExtraConverter copies.
 */
package com.didi.mapbizinterface.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MapTrackExtraPointData extends Message {

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer satellite_num;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer original_loc_source;

    private MapTrackExtraPointData(Builder builder) {
        this.satellite_num = builder.satellite_num;
        this.original_loc_source = builder.original_loc_source;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MapTrackExtraPointData)) {
            return false;
        }
        MapTrackExtraPointData o = (MapTrackExtraPointData) other;
        return equals(satellite_num, o.satellite_num) && equals(original_loc_source, o.original_loc_source);
    }

    @Override
    public int hashCode() {
        return (satellite_num != null ? satellite_num.hashCode() : 0) * 37
                + (original_loc_source != null ? original_loc_source.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<MapTrackExtraPointData> {
        public Integer satellite_num;
        public Integer original_loc_source;

        public Builder satellite_num(Integer satellite_num) {
            this.satellite_num = satellite_num;
            return this;
        }

        public Builder original_loc_source(Integer original_loc_source) {
            this.original_loc_source = original_loc_source;
            return this;
        }

        @Override
        public MapTrackExtraPointData build() {
            return new MapTrackExtraPointData(this);
        }
    }
}
