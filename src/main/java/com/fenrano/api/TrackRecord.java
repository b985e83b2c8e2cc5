/*
 * Plain record of a tracking source: id, name, BusinessInfo and an optional extra count, all
 * public mutable fields. The public constructor leaves extraCount null, while the Builder fills
 * all four through the private constructor.
 */
package com.fenrano.api;

public class TrackRecord {
    public Integer extraCount;
    public String sourceId;
    public String sourceName;
    public BusinessInfo source;

    /**
     * Each setter returns the same Builder for chaining; fields never set reach the record as
     * null.
     */
    public static class Builder {
        private Integer extraCount;
        private String sourceId;
        private String sourceName;
        private BusinessInfo source;

        public Builder setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder setExtraCount(Integer extraCount) {
            this.extraCount = extraCount;
            return this;
        }

        public Builder setSource(BusinessInfo source) {
            this.source = source;
            return this;
        }

        public TrackRecord build() {
            return new TrackRecord(this.sourceId, this.sourceName, this.source, this.extraCount);
        }
    }

    /**
     * extraCount is not taken here and stays null; use the Builder to set it.
     */
    public TrackRecord(String sourceId, String sourceName, BusinessInfo source) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.source = source;
    }

    private TrackRecord(String sourceId, String sourceName, BusinessInfo source, Integer extraCount) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.source = source;
        this.extraCount = extraCount;
    }
}
