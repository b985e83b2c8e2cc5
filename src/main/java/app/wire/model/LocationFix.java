/*
 * An immutable Wire protocol-buffer message for one position fix: timestamp, latitude and
 * longitude are required, while altitude, accuracy, speed, bearing and elapsed time are optional.
 * Callers set the public fields of the nested builder and call build(), which checks the required
 * fields and passes the builder to the constructor. equals and hashCode then compare and hash all
 * eight fields in tag order.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LocationFix extends Message {

    /**
     * The tag numbers, not the order of declaration, decide how each field is encoded, so a tag
     * must keep its number once data has been written with it.
     */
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

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT64)
    public final Long timestamp;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.DOUBLE)
    public final Double latitude;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.DOUBLE)
    public final Double longitude;

    /**
     * Each builder field is copied by reference, and then the builder goes to setBuilder in
     * Message; the constructor checks nothing itself, so build() is where missing required fields
     * are caught.
     */
    public LocationFix(LocationFixBuilder builder) {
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
        if (!(o instanceof LocationFix)) {
            return false;
        }
        LocationFix other = (LocationFix) o;
        // Message's two-argument equals compares with null in mind, so two fixes that both lack,
        // say, a speed still count as equal on that field.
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
        // hashCode is a cached field inherited from Message, and 0 means it has not been computed
        // yet; a result that really is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // Worked example: with only timestamp = 1 set, the seed is 1 and seven steps of times
            // 37 plus 0 give 37^7, which wraps in int arithmetic to 442596621.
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

    public final static class LocationFixBuilder
            extends Message.Builder {

        public Double altitude;
        public Float accuracy;
        public Float speed;
        public Float bearing;
        public Long elapsedMillis;
        public Long timestamp;
        public Double latitude;
        public Double longitude;

        public LocationFixBuilder() {
        }

        @Override
        public final Message build() {
            // Fails when timestamp, latitude or longitude is still null, before any LocationFix is
            // created.
            checkRequiredFields();
            return new LocationFix(this);
        }
    }

}
