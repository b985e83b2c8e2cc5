/*
 * Watches the location stream for a network fix lying implausibly far from a recent GPS fix, and
 * records at most one such drift event per calendar day. onLocation remembers the last location
 * and the last GPS fix and hands suitable pairs to checkDrift. checkDrift applies distance,
 * time-gap and speed thresholds plus sampling before trackDrift records the event. trackDrift sets
 * isDriftNlpOmaged and saves the time in SharedPreferences. The constructor restores the flag when
 * that saved time falls on the current day, and while the flag is set onLocation ignores every
 * location.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;

import com.didi.flp.utils.CoordinateUtils;
import com.didi.sdk.util.SystemUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LocMonitorManager {

    private static final String TAG = "LocMonitorManager: ";
    private static final String MONITOR_PREFS_NAME = "locsdk_monitor";
    private static final String DRIFT_OMAGED_TIME_KEY = "drift_nlp_omaged_time";

    private final ApolloConfig.DriftConfig config;
    private Context mContext;
    private BusinessInfo lastLocation;
    private BusinessInfo lastGpsLocation;
    private int speedThreshold;
    private int timeGapThreshold;
    private int distanceThreshold;
    private boolean isDriftNlpOmaged;

    public LocMonitorManager(Context context) {
        mContext = context.getApplicationContext();
        config = ApolloConfig.getConfig();
        Calendar hasOmagedTime = Calendar.getInstance();
        hasOmagedTime.setTimeInMillis(getSavedOmagedTime());
        Calendar nowTime = Calendar.getInstance();
        // With nothing saved, getSavedOmagedTime returns 0, the epoch, which does not fall on the
        // current day, so the flag starts false.
        isDriftNlpOmaged = isSameDay(hasOmagedTime, nowTime);
        log("init p:" + config + ", mSavedDay:" + hasOmagedTime.get(Calendar.YEAR) + "-" + hasOmagedTime.get(Calendar.MONTH) + "-" + hasOmagedTime.get(Calendar.DATE) + ", mIsDriftNlpAleadyOmaged:" + isDriftNlpOmaged);
    }

    private boolean isSameDay(Calendar c1, Calendar c2) {
        return c1 != null && c2 != null && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private boolean checkDrift(BusinessInfo gpsLocation, BusinessInfo nlpLocation) {
        log("checkNlp last:" + gpsLocation + ", nlp:" + nlpLocation);
        int distance = (int) CoordinateUtils.calcdistance(gpsLocation.getLongitude(), gpsLocation.getLatitude(), nlpLocation.getLongitude(), nlpLocation.getLatitude());
        // The thresholds follow the first argument. When onLocation has no GPS fix yet, it passes
        // the previous non-GPS location here, so the nlp thresholds apply. The three threshold
        // fields are scratch values overwritten on every call.
        if (LocationFilter.isGps(gpsLocation)) {
            speedThreshold = config.speedThreshold;
            timeGapThreshold = config.timeGapThreshold;
            distanceThreshold = config.distanceThreshold;
        } else {
            speedThreshold = config.nlpSpeedThreshold;
            timeGapThreshold = config.nlpTimeGapThreshold;
            distanceThreshold = config.nlpDistanceThreshold;
        }
        int gap = (int) Math.abs(gpsLocation.getTime() - nlpLocation.getTime());
        // A pair close in both time and distance is never drift; otherwise the implied speed
        // decides. For example, a distance of 500 over 2000 ms gives 500 / 2.0 = 250 per second. A
        // zero gap with a nonzero distance yields infinite float speed, which passes the speed
        // test.
        if (gap < timeGapThreshold && distance < distanceThreshold) return false;
        float gapSex = gap / 1000f;
        float speed = distance / gapSex;
        if (speed < speedThreshold) return false;
        // Sampling is applied after the thresholds. An unsampled drift returns false and leaves
        // the flag unset, so later pairs are still checked.
        if (!ErrorReporter.isSampledByPercent(config.sampleRatePercent)) return false;
        log("do trackLocDriftNlp, dis:" + distance + ", gapt:" + gapSex + ", speed:" + speed);
        trackDrift(gpsLocation, nlpLocation);
        return true;
    }

    private void trackDrift(BusinessInfo gps, BusinessInfo nlp) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("gps_lat", gps.getLatitude());
        eventMap.put("gps_lng", gps.getLongitude());
        eventMap.put("gps_time", gps.getTime());
        eventMap.put("gps_provider", gps.getProvider());
        eventMap.put("nlp_lat", nlp.getLatitude());
        eventMap.put("nlp_lng", nlp.getLongitude());
        eventMap.put("nlp_time", nlp.getTime());
        eventMap.put("nlp_provider", nlp.getProvider());
        eventMap.put("ddfp", SystemUtil.getIMEI());
        eventMap.put("gps_acc", gps.getAccuracy());
        BaseBundle extra = gps.getExtra();
        eventMap.put("gps_sate", extra != null ? extra.getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", -1) : -1);
        ExtendedTracker.recordMap("map_locsdk_monitor_drift_nlp_bt", eventMap);
        log("trackLocDriftNlp:" + eventMap);
        // Set before persisting, so this instance stops checking at once. apply() writes the time
        // asynchronously, and the constructor reads it back to keep the once-per-day limit across
        // new instances.
        isDriftNlpOmaged = true;
        SharedPreferences sp = mContext.getSharedPreferences(MONITOR_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(DRIFT_OMAGED_TIME_KEY, System.currentTimeMillis());
        editor.apply();
    }

    public void onLocation(BusinessInfo location) {
        if (isDriftNlpOmaged) return;
        if (config == null) return;
        if (location == null) return;
        // A GPS fix is checked against the preceding location only when that location was
        // network-based. A network fix is checked against the latest GPS fix if there is one, and
        // otherwise against the preceding location.
        if (LocationFilter.isGps(location)) {
            lastGpsLocation = location;
            if (LocationFilter.isNlp(lastLocation)) checkDrift(lastGpsLocation, lastLocation);
        } else if (LocationFilter.isNlp(location)) {
            if (lastGpsLocation != null) {
                checkDrift(lastGpsLocation, location);
            } else if (lastLocation != null) {
                checkDrift(lastLocation, location);
            }
        }
        lastLocation = location;
    }

    public long getSavedOmagedTime() {
        SharedPreferences sp = mContext.getSharedPreferences(MONITOR_PREFS_NAME, Context.MODE_PRIVATE);
        long savedTime = 0;
        try {
            savedTime = sp.getLong(DRIFT_OMAGED_TIME_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
            log("getDriftNlpOmagedTime e:" + e.getMessage());
        }
        return savedTime;
    }

    private void log(String msg) {
        LocLog.forceLogBamai(TAG + msg);
    }

}
