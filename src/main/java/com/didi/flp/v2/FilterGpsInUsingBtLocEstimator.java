/*
 * Decides whether a freshly received GPS fix should be filtered out while a recent bluetooth
 * location is in use. The singleton's constructor loads six thresholds from the remote config into
 * static fields and logs them. `estimate` then applies a chain of checks: provider and freshness
 * of the bluetooth fix, a cap on filter count, a straight-line test over recent history, heading,
 * implied jump speed and HDOP. Any failed check returns false. Each positive decision increments a
 * counter, and once the counter hits the cap nothing more is filtered until `reset` is called.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.fenrano.api.ExtendedTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterGpsInUsingBtLocEstimator {
    /**
     * These thresholds are static but are set in the instance constructor, which runs once through
     * the holder. A threshold of 0 or below switches its check off.
     */
    private static int FILTER_COUNT_MAX;
    private static double FILTER_SPEED_MAX;
    private static double FILTER_HDOP_MAX;
    /**
     * The defaults of 9 and 3 are kept only when the config array is null. The config always
     * overwrites them otherwise.
     */
    private static double LOC_LINE_ANGLE_CHANGED_MAX = 9;
    private static double LOC_LINE_COUNT = 3;
    private static double FILTER_ANGLE_MAX;
    /**
     * Largest allowed gap, in ms, between two consecutive history points for them to count as one
     * continuous line.
     */
    private static long LOC_LINE_TIME_CONTINUES_TIME_GAP_MAX = 2000;

    /**
     * Number of positive filter decisions since the last `reset`, compared against
     * `FILTER_COUNT_MAX`.
     */
    private int mFilterGpsIndex = 0;

    public static class InstanceHolder {
        private static FilterGpsInUsingBtLocEstimator INSTANCE = new FilterGpsInUsingBtLocEstimator();

        private InstanceHolder() {
        }
    }

    public static FilterGpsInUsingBtLocEstimator getInstance() {
        return FilterGpsInUsingBtLocEstimator.InstanceHolder.INSTANCE;
    }

    /**
     * Config layout by index: 0 count cap, 1 speed, 2 HDOP, 3 line angle change, 4 line point
     * count, 5 heading difference. The ints are widened to doubles except the count.
     */
    private FilterGpsInUsingBtLocEstimator() {

        int[] filterArrayInt = ApolloProxy.getInstance().getFilterGpsUsingBtLocConfigure();
        // A null config leaves the cap at 0, and `estimate` then always returns false.
        if (filterArrayInt == null) {
            FILTER_COUNT_MAX = 0;
        } else {
            FILTER_COUNT_MAX = filterArrayInt[0];
            FILTER_SPEED_MAX = filterArrayInt[1];
            FILTER_HDOP_MAX = filterArrayInt[2];
            LOC_LINE_ANGLE_CHANGED_MAX = filterArrayInt[3];
            LOC_LINE_COUNT = filterArrayInt[4];
            FILTER_ANGLE_MAX = filterArrayInt[5];
        }
        // Logs the thresholds actually in effect, so field logs show which config was loaded.
        StringBuilder builder = new StringBuilder();
        builder.append("flpsdk_filter_gps_using_bt_loc")
                .append(":")
                .append("FILTER_COUNT_MAX")
                .append(" = ")
                .append(FILTER_COUNT_MAX)
                .append(" ")
                .append("FILTER_SPEED_MAX")
                .append(" = ")
                .append(FILTER_SPEED_MAX)
                .append(" ")
                .append("FILTER_HDOP_MAX")
                .append(" = ")
                .append(FILTER_HDOP_MAX)
                .append(" ")
                .append("LOC_LINE_ANGLE_CHANGED_MAX")
                .append(" = ")
                .append(LOC_LINE_ANGLE_CHANGED_MAX)
                .append(" ")
                .append("LOC_LINE_COUNT")
                .append(" = ")
                .append(LOC_LINE_COUNT)
                .append(" ")
                .append("FILTER_ANGLE_MAX")
                .append(" = ")
                .append(FILTER_ANGLE_MAX)
                .append(" ");

        StringUtils.force2Bamai(builder.toString());

    }

    /**
     * Records the values behind one positive decision as strings in a tracker event.
     */
    private void trackFilterGpsInfo(double speed, int index, long timeGap, double angle_diff, double hdop) {
        Map map = new HashMap();
        map.put("angle_diff", String.valueOf(angle_diff));
        map.put("filter_index", String.valueOf(index));
        map.put("hdop", String.valueOf(hdop));
        map.put("speed", String.valueOf(speed));
        map.put("time_gap", String.valueOf(timeGap));
        ExtendedTracker.recordMap("tech_locsdk_filter_gps_using_bt_loc", map);
    }

    /**
     * Returns true when `locationGPS` should be filtered. This requires that the bluetooth fix is
     * fresh, that history forms a steady line, and that the GPS fix lies off that line with a high
     * implied speed and poor HDOP. The enabled checks must all pass.
     */
    public boolean estimate(ArrayList<FLPLocation> locationList, FLPLocation locationBtLoc, Location locationGPS, double hdop){

        if (locationBtLoc == null) {
            return false;
        }
        //只filter 蓝牙gps和蓝牙flp定位
        if (locationBtLoc.getProvider().equals("bluetooth-gps") || locationBtLoc.getProvider().equals("bluetooth-flp")) {

        } else {
            return false;
        }

        // Age of the bluetooth fix in ms on the monotonic clock. Fixes older than 1300 ms are not
        // used as a reference.
        long timeGap = SystemClock.elapsedRealtime() - locationBtLoc.getElapsedRealtime();

        /**
         * 当蓝牙gps的时间大于阈值时不进行filter直接返回
         */
        if (timeGap > 1300) {
            StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter timegap = " + timeGap);
            return false;
        }

        // Caps filtering at `FILTER_COUNT_MAX` consecutive GPS fixes. A cap of 0 disables
        // filtering entirely.
        if (FILTER_COUNT_MAX == 0 || mFilterGpsIndex >= FILTER_COUNT_MAX) {
            StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter mFilterGpsIndex = " + mFilterGpsIndex);
            return false;
        }

        // If the line count, heading, speed and HDOP thresholds are all 0 or below, there is no
        // basis for filtering. The line-angle threshold is not part of this test.
        if (!(LOC_LINE_COUNT > 0 || FILTER_ANGLE_MAX > 0 || FILTER_SPEED_MAX > 0 || FILTER_HDOP_MAX > 0)) {
            return false;
        }

        //当判断直线的位置点大于历史点数时，不进行filter
        if (LOC_LINE_COUNT > 0 && locationList.size() < LOC_LINE_COUNT) {
            StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] :not filter  history location count  = " + locationList.size());
            return false;
        }

        //判断历史点是否构成直线
        for (int i = locationList.size() - 1; i > locationList.size() - LOC_LINE_COUNT; i--) {
            FLPLocation loc1 = locationList.get(i);
            FLPLocation loc2 = locationList.get(i - 1);
            double angle1 = loc1.getLineDirection();
            double angle2 = loc2.getLineDirection();

            //本身不在直线上返回不需要filter
            if (angle1 < 0 || angle2 < 0) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter" + " " + "history location not sure line");
                return false;
            }

            if (LOC_LINE_ANGLE_CHANGED_MAX > 0 && CoordinateUtils.getAbsDiffAngle(angle1, angle2) > LOC_LINE_ANGLE_CHANGED_MAX) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter" + " " + "history location not line");
                return false;
            }

            // Consecutive points more than 2000 ms apart break the line, even if their directions
            // agree.
            if (loc1.getElapsedRealtime() - loc2.getElapsedRealtime() > LOC_LINE_TIME_CONTINUES_TIME_GAP_MAX) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter" + " " + "history location time not continues");
                return false;
            }

        }

        double currentLon = locationBtLoc.getLongitude();
        double currentLat = locationBtLoc.getLatitude();
        double angleDiff = -1;
        //判断当前点和当前gps是否在行驶方向一致
        if (FILTER_ANGLE_MAX > 0) {
            // Bearing from the bluetooth fix to the GPS fix. Filtering continues only if this
            // bearing deviates from the bluetooth fix's own line direction by at least
            // `FILTER_ANGLE_MAX`.
            double locAngle = CoordinateUtils.computeLocAngle(currentLon, currentLat, locationGPS.getLongitude(), locationGPS.getLatitude());
            if (locationBtLoc.getLineDirection() < 0) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter" + " " + "last location line direction <0");
                return false;
            }
            angleDiff = CoordinateUtils.getAbsDiffAngle(locAngle, locationBtLoc.getLineDirection());

            // A GPS fix roughly ahead along the current line is treated as consistent and kept.
            if ((angleDiff < FILTER_ANGLE_MAX)) {
                StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter" + " " + "angleDiff = " + angleDiff);
                return false;
            }
        }

        double distance = CoordinateUtils.calcdistance(currentLon, currentLat, locationGPS.getLongitude(), locationGPS.getLatitude());
        // Implied speed of jumping from the bluetooth fix to the GPS fix in its age. For example,
        // a distance of 30 over a timeGap of 500 ms gives 30 / 0.5 = 60 per second.
        double speed = distance / (timeGap / 1000d);

        if (FILTER_SPEED_MAX > 0 && speed < FILTER_SPEED_MAX) {
            StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter" + " " + "speed = " + speed);
            return false;
        }

        // An HDOP of 0 or below does not block filtering. Only a known HDOP that is below the
        // threshold keeps the fix.
        if (FILTER_HDOP_MAX > 0 && hdop > 0 && hdop < FILTER_HDOP_MAX) {
            StringUtils.force2Bamai("[FilterGpsInUsingBtLocEstimator] : not filter" + " " + "hdop = " + hdop);
            return false;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("filter gps:")
                .append("gps_lon =")
                .append(locationGPS.getLongitude())
                .append(" ")
                .append("gps_lat =")
                .append(locationGPS.getLatitude())
                .append(" ")
                .append("speed = ")
                .append(speed)
                .append(" ")
                .append("index = ")
                .append(mFilterGpsIndex)
                .append(" ")
                .append("timeGap = ")
                .append(timeGap)
                .append(" ")
                .append("angleDiff = ")
                .append(angleDiff)
                .append(" ")
                .append("hdop = ")
                .append(hdop)
                .append(" ");
        StringUtils.force2Bamai(builder.toString());
        trackFilterGpsInfo(speed, mFilterGpsIndex, timeGap, angleDiff, hdop);
        // Counted only after logging and tracking, so the tracked index starts at 0 for the first
        // filtered fix.
        mFilterGpsIndex++;
        return true;

    }

    /**
     * Reopens filtering after the cap was reached. The caller decides when, since no shown code
     * calls this.
     */
    public void reset() {
        if (mFilterGpsIndex != 0) {
            mFilterGpsIndex = 0;
        }
    }

}
