/*
 * A Wire protocol-buffer message for a single location sample, with the same eight fields, tags
 * and required set as LocationFix. Its nested Builder collects values in public fields, and
 * build() checks that timestamp, latitude and longitude are present before constructing the
 * immutable sample. Equality and hashing run over every field in tag order.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LocationSample extends Message {

    @ProtoField(tag = 4, type = Datatype.DOUBLE)
    public final Double altitude;

    @ProtoField(tag = 8, type = Datatype.FLOAT)
    public final Float accuracy;

    @ProtoField(tag = 5, type = Datatype.FLOAT)
    public final Float speed;

    @ProtoField(tag = 6, type = Datatype.FLOAT)
    public final Float bearing;

    @ProtoField(tag = 7, type = Datatype.INT64)
    public final Long elapsedMillis;

    /**
     * Tags 1 to 3 are required, and build() enforces that; the remaining tags 4 to 8 may be left
     * null and are then simply absent.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT64)
    public final Long timestamp;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.DOUBLE)
    public final Double latitude;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.DOUBLE)
    public final Double longitude;

    /**
     * Field values are shared with the builder, not cloned; setBuilder lets the Message base class
     * take over whatever else the builder carries.
     */
    public LocationSample(Builder builder) {
        this.timestamp = (builder.timestamp);
        this.latitude = (builder.latitude);
        this.longitude = (builder.longitude);
        this.altitude = (builder.altitude);
        this.speed = (builder.speed);
        this.bearing = (builder.bearing);
        this.elapsedMillis = (builder.elapsedMillis);
        this.accuracy = (builder.accuracy);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LocationSample)) {
            return false;
        }
        LocationSample other = (LocationSample) o;
        // The fields are checked in tag order and the check stops at the first mismatch. A field
        // that is null on both sides counts as a match.
        return ((((((((equals(timestamp, other.timestamp))
                && (equals(latitude, other.latitude)))
                && (equals(longitude, other.longitude)))
                && (equals(altitude, other.altitude)))
                && (equals(speed, other.speed)))
                && (equals(bearing, other.bearing)))
                && (equals(elapsedMillis, other.elapsedMillis)))
                && (equals(accuracy, other.accuracy)));
    }

    @Override
    public final int hashCode() {
        // The result is computed once and stored in the inherited hashCode field. If every field
        // is null the result is 0, which looks like "not cached", so the same work runs on each
        // call.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with 0 for null; for
            // example, latitude alone at 0.0 leaves the result at 0, because Double 0.0 hashes to
            // 0.
            result = ((timestamp != null) ? timestamp.hashCode() : 0);
            result = ((result * 37)+((latitude != null) ? latitude.hashCode() : 0));
            result = ((result * 37)+((longitude != null) ? longitude.hashCode() : 0));
            result = ((result * 37)+((altitude != null) ? altitude.hashCode() : 0));
            result = ((result * 37)+((speed != null) ? speed.hashCode() : 0));
            result = ((result * 37)+((bearing != null) ? bearing.hashCode() : 0));
            result = ((result * 37)+((elapsedMillis != null) ? elapsedMillis.hashCode() : 0));
            result = ((result * 37)+((accuracy != null) ? accuracy.hashCode() : 0));
            hashCode = result;
        }
        return result;
    }

    public final static class Builder
            extends Message.Builder {

        public Double altitude;
        public Float accuracy;
        public Float speed;
        public Float bearing;
        public Long elapsedMillis;
        public Long timestamp;
        public Double latitude;
        public Double longitude;

        public Builder() {
        }

        @Override
        public final Message build() {
            // A builder with any required coordinate or timestamp left null fails here instead of
            // producing a partial sample.
            checkRequiredFields();
            return new LocationSample(this);
        }
    }

}
