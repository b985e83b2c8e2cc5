/*
 * A Wire protocol-buffer message for a detailed location report: a required timestamp, latitude
 * and longitude, optional motion and accuracy readings, a satellite count, a sequence number, and
 * a repeated list of TrackPoint sub-messages. Callers fill the public fields of
 * TrackReportBuilder, including the points list, and build() checks the required fields before the
 * constructor copies everything across. TrackPoint has the same builder, build and equality
 * pattern one level down, keyed by a required index. equals and hashCode in both classes visit the
 * fields in tag order, and the report's equality takes in the whole points list.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TrackReport extends Message {

    private final static List<TrackReport.TrackPoint> DEFAULT_POINTS = Collections.emptyList();

    /**
     * The declaration order is unrelated to the tags, which run from 1 to 14; each tag number is
     * what identifies the field in encoded data.
     */
    @ProtoField(tag = 4, type = Datatype.DOUBLE)
    public final Double altitude;

    @ProtoField(tag = 7, type = Datatype.FLOAT)
    public final Float horizontalAccuracy;

    @ProtoField(tag = 9, type = Datatype.FLOAT)
    public final Float speedAccuracy;

    @ProtoField(tag = 8, type = Datatype.FLOAT)
    public final Float verticalAccuracy;

    @ProtoField(tag = 5, type = Datatype.FLOAT)
    public final Float speed;

    @ProtoField(tag = 6, type = Datatype.FLOAT)
    public final Float bearing;

    @ProtoField(tag = 10, type = Datatype.INT64)
    public final Long elapsedMillis;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT64)
    public final Long timestamp;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.DOUBLE)
    public final Double latitude;

    @ProtoField(tag = 12, type = Datatype.INT32)
    public final Integer satelliteCount;

    /**
     * A repeated field whose elements are encoded as TrackPoint messages, using the tag 13 for
     * each one.
     */
    @ProtoField(label = Label.REPEATED, tag = 13, messageType = TrackPoint.class)
    public final List<TrackPoint> points;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.DOUBLE)
    public final Double longitude;

    @ProtoField(tag = 14, type = Datatype.INT32)
    public final Integer sequence;

    @ProtoField(tag = 11, type = Datatype.FLOAT)
    public final Float bearingAccuracy;

    /**
     * Scalar fields are assigned directly, while points goes through a copy; setBuilder then hands
     * the builder to the Message base.
     */
    public TrackReport(TrackReportBuilder builder) {
        this.timestamp = (builder.timestamp);
        this.latitude = (builder.latitude);
        this.longitude = (builder.longitude);
        this.altitude = (builder.altitude);
        this.speed = (builder.speed);
        this.bearing = (builder.bearing);
        this.horizontalAccuracy = (builder.horizontalAccuracy);
        this.verticalAccuracy = (builder.verticalAccuracy);
        this.speedAccuracy = (builder.speedAccuracy);
        this.elapsedMillis = (builder.elapsedMillis);
        this.bearingAccuracy = (builder.bearingAccuracy);
        this.satelliteCount = (builder.satelliteCount);
        // Wire's immutableCopyOf builds an unmodifiable copy, so adding to builder.points after
        // build() does not change this report.
        this.points = (Message.immutableCopyOf(builder.points));
        this.sequence = (builder.sequence);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrackReport)) {
            return false;
        }
        TrackReport other = ((TrackReport) o);
        // Fourteen fields are compared in tag order. points uses List equality, so two reports
        // with the same TrackPoints in a different order are not equal.
        return ((((((((((((((equals(timestamp, other.timestamp))
                && (equals(latitude, other.latitude)))
                && (equals(longitude, other.longitude)))
                && (equals(altitude, other.altitude)))
                && (equals(speed, other.speed)))
                && (equals(bearing, other.bearing)))
                && (equals(horizontalAccuracy, other.horizontalAccuracy)))
                && (equals(verticalAccuracy, other.verticalAccuracy)))
                && (equals(speedAccuracy, other.speedAccuracy)))
                && (equals(elapsedMillis, other.elapsedMillis)))
                && (equals(bearingAccuracy, other.bearingAccuracy)))
                && (equals(satelliteCount, other.satelliteCount)))
                && (equals(points, other.points)))
                && (equals(sequence, other.sequence)));
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, and
        // it is recomputed whenever the result comes out as 0.
        int result = hashCode;
        if (result == 0) {
            result = ((timestamp != null) ? timestamp.hashCode() : 0);
            result = ((result * 37)+((latitude != null) ? latitude.hashCode() : 0));
            result = ((result * 37)+((longitude != null) ? longitude.hashCode() : 0));
            result = ((result * 37)+((altitude != null) ? altitude.hashCode() : 0));
            result = ((result * 37)+((speed != null) ? speed.hashCode() : 0));
            result = ((result * 37)+((bearing != null) ? bearing.hashCode() : 0));
            result = ((result * 37)+((horizontalAccuracy != null) ? horizontalAccuracy.hashCode() : 0));
            result = ((result * 37)+((verticalAccuracy != null) ? verticalAccuracy.hashCode() : 0));
            result = ((result * 37)+((speedAccuracy != null) ? speedAccuracy.hashCode() : 0));
            result = ((result * 37)+((elapsedMillis != null) ? elapsedMillis.hashCode() : 0));
            result = ((result * 37)+((bearingAccuracy != null) ? bearingAccuracy.hashCode() : 0));
            result = ((result * 37)+((satelliteCount != null) ? satelliteCount.hashCode() : 0));
            // A null points list adds 1 instead of 0. For example, if every field were null, the
            // result would be 0 through satelliteCount, then 0 times 37 plus 1 gives 1, and 1
            // times 37 plus 0 for sequence gives 37.
            result = ((result * 37)+((points != null) ? points.hashCode() : 1));
            result = ((result * 37)+((sequence != null) ? sequence.hashCode() : 0));
            hashCode = result;
        }
        return result;
    }

    /**
     * Unlike the build() methods of the two nested builders, build() here is declared to return
     * plain Message, so callers cast the result to TrackReport.
     */
    public final static class TrackReportBuilder
            extends Message.Builder {

        public Double altitude;
        public Float horizontalAccuracy;
        public Float speedAccuracy;
        public Float verticalAccuracy;
        public Float speed;
        public Float bearing;
        public Long elapsedMillis;
        public Long timestamp;
        public Double latitude;
        public Integer satelliteCount;
        /**
         * Assigned directly by the caller; it may be left null, and the constructor copies
         * whatever list is present when build() runs.
         */
        public List<TrackReport.TrackPoint> points;
        public Double longitude;
        public Integer sequence;
        public Float bearingAccuracy;

        public TrackReportBuilder() {
        }

        @Override
        public final Message build() {
            // Stops a report with no timestamp, latitude or longitude; optional fields, including
            // points, may be left null.
            checkRequiredFields();
            return new TrackReport(this);
        }
    }

    /**
     * One entry of a report's points list, identified by its required index, with optional
     * bearing, accuracy, speed and a flag marking the first point of a segment.
     */
    public final static class TrackPoint
            extends Message {

        @ProtoField(tag = 4, type = Datatype.FLOAT)
        public final Float speed;

        @ProtoField(tag = 3, type = Datatype.FLOAT)
        public final Float accuracy;

        @ProtoField(tag = 2, type = Datatype.FLOAT)
        public final Float bearing;

        @ProtoField(tag = 5, type = Datatype.BOOL)
        public final Boolean onSegmentStart;

        @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
        public final Integer index;

        /**
         * As in the outer class, the fields are copied by reference and setBuilder is called last.
         */
        public TrackPoint(TrackPointBuilder builder) {
            this.index = (builder.index);
            this.bearing = (builder.bearing);
            this.accuracy = (builder.accuracy);
            this.speed = (builder.speed);
            this.onSegmentStart = (builder.onSegmentStart);
            setBuilder(builder);
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TrackReport.TrackPoint)) {
                return false;
            }
            TrackReport.TrackPoint other = ((TrackReport.TrackPoint) o);
            // The index and the four optional fields are compared in tag order, and any single
            // difference makes the points unequal.
            return (((((equals(index, other.index))
                    && (equals(bearing, other.bearing)))
                    && (equals(accuracy, other.accuracy)))
                    && (equals(speed, other.speed)))
                    && (equals(onSegmentStart, other.onSegmentStart)));
        }

        @Override
        public final int hashCode() {
            // Worked example: with only index = 2 set, the seed is 2 and four steps of times 37
            // plus 0 give 2 times 37^4, which is 3748322. A Boolean true for onSegmentStart adds
            // its hash of 1231 in the last step.
            int result = hashCode;
            if (result == 0) {
                result = ((index != null) ? index.hashCode() : 0);
                result = ((result * 37)+((bearing != null) ? bearing.hashCode() : 0));
                result = ((result * 37)+((accuracy != null) ? accuracy.hashCode() : 0));
                result = ((result * 37)+((speed != null) ? speed.hashCode() : 0));
                result = ((result * 37)+((onSegmentStart != null) ? onSegmentStart.hashCode() : 0));
                hashCode = result;
            }
            return result;
        }

        public final static class TrackPointBuilder
                extends Message.Builder<TrackReport.TrackPoint> {

            public Float speed;
            public Float accuracy;
            public Float bearing;
            public Boolean onSegmentStart;
            public Integer index;

            public TrackPointBuilder() {
            }

            @Override
            public final TrackReport.TrackPoint build() {
                // Fails when index is null, so every point built this way carries an index.
                checkRequiredFields();
                return new TrackReport.TrackPoint(this);
            }
        }

    }

}
