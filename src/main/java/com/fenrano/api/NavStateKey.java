/*
 * Pairs a location callback with its latest locate result, plus a timestamp and business info, for
 * use as a key in hash-based lookups. Two keys are equal when their callbacks are equal and their
 * results share the same interval mode value; timestamp and extra info take no part in equality.
 */
package com.fenrano.api;

class NavStateKey {
    private LocationCallback key;
    private LocateResult state;
    private long timestamp;
    private BusinessInfo extraInfo;

    public NavStateKey(LocationCallback key, LocateResult state) {
        this.key = key;
        this.state = state;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
           return true;
        if(obj==null)
           return false;
        if(obj instanceof NavStateKey) {
            if(this.key.equals(((NavStateKey)obj).getKey())
                && this.state.getIntervalMode().getValue() == ((NavStateKey)obj).getState().getIntervalMode().getValue()) {
                return true;
            }
        }
        return false;
    }

    public void setExtraInfo(BusinessInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(LocateResult state) {
        this.state = state;
    }

    public void setKey(LocationCallback key) {
        this.key = key;
    }

    @Override
    public int hashCode(){
        return this.key.hashCode();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LocateResult getState() {
        return state;
    }

    public LocationCallback getKey() {
        return key;
    }

    public BusinessInfo getExtraInfo() {
        return extraInfo;
    }
}
