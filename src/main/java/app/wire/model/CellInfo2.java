/*
 * Defines immutable Wire protobuf messages: CellInfo2 holds a timestamp, four more required
 * integers, many optional scalars and a repeated list of NeighborCell messages, whose fields are
 * all optional. Callers fill a builder's public fields and call build(), and the message
 * constructor assigns each final field from that builder and then passes it to setBuilder. The
 * ProtoField tags, not declaration order, set the protobuf encoding, so an existing tag must keep
 * its number and type. Both message classes compare every field in equals and cache hashCode in
 * the inherited hashCode field.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CellInfo2 extends Message {
    /**
     * Tags 1 to 5 are REQUIRED, and CellInfoBuilder.build() runs checkRequiredFields before
     * constructing. Every field from tag 6 onward may stay null.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.INT32)
    public final Integer mcc;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.INT32)
    public final Integer mnc;
    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.INT32)
    public final Integer lac;
    @ProtoField(label = Message.Label.REQUIRED, tag = 5, type = Message.Datatype.INT32)
    public final Integer cid;
    /**
     * Encoded as the constant's getValue() number. A null here means the field is absent, not
     * UNKNOWN.
     */
    @ProtoField(tag = 6, type = Message.Datatype.ENUM)
    public final RadioType radioType;
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer signal;
    /**
     * REPEATED tag 8: each NeighborCell in the list is written as its own embedded message under
     * this one tag.
     */
    @ProtoField(label = Message.Label.REPEATED, messageType = NeighborCell.class, tag = 8)
    public final List<NeighborCell> neighbors;
    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer rssi;
    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer rsrp;
    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public final Integer rsrq;
    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public final Integer ta;
    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer pci;
    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public final Integer earfcn;
    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public final Integer bandwidth;
    @ProtoField(tag = 16, type = Message.Datatype.INT32)
    public final Integer cellState;
    /**
     * INT64 here, while NeighborCell.frequency is INT32, so moving a value from this field into a
     * neighbour needs a narrowing cast.
     */
    @ProtoField(tag = 17, type = Message.Datatype.INT64)
    public final Long frequency;
    @ProtoField(tag = 18, type = Message.Datatype.INT32)
    public final Integer bsic;
    @ProtoField(tag = 19, type = Message.Datatype.INT32)
    public final Integer psc;
    @ProtoField(tag = 20, type = Message.Datatype.INT32)
    public final Integer plmn;
    @ProtoField(tag = 21, type = Message.Datatype.INT32)
    public final Integer rscp;
    @ProtoField(tag = 22, type = Message.Datatype.INT64)
    public final Long timeDelta;

    /**
     * Nested message with eighteen fields, none of them REQUIRED, so any mix of nulls is a valid
     * instance.
     */
    public static final class NeighborCell extends Message {
        @ProtoField(tag = 1, type = Message.Datatype.INT32)
        public final Integer cid;
        @ProtoField(tag = 2, type = Message.Datatype.INT32)
        public final Integer lac;
        @ProtoField(tag = 3, type = Message.Datatype.INT32)
        public final Integer mcc;
        @ProtoField(tag = 4, type = Message.Datatype.INT32)
        public final Integer mnc;
        @ProtoField(tag = 5, type = Message.Datatype.INT32)
        public final Integer rssi;
        @ProtoField(tag = 6, type = Message.Datatype.INT32)
        public final Integer rsrp;
        @ProtoField(tag = 7, type = Message.Datatype.INT32)
        public final Integer rsrq;
        @ProtoField(tag = 8, type = Message.Datatype.INT32)
        public final Integer pci;
        @ProtoField(tag = 9, type = Message.Datatype.INT32)
        public final Integer earfcn;
        @ProtoField(tag = 10, type = Message.Datatype.INT32)
        public final Integer ta;
        @ProtoField(tag = 11, type = Message.Datatype.INT32)
        public final Integer rxLevel;
        @ProtoField(tag = 12, type = Message.Datatype.INT32)
        public final Integer quality;
        @ProtoField(tag = 13, type = Message.Datatype.INT64)
        public final Long timestampDelta;
        @ProtoField(tag = 14, type = Message.Datatype.INT32)
        public final Integer bandwidth;
        @ProtoField(tag = 15, type = Message.Datatype.INT32)
        public final Integer cellState;
        @ProtoField(tag = 16, type = Message.Datatype.INT32)
        public final Integer frequency;
        @ProtoField(tag = 17, type = Message.Datatype.INT32)
        public final Integer plmn;
        @ProtoField(tag = 18, type = Message.Datatype.INT64)
        public final Long sequence;

        /**
         * Builder fields map one to one onto same-named fields.
         */
        public NeighborCell(NeighborCellBuilder builder) {
            super();
            this.cid = builder.cid;
            this.lac = builder.lac;
            this.mcc = builder.mcc;
            this.mnc = builder.mnc;
            this.rssi = builder.rssi;
            this.rsrp = builder.rsrp;
            this.rsrq = builder.rsrq;
            this.pci = builder.pci;
            this.earfcn = builder.earfcn;
            this.ta = builder.ta;
            this.rxLevel = builder.rxLevel;
            this.quality = builder.quality;
            this.timestampDelta = builder.timestampDelta;
            this.bandwidth = builder.bandwidth;
            this.cellState = builder.cellState;
            this.frequency = builder.frequency;
            this.plmn = builder.plmn;
            this.sequence = builder.sequence;
            setBuilder(builder);
        }

        /**
         * Returns true only when all eighteen fields match pairwise through Message's two-argument
         * equals helper. Identity returns true at once, and any object that is not a NeighborCell,
         * null included, is unequal.
         */
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NeighborCell)) {
                return false;
            }
            NeighborCell neighborCell = (NeighborCell) obj;
            if (equals(this.cid, neighborCell.cid) && equals(this.lac, neighborCell.lac) && equals(this.mcc, neighborCell.mcc) && equals(this.mnc, neighborCell.mnc) && equals(this.rssi, neighborCell.rssi) && equals(this.rsrp, neighborCell.rsrp) && equals(this.rsrq, neighborCell.rsrq) && equals(this.pci, neighborCell.pci) && equals(this.earfcn, neighborCell.earfcn) && equals(this.ta, neighborCell.ta) && equals(this.rxLevel, neighborCell.rxLevel) && equals(this.quality, neighborCell.quality) && equals(this.timestampDelta, neighborCell.timestampDelta) && equals(this.bandwidth, neighborCell.bandwidth) && equals(this.cellState, neighborCell.cellState) && equals(this.frequency, neighborCell.frequency) && equals(this.plmn, neighborCell.plmn) && equals(this.sequence, neighborCell.sequence)) {
                return true;
            }
            return false;
        }

        /**
         * The result is cached in the inherited hashCode field, where 0 means not yet computed, so
         * a message whose hash really is 0 is recomputed on every call. Each field adds its hash,
         * or 0 when null, and the running sum is then multiplied by 37. The last field is only
         * added.
         */
        public final int hashCode() {
            int result = this.hashCode;
            if (result != 0) {
                return result;
            }
            // The first field seeds the sum directly, so a NeighborCell with every field null
            // hashes to 0.
            result = (this.cid != null ? this.cid.hashCode() : 0) * 37;
            result = (result + (this.lac != null ? this.lac.hashCode() : 0)) * 37;
            result = (result + (this.mcc != null ? this.mcc.hashCode() : 0)) * 37;
            result = (result + (this.mnc != null ? this.mnc.hashCode() : 0)) * 37;
            result = (result + (this.rssi != null ? this.rssi.hashCode() : 0)) * 37;
            result = (result + (this.rsrp != null ? this.rsrp.hashCode() : 0)) * 37;
            result = (result + (this.rsrq != null ? this.rsrq.hashCode() : 0)) * 37;
            result = (result + (this.pci != null ? this.pci.hashCode() : 0)) * 37;
            result = (result + (this.earfcn != null ? this.earfcn.hashCode() : 0)) * 37;
            result = (result + (this.ta != null ? this.ta.hashCode() : 0)) * 37;
            result = (result + (this.rxLevel != null ? this.rxLevel.hashCode() : 0)) * 37;
            result = (result + (this.quality != null ? this.quality.hashCode() : 0)) * 37;
            result = (result + (this.timestampDelta != null ? this.timestampDelta.hashCode() : 0)) * 37;
            result = (result + (this.bandwidth != null ? this.bandwidth.hashCode() : 0)) * 37;
            result = (result + (this.cellState != null ? this.cellState.hashCode() : 0)) * 37;
            result = (result + (this.frequency != null ? this.frequency.hashCode() : 0)) * 37;
            result = (result + (this.plmn != null ? this.plmn.hashCode() : 0)) * 37;
            // Example: with only sequence = 5L set, every earlier step yields 0, so the result is
            // Long.valueOf(5).hashCode() = 5.
            result = result + (this.sequence != null ? this.sequence.hashCode() : 0);
            this.hashCode = result;
            return result;
        }

        /**
         * Mutable holder with one public field per message field, with no ordering or validation
         * between assignments.
         */
        public static final class NeighborCellBuilder extends Message.Builder {
            public Integer bandwidth;
            public Integer cellState;
            public Integer cid;
            public Integer earfcn;
            public Integer frequency;
            public Integer lac;
            public Integer mcc;
            public Integer mnc;
            public Integer pci;
            public Integer plmn;
            public Integer quality;
            public Integer rsrp;
            public Integer rsrq;
            public Integer rssi;
            public Integer rxLevel;
            public Long sequence;
            public Integer ta;
            public Long timestampDelta;

            public final Message build() {
                // No checkRequiredFields call here, which matches a message that declares no
                // REQUIRED tags.
                return new NeighborCell(this);
            }

            public NeighborCellBuilder() {
            }
        }
    }

    /**
     * Wire encodes these constants by getValue(), so the numbers 0 to 4 are the wire format. They
     * must stay fixed even if constants are added or reordered.
     */
    public enum RadioType implements ProtoEnum {
        UNKNOWN(0),
        GSM(1),
        CDMA(2),
        LTE(3),
        NR(4);
        
        private final int value;

        private RadioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Public mutable fields mirror CellInfo2. bandwidth and cellState have no counterpart here,
     * and neighbors is a raw ArrayList.
     */
    public static final class CellInfoBuilder extends Message.Builder {
        public Integer bsic;
        public Integer cid;
        public Integer earfcn;
        public Long frequency;
        public Integer lac;
        public Integer mcc;
        public Integer mnc;
        /**
         * The raw type lets any object be added. Only NeighborCell instances fit the messageType
         * that tag 8 declares.
         */
        public ArrayList neighbors;
        public Integer pci;
        public Integer plmn;
        public Integer psc;
        public RadioType radioType;
        public Integer rscp;
        public Integer rsrp;
        public Integer rsrq;
        public Integer rssi;
        public Integer signal;
        public Integer ta;
        public Long timeDelta;
        public Long timestamp;

        public final Message build() {
            // Rejects a builder whose timestamp, mcc, mnc, lac or cid is unset, so every CellInfo2
            // made through build() has those five fields non-null.
            checkRequiredFields();
            return new CellInfo2(this);
        }

        public CellInfoBuilder() {
        }
    }

    public CellInfo2(CellInfoBuilder cellInfoBuilder) {
        super();
        this.timestamp = cellInfoBuilder.timestamp;
        this.mcc = cellInfoBuilder.mcc;
        this.mnc = cellInfoBuilder.mnc;
        this.lac = cellInfoBuilder.lac;
        this.cid = cellInfoBuilder.cid;
        this.radioType = cellInfoBuilder.radioType;
        this.signal = cellInfoBuilder.signal;
        // neighbors passes through Message.immutableCopyOf rather than storing the builder's
        // ArrayList reference directly.
        this.neighbors = Message.immutableCopyOf(cellInfoBuilder.neighbors);
        this.rssi = cellInfoBuilder.rssi;
        this.rsrp = cellInfoBuilder.rsrp;
        this.rsrq = cellInfoBuilder.rsrq;
        this.ta = cellInfoBuilder.ta;
        this.pci = cellInfoBuilder.pci;
        this.earfcn = cellInfoBuilder.earfcn;
        // these two are never taken from the builder
        this.bandwidth = null;
        this.cellState = null;
        this.frequency = cellInfoBuilder.frequency;
        this.bsic = cellInfoBuilder.bsic;
        this.psc = cellInfoBuilder.psc;
        this.plmn = cellInfoBuilder.plmn;
        this.rscp = cellInfoBuilder.rscp;
        this.timeDelta = cellInfoBuilder.timeDelta;
        // Called last, after every final field has been assigned from the same builder.
        setBuilder(cellInfoBuilder);
    }

    /**
     * Compares all twenty-two fields pairwise, neighbors by List equality, so the same neighbours
     * in a different order make the messages unequal. bandwidth and cellState are null in every
     * instance this constructor builds, so they never decide the result here.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CellInfo2)) {
            return false;
        }
        CellInfo2 cellInfo2 = (CellInfo2) obj;
        if (equals(this.timestamp, cellInfo2.timestamp) && equals(this.mcc, cellInfo2.mcc) && equals(this.mnc, cellInfo2.mnc) && equals(this.lac, cellInfo2.lac) && equals(this.cid, cellInfo2.cid) && equals(this.radioType, cellInfo2.radioType) && equals(this.signal, cellInfo2.signal) && equals(this.neighbors, cellInfo2.neighbors) && equals(this.rssi, cellInfo2.rssi) && equals(this.rsrp, cellInfo2.rsrp) && equals(this.rsrq, cellInfo2.rsrq) && equals(this.ta, cellInfo2.ta) && equals(this.pci, cellInfo2.pci) && equals(this.earfcn, cellInfo2.earfcn) && equals(this.bandwidth, cellInfo2.bandwidth) && equals(this.cellState, cellInfo2.cellState) && equals(this.frequency, cellInfo2.frequency) && equals(this.bsic, cellInfo2.bsic) && equals(this.psc, cellInfo2.psc) && equals(this.plmn, cellInfo2.plmn) && equals(this.rscp, cellInfo2.rscp) && equals(this.timeDelta, cellInfo2.timeDelta)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same cached multiply-by-37 scheme as NeighborCell.hashCode, over all twenty-two
     * fields in declaration order.
     */
    public final int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        result = (this.timestamp != null ? this.timestamp.hashCode() : 0) * 37;
        result = (result + (this.mcc != null ? this.mcc.hashCode() : 0)) * 37;
        result = (result + (this.mnc != null ? this.mnc.hashCode() : 0)) * 37;
        result = (result + (this.lac != null ? this.lac.hashCode() : 0)) * 37;
        result = (result + (this.cid != null ? this.cid.hashCode() : 0)) * 37;
        // An enum constant's hashCode is its identity hash, so this term can differ between JVM
        // runs. Within one process it stays stable.
        result = (result + (this.radioType != null ? this.radioType.hashCode() : 0)) * 37;
        result = (result + (this.signal != null ? this.signal.hashCode() : 0)) * 37;
        // A null list adds 1 instead of 0. An empty List also hashes to 1, so null and empty
        // neighbours contribute alike.
        result = (result + (this.neighbors != null ? this.neighbors.hashCode() : 1)) * 37;
        result = (result + (this.rssi != null ? this.rssi.hashCode() : 0)) * 37;
        result = (result + (this.rsrp != null ? this.rsrp.hashCode() : 0)) * 37;
        result = (result + (this.rsrq != null ? this.rsrq.hashCode() : 0)) * 37;
        result = (result + (this.ta != null ? this.ta.hashCode() : 0)) * 37;
        result = (result + (this.pci != null ? this.pci.hashCode() : 0)) * 37;
        result = (result + (this.earfcn != null ? this.earfcn.hashCode() : 0)) * 37;
        result = (result + (this.bandwidth != null ? this.bandwidth.hashCode() : 0)) * 37;
        result = (result + (this.cellState != null ? this.cellState.hashCode() : 0)) * 37;
        result = (result + (this.frequency != null ? this.frequency.hashCode() : 0)) * 37;
        result = (result + (this.bsic != null ? this.bsic.hashCode() : 0)) * 37;
        result = (result + (this.psc != null ? this.psc.hashCode() : 0)) * 37;
        result = (result + (this.plmn != null ? this.plmn.hashCode() : 0)) * 37;
        result = (result + (this.rscp != null ? this.rscp.hashCode() : 0)) * 37;
        // The int arithmetic wraps on overflow once several fields are set, so the result stays
        // deterministic but has no numeric meaning.
        result = result + (this.timeDelta != null ? this.timeDelta.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    static {
        RadioType defaultRadioType = RadioType.UNKNOWN;
        Collections.emptyList();
    }
}
