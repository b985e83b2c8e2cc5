/*
 * Plain settings object for DMapLocationClient that holds the once flag, the navi flag and the
 * interval mode. The client reads it when setLocationOption and startLocation run.
 */
package com.fenrano.api.location;

public class DMapLocationClientOption {
    private boolean mOnce;
    private boolean naviMode;
    /**
     * NORMAL unless changed, so an option built without setInterval gives the client its normal
     * mode.
     */
    private IntervalMode intervalMode = IntervalMode.NORMAL;

    public enum IntervalMode {
        /**
         * Each mode carries a number returned by getValue and a description; the client in this
         * package maps only the mode itself and does not pass this number on.
         */
        HIGH_FREQUENCY(1000, "高频定位模式"),
        NORMAL(3000, "普通定位模式"),
        LOW_FREQUENCY(9000, "低频定位模式"),
        BATTERY_SAVE(36000, "省电定位模式");
        
        private String description;
        private long value;

        private IntervalMode(long value2, String description2) {
            this.value = value2;
            this.description = description2;
        }

        public String getDescription() {
            return this.description;
        }

        public long getValue() {
            return this.value;
        }

        /**
         * Prints the description followed by the constant's name in full-width brackets, such as
         * the NORMAL description then "（NORMAL）".
         */
        public String toString() {
            return getDescription() + "（" + name() + "）";
        }
    }

    /**
     * naviMode is not included in this output.
     */
    public String toString() {
        return "DMapLocationClientOption{mOnce=" + this.mOnce + ", mIntervalMode=" + this.intervalMode + '}';
    }

    public IntervalMode getIntervalMode() {
        return this.intervalMode;
    }

    public boolean getNaviMode() {
        return this.naviMode;
    }

    public boolean getOnceLocation() {
        return this.mOnce;
    }

    public void setInterval(IntervalMode interval) {
        this.intervalMode = interval;
    }

    /**
     * When true, startLocation makes a one-off request whatever the once flag says.
     */
    public void setNaviMode(boolean naviMode2) {
        this.naviMode = naviMode2;
    }

    public void setOnceLocation(boolean once) {
        this.mOnce = once;
    }
}
