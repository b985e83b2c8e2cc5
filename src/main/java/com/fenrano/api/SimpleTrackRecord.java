/*
 * Holds one BusinessInfo source. The Builder collects it through setSource and passes it to the
 * constructor, leaving it null if never set.
 */
package com.fenrano.api;

public class SimpleTrackRecord {
    public BusinessInfo source;

    public SimpleTrackRecord(BusinessInfo businessInfo) {
        this.source = businessInfo;
    }

    public static class Builder {
        private BusinessInfo source;

        public SimpleTrackRecord build() {
            return new SimpleTrackRecord(this.source);
        }

        public Builder setSource(BusinessInfo businessInfo) {
            this.source = businessInfo;
            return this;
        }
    }
}
