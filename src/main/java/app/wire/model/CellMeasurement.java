/*
 * Wire protobuf message for one timestamped radio reading. timestamp (tag 1) is REQUIRED and the
 * other seven fields are optional, using tags 2 to 7 and 9. Builder.build() checks the required
 * field and hands itself to the constructor, which assigns each field and calls setBuilder. equals
 * and hashCode keep a slot between pci and earfcn where a tag-8 field would sit.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CellMeasurement extends Message {
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer rssi;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer rsrp;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer rsrq;
    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public final Long elapsed;
    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer ta;
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer pci;
    /**
     * Tag numbering jumps from 7 to 9. A new field must not take a tag already listed here.
     */
    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer earfcn;

    public static final class Builder extends Message.Builder {
        public Integer earfcn;
        public Long elapsed;
        public Integer pci;
        public Integer rsrp;
        public Integer rsrq;
        public Integer rssi;
        public Integer ta;
        public Long timestamp;

        /**
         * Rejects a builder without timestamp before any CellMeasurement is created.
         */
        public final Message build() {
            checkRequiredFields();
            return new CellMeasurement(this);
        }

        public Builder() {
        }
    }

    /**
     * Identity returns true at once, and a non-CellMeasurement, null included, is unequal.
     * Otherwise all eight fields must match pairwise.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CellMeasurement)) {
            return false;
        }
        CellMeasurement cellMeasurement = (CellMeasurement) obj;
        // the null comparison stands for the absent tag 8
        if (equals(this.timestamp, cellMeasurement.timestamp) && equals(this.rssi, cellMeasurement.rssi) && equals(this.rsrp, cellMeasurement.rsrp) && equals(this.rsrq, cellMeasurement.rsrq) && equals(this.elapsed, cellMeasurement.elapsed) && equals(this.ta, cellMeasurement.ta) && equals(this.pci, cellMeasurement.pci) && equals(null, null) && equals(this.earfcn, cellMeasurement.earfcn)) {
            return true;
        }
        return false;
    }

    /**
     * Cached in the inherited hashCode field, where 0 means not yet computed. Each null field
     * contributes 0, and every term but the last is multiplied by 37.
     */
    public final int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        result = (this.timestamp != null ? this.timestamp.hashCode() : 0) * 37;
        result = (result + (this.rssi != null ? this.rssi.hashCode() : 0)) * 37;
        result = (result + (this.rsrp != null ? this.rsrp.hashCode() : 0)) * 37;
        result = (result + (this.rsrq != null ? this.rsrq.hashCode() : 0)) * 37;
        result = (result + (this.elapsed != null ? this.elapsed.hashCode() : 0)) * 37;
        result = (result + (this.ta != null ? this.ta.hashCode() : 0)) * 37;
        // the "+ 0" stands for the absent tag 8
        result = ((result + (this.pci != null ? this.pci.hashCode() : 0)) * 37 + 0) * 37;
        // Example: with only earfcn = 9 set, every earlier term is 0 and the result is 9.
        result = result + (this.earfcn != null ? this.earfcn.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    public CellMeasurement(Builder cellMeasurementBuilder) {
        super();
        this.timestamp = cellMeasurementBuilder.timestamp;
        this.rssi = cellMeasurementBuilder.rssi;
        this.rsrp = cellMeasurementBuilder.rsrp;
        this.rsrq = cellMeasurementBuilder.rsrq;
        this.elapsed = cellMeasurementBuilder.elapsed;
        this.ta = cellMeasurementBuilder.ta;
        this.pci = cellMeasurementBuilder.pci;
        this.earfcn = cellMeasurementBuilder.earfcn;
        setBuilder(cellMeasurementBuilder);
    }
}
