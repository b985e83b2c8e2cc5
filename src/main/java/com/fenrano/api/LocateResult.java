package com.fenrano.api;

/**
 * The options of one location request: the business tag that authorises it, how often it wants a
 * fix and whether GPS may be used.
 */
public class LocateResult {

    public enum IntervalMode {
        SUPER_HIGH_FREQUENCY(500),
        HIGH_FREQUENCY(1000),
        NORMAL(3000),
        LOW_FREQUENCY(9000),
        BATTERY_SAVE(36000);

        private final long value;

        IntervalMode(long value) {
            this.value = value;
        }

        /** The interval in milliseconds. */
        public long getValue() {
            return value;
        }
    }

    private String bizTag;
    private IntervalMode intervalMode = IntervalMode.NORMAL;
    private boolean openGps = true;

    public String getBizTag() {
        return bizTag;
    }

    public void setBizTag(String bizTag) {
        this.bizTag = bizTag;
    }

    public IntervalMode getIntervalMode() {
        return intervalMode;
    }

    public void setIntervalMode(IntervalMode intervalMode) {
        this.intervalMode = intervalMode;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    @Override
    public String toString() {
        return "LocateResult{" + bizTag + ", " + intervalMode + ", gps=" + openGps + "}";
    }
}
