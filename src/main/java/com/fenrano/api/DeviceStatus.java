/*
 * Filters incoming GPS fixes to catch drift from signal jamming. Each fix is checked against a
 * stable earlier GPS fix, a fresh Wi-Fi fix and recent drift points, and the result, either the
 * fix or null, is passed to a LocationSink. One shared instance holds strategy flags read once
 * from configuration: "-1" passes every fix straight through, "0" delivers only what the filter
 * decides, and other values deliver the raw fix first and still run the filter. setLocationSink
 * must be called before handleLocation does anything, and start wires the slope and trace
 * listeners that clear or replay the shared location history.
 */
package com.fenrano.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.SystemClock;

import com.didi.flp.v2.EskfManager;
import com.didi.flp.v3.VDRLocationPlugin;
import com.didi.vdr.TraceSensorData.VDRTraceManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStatus {
    /**
     * Tags stored in a jammer record to say which rule made the decision: 0 when the fix reached
     * recording without a Wi-Fi-based interception, 3 for Wi-Fi speed alone, 4 when the stable GPS
     * fix also lay near the Wi-Fi fix.
     */
    public static final int INTERCEPT_CODE_0 = 0;
    public static final int INTERCEPT_CODE_1 = 1;
    public static final int INTERCEPT_CODE_2 = 2;
    public static final int INTERCEPT_CODE_3 = 3;
    public static final int INTERCEPT_CODE_4 = 4;

    /**
     * Only the application context is kept (see the constructor), so the lint warning about a
     * static field holding a context is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DeviceStatus sharedInstance;

    private final Context mContext;
    /**
     * Pending jammer records. Copy-on-write lets add and reads run without a lock, while the size
     * check, get and clear in recordJammerLocation run under the instance lock.
     */
    private final CopyOnWriteArrayList<JammerLocationRecord> jammerRecords;

    /**
     * Both flags are fixed at construction from the strategy string and are never recomputed, so a
     * later configuration change has no effect on this instance.
     */
    private final boolean isStrategyZero;
    private final boolean isStrategyNegOne;
    private final ApolloConfig.Settings settings;

    /**
     * intercepting and lastInterceptTimeMillis always change together through setIntercepting; a
     * time of 0 means no decision has been made yet.
     */
    private boolean intercepting = false;
    private long lastInterceptTimeMillis = 0;
    /**
     * Last current GPS fix judged drift by the Wi-Fi rules; used when no fresh Wi-Fi fix exists to
     * keep intercepting later fixes that land close to it.
     */
    private BusinessInfo lastDriftLocation;
    private LocationSink locationSink;
    /**
     * Null until the first callback, so the first slope report only sets the state and does not
     * clear caches.
     */
    private VDRLocationPlugin.SlopeStatusEnum slopeStatus;

    /**
     * When a trace begins, the fixes already cached in history are replayed into it so the trace
     * covers the time before it started, then the history is cleared so they are not fed twice.
     */
    private final VDRTraceManager.TraceStatusListener traceStatusListener = new VDRTraceManager.TraceStatusListener() {
        @Override
        public void onTraceStart() {
            for (Location loc : LocationHistoryCache.getInstance().getLocationHistory()) {
                VDRTraceManager.getInstance(mContext).updateGPS(loc);
            }
            LocationHistoryCache.getInstance().clearHistory();
        }

        @Override
        public void onTraceStop() {

        }
    };
    private final VDRLocationPlugin.SlopeStatusCallBack slopeStatusCallback = new VDRLocationPlugin.SlopeStatusCallBack() {
        @Override
        public void onSlope(VDRLocationPlugin.SlopeStatusEnum sse) {
            // A change of slope state clears the caches, so a stable location taken before the
            // change is not used as the reference afterwards.
            if (slopeStatus != null && sse != slopeStatus) {
                LocLog.forceLogBamai("[FJLSI] => onSlope = " + sse.name());
                LocationHistoryCache.getInstance().clearCaches();
            }
            slopeStatus = sse;
        }
    };
    private InterceptCallback interceptCallback = new InterceptCallback() {
        @Override
        public void onFiltered(LocationRecord locationRecord, boolean isDrift) {
            // Only strategy "0" delivers from here, because every other strategy already delivered
            // the raw fix in handleLocation before filtering; a drift decision delivers null
            // instead of the fix.
            if (!isStrategyZero) {
                return;
            }
            if (isDrift) {
                if (locationSink != null) {
                    locationSink.deliver(null);
                }
            } else {
                if (locationSink != null) {
                    locationSink.deliver(locationRecord);
                }
            }
        }
    };

    /**
     * Receives the result of the request made in registerWifiListener; a successful fix is handed
     * to FlpManager, a failure is only logged.
     */
    private final NetworkLocationEngine.LocationCallback wifiLocationListener = new NetworkLocationEngine.LocationCallback() {
        @Override
        public void onFailure(NlpParams error) {
            LocLog.forceLogBamai("[FJLSI] => get didi-wifi failed:" + error.getErrorMessage());
        }

        @Override
        public void onLocation(BusinessInfo locationFix) {
            LocLog.forceLogBamai("[FJLSI] didiWifiLocation=>" + locationFix.toString());
            FlpManager.getInstance().updateWifiLocation(locationFix);
        }
    };

    private DeviceStatus(Context context) {
        this.mContext = context.getApplicationContext();
        this.jammerRecords = new CopyOnWriteArrayList<>();
        this.settings = ApolloConfig.getSettings();
        this.isStrategyZero = "0".equals(settings.strategy);
        this.isStrategyNegOne = "-1".equals(settings.strategy);
    }

    /**
     * Double-checked locking on a volatile field builds the instance once; only the context of the
     * first call is used, later contexts are ignored.
     */
    public static DeviceStatus getInstance(Context context) {
        if (sharedInstance == null) {
            synchronized (DeviceStatus.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DeviceStatus(context);
                }
            }
        }

        return sharedInstance;
    }

    /**
     * Each decision is time-stamped with the monotonic clock so isRecentlyIntercepting can let it
     * expire.
     */
    private void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
        this.lastInterceptTimeMillis = SystemClock.elapsedRealtime();
    }

    private void startTraceIfNeeded() {
        // The trace length is configured in seconds and converted to milliseconds, e.g. 30 becomes
        // 30000; a trace already running is left alone so repeated drift fixes do not restart it.
        if (null != mContext && settings.traceTimeSeconds > 0) {
            VDRTraceManager.getInstance(mContext).setTraceTimeOnce(settings.traceTimeSeconds * 1000L);
            VDRTraceManager.getInstance(mContext).setDataCountThreshold(200);
            if (!VDRTraceManager.getInstance(mContext).isTracing()) {
                VDRTraceManager.getInstance(mContext).startTrace();
                LocLog.forceLogBamai("[FJLSI] => startTrace");
            }
        }
    }

    /**
     * True only while the filter is open, a decision exists, it was an interception, and it is
     * younger than interceptValidDuration in milliseconds. Example: with 5000, an interception
     * 3000 ms ago gives true, one 6000 ms ago gives false.
     */
    public boolean isRecentlyIntercepting() {
        if (!settings.isOpen) {
            return false;
        }
        if (lastInterceptTimeMillis == 0) {
            return false;
        }
        long elapsedTime = SystemClock.elapsedRealtime();
        return intercepting && (elapsedTime - lastInterceptTimeMillis) < settings.interceptValidDuration;
    }

    public void start() {
        // start and stop add and remove the same listener objects, so they must be paired; under
        // strategy "-1" neither does anything, and the trace listener is only used when a trace
        // time is configured.
        if (!isStrategyNegOne) {
            EskfManager.getInstance().setSlopeStatusCallBack(slopeStatusCallback);
            if (settings.traceTimeSeconds > 0) {
                VDRTraceManager.getInstance(mContext).addTraceStatusListener(traceStatusListener);
            }
        }
    }

    public void stop() {
        if (!isStrategyNegOne) {
            EskfManager.getInstance().removeSlopeStatusCallBack(slopeStatusCallback);
            if (settings.traceTimeSeconds > 0) {
                VDRTraceManager.getInstance(mContext).removeTraceStatusListener(traceStatusListener);
            }
        }
    }

    private void uploadJammerRecord(DeviceStatus.JammerLocationRecord record) {
        LocationFilter.reportJammerLocation(record);
    }

    public boolean isNegOneStrategy() {
        return isStrategyNegOne;
    }

    /**
     * Order matters: without a sink the fix is dropped; "-1" delivers it raw; an invalid fix
     * delivers null and skips filtering; otherwise non-"0" strategies deliver the raw fix and then
     * every valid fix goes through the filter.
     */
    public void handleLocation(LocationRecord locationRecord) {
        if (locationSink == null) {
            return;
        }

        if (isStrategyNegOne) {
            locationSink.deliver(locationRecord);
            return;
        }

        if (!LocationUtils.isValidLocation(locationRecord.getLocation())) {
            locationSink.deliver(null);
            return;
        }

        if (!isStrategyZero) {
            locationSink.deliver(locationRecord);
        }

        filterLocation(locationRecord, interceptCallback);
    }

    public void setLocationSink(LocationSink locationSink) {
        this.locationSink = locationSink;
    }

    /**
     * Decision chain: feed a running trace, accept if no stable reference exists, accept if the
     * jump from the stable GPS fix is plausible, otherwise judge by a fresh Wi-Fi fix or, lacking
     * one, by recent valid or drift fixes.
     */
    private void filterLocation(final LocationRecord locationRecord, final InterceptCallback interceptCallback) {
        Location location = locationRecord.getLocation();
        if (null != mContext && VDRTraceManager.getInstance(mContext).isTracing()) {
            VDRTraceManager.getInstance(mContext).updateGPS(location);
        }

        BusinessInfo lastValidGps = LocationHistoryCache.getInstance().getStableLocation();
        // With no stable reference there is nothing to compare against, so the fix is accepted
        // without touching the intercepting state.
        if (lastValidGps == null) {
            interceptCallback.onFiltered(locationRecord, false);
            return;
        }
        // Stamped with wall-clock time because isExceedingSpeed subtracts getTime values, while
        // the age checks below use getElapsedRealtime.
        final BusinessInfo currentGps = BusinessInfo.create(location, "gps", 1, System.currentTimeMillis());
        try {
            // A fix whose jump from the stable fix is under either the speed or the distance limit
            // is accepted here and never triggers tracing or a Wi-Fi request.
            if (!isExceedingSpeed(lastValidGps, currentGps, settings.gpsSpeedThreshold, settings.gpsDistanceThreshold)) {
                setIntercepting(false);
                interceptCallback.onFiltered(locationRecord, false);
                return;
            }
            startTraceIfNeeded();
            registerWifiListener();
            LocLog.forceLogBamai("[FJLSI] => isDriftByGps = " + currentGps);

            // 开始检测 loc 是否是 wifi 漂移
            BusinessInfo cacheOrCurrentStableWifi = NetworkLocationEngine.getInstance(mContext).toLocation();
            int interceptCode = INTERCEPT_CODE_0;
            boolean isDriftByWifi = false;
            // When the Wi-Fi fix agrees with the current GPS fix, the caches are cleared so the
            // old stable reference is dropped, and the fix is later accepted with code 0.
            if (isFreshWifiLocation(cacheOrCurrentStableWifi)) {
                isDriftByWifi = isExceedingSpeed(cacheOrCurrentStableWifi, currentGps,
                        settings.wifiSpeedThreshold, settings.wifiDistanceThreshold);
                if (!isDriftByWifi) {
                    LocationHistoryCache.getInstance().clearCaches();
                }
            } else {
                // check by history valid gps
                long currentTime = SystemClock.elapsedRealtime();
                // No usable Wi-Fi fix: a stable GPS fix younger than lastValidGpsDuration is
                // enough to intercept. These early returns skip recordJammerLocation, so no record
                // is made for them.
                if (settings.lastValidGpsDuration > 0
                        && currentTime - lastValidGps.getElapsedRealtime() < settings.lastValidGpsDuration) {
                    interceptCallback.onFiltered(locationRecord, true);
                    setIntercepting(true);
                    LocLog.forceLogBamai("[FJLSI] => isDriftByLastValidGps = " + currentGps);
                    return;
                }
                // check by history drift gps
                if (settings.lastDriftGpsDuration > 0 && null != lastDriftLocation
                        && (currentTime - lastDriftLocation.getElapsedRealtime() < settings.lastDriftGpsDuration)) {
                    // A recent drift fix only counts when the current fix is within
                    // lastDriftGpsDistance of it, treating repeated fixes at the same false spot
                    // as drift.
                    if (GeoUtils.calcdistance(lastDriftLocation.getLongitude(),
                            lastDriftLocation.getLatitude(),
                            currentGps.getLongitude(),
                            currentGps.getLatitude()) < settings.lastDriftGpsDistance) {
                        interceptCallback.onFiltered(locationRecord, true);
                        setIntercepting(true);
                        LocLog.forceLogBamai("[FJLSI] => isDriftByLastDriftGps = " + currentGps);
                        return;
                    }
                }
            }

            if (isDriftByWifi) {
                // When configured, Wi-Fi-based drift is intercepted only if the stable GPS fix and
                // the Wi-Fi fix were close to each other, i.e. both references agree the current
                // fix is far off.
                if (settings.validGpsToWifiDistance > 0) {
                    if (GeoUtils.calcdistance(lastValidGps.getLongitude(),
                            lastValidGps.getLatitude(),
                            cacheOrCurrentStableWifi.getLongitude(),
                            cacheOrCurrentStableWifi.getLatitude()) < settings.validGpsToWifiDistance) {
                        // 位置在漂移点附近
                        lastDriftLocation = currentGps;
                        interceptCallback.onFiltered(locationRecord, true);
                        setIntercepting(true);
                        interceptCode = INTERCEPT_CODE_4;
                        LocLog.forceLogBamai("[FJLSI] => interceptor currentLocation by cacheWifi and lastValidGpsToValidWifiDist = "
                                + currentGps);
                    } else {
                        setIntercepting(false);
                        interceptCallback.onFiltered(locationRecord, false);
                    }
                } else {
                    lastDriftLocation = currentGps;
                    interceptCode = INTERCEPT_CODE_3;
                    interceptCallback.onFiltered(locationRecord, true);
                    setIntercepting(true);
                    LocLog.forceLogBamai("[FJLSI] => interceptor currentLocation by cacheWifi = " + currentGps);
                }
            } else {
                setIntercepting(false);
                interceptCallback.onFiltered(locationRecord, false);
            }

            // 被干扰，进行数据统计
            recordJammerLocation(cacheOrCurrentStableWifi, lastValidGps, currentGps, interceptCode);
        } catch (IllegalStateException e) {
            // Raised when fix times run backwards; the fix is treated as drift, but the
            // intercepting state is left unchanged and no record is made.
            LocLog.forceLogBamai("[FJLSI] => isJammerLocation IllegalStateException:" + e.getMessage());
            interceptCallback.onFiltered(locationRecord, true);
        }
    }

    /**
     * Average speed is distance divided by whole seconds, truncated; zero seconds becomes 1 so
     * there is no division by zero, and a negative span throws. Both limits must be exceeded, so a
     * short jump passes at any speed. Example: distance 600 over 20 s gives 30, which exceeds
     * limits of 25 and 100; over 800 ms the span truncates to 0, becomes 1, giving 600. A null
     * argument gives false.
     */
    private boolean isExceedingSpeed(BusinessInfo from, BusinessInfo to, float speedLimit, int distLimit)
            throws IllegalStateException {
        if (from == null || to == null) {
            return false;
        }

        double distance = GeoUtils.calcdistance(from.getLongitude(), from.getLatitude(),
                to.getLongitude(), to.getLatitude());
        long timeSpan = (to.getTime() - from.getTime()) / 1000;
        if (timeSpan < 0) {
            throw new IllegalStateException("[FJLSI] => location time back=" + timeSpan);
        }
        if (timeSpan == 0) {
            timeSpan = 1;
        }
        double avg = distance / timeSpan;
        return (avg > speedLimit && distance > distLimit);
    }

    private void recordJammerLocation(BusinessInfo wifi, BusinessInfo validGps,
                                      BusinessInfo currentGps, int interceptTag) {
        JammerLocationRecord record = new JammerLocationRecord(
                buildLocationLog(wifi, validGps, currentGps),
                interceptTag,
                AppUidProvider.getUid(mContext),
                FlpManager.getOrderId(),
                System.currentTimeMillis(),
                "",
                FlpManager.getDriverStateString(),
                Guard.navListener != null/*是否在导航状态*/);
        // With jammerUploadCount 3, the third record added triggers an upload of that third record
        // only, and the two before it are cleared without being uploaded.
        jammerRecords.add(record);
        LocLog.forceLogBamai("[FJLSI] => trackJammerLocation:" + record.toString());
        // 处理上传逻辑
        synchronized (this) {
            if (jammerRecords.size() < settings.jammerUploadCount) {
                return;
            }
            int index = jammerRecords.size() - 1;
            if (index >= 0) {
                JammerLocationRecord temp = jammerRecords.get(index);
                jammerRecords.clear();
                uploadJammerRecord(temp);
            }
        }
    }

    /**
     * Builds up to three segments, joined with no separator between them: the Wi-Fi fields
     * unprefixed, then "w=" and "l=" segments. Example: with only a current fix the result is
     * "l=lon,lat,accuracy,time"; with no fixes it is empty.
     */
    private String buildLocationLog(BusinessInfo lastWifi,
                                    BusinessInfo lastValidGps,
                                    BusinessInfo currentGps) {
        StringBuilder sb = new StringBuilder();
        if (lastWifi != null) {
            sb.append(lastWifi.getLongitude());
            sb.append(",");
            sb.append(lastWifi.getLatitude());
            sb.append(",");
            sb.append(lastWifi.getBearing());
            sb.append(",");
            sb.append(lastWifi.getSpeed());
            sb.append(",");
            sb.append(lastWifi.getAccuracy());
            sb.append(",");
            sb.append(lastWifi.getTime());
        }

        // This segment is only added when the fix passes isFreshWifiLocation, so its source must
        // be Wi-Fi or Wi-Fi cache.
        if (isFreshWifiLocation(lastValidGps)) {
            sb.append("w=");
            sb.append(lastValidGps.getLongitude());
            sb.append(",");
            sb.append(lastValidGps.getLatitude());
            sb.append(",");
            sb.append(lastValidGps.getAccuracy());
            sb.append(",");
            sb.append(lastValidGps.getTime());
        }

        if (currentGps != null) {
            sb.append("l=");
            sb.append(currentGps.getLongitude());
            sb.append(",");
            sb.append(currentGps.getLatitude());
            sb.append(",");
            sb.append(currentGps.getAccuracy());
            sb.append(",");
            sb.append(currentGps.getTime());
        }

        return sb.toString();
    }

    /**
     * All four must hold: present, younger than wifiValidDuration by the monotonic clock, accuracy
     * below wifiAccuracyThreshold, and source Wi-Fi or Wi-Fi cache. Example: a Wi-Fi fix 10 s old
     * with validity 30 s and accuracy 40 under a threshold of 100 passes; a GPS-sourced fix never
     * does.
     */
    private boolean isFreshWifiLocation(BusinessInfo fix) {
        long elapsedReal = SystemClock.elapsedRealtime();
        return fix != null
                && (elapsedReal - fix.getElapsedRealtime()) < settings.wifiValidDuration
                && fix.getAccuracy() < settings.wifiAccuracyThreshold
                && (fix.getSource().equals(BusinessInfo.SOURCE_WIFI)
                || fix.getSource().equals(BusinessInfo.SOURCE_WIFI_CACHE));
    }

    private void registerWifiListener() {
        // Asks for a Wi-Fi location to be delivered later through wifiLocationListener; called on
        // each fix that fails the GPS speed check.
        NetworkLocationEngine.getInstance(mContext).requestLocationLater(wifiLocationListener);
    }

    /**
     * isJammer true means the fix should be suppressed; false means it may be delivered.
     */
    public interface InterceptCallback {
        void onFiltered(LocationRecord locationRecord, boolean isJammer);

    }

    /**
     * Immutable snapshot of one filter decision, built in recordJammerLocation and passed to the
     * uploader.
     */
    public static class JammerLocationRecord {
        private final String jammerLocationsStr;//被干扰的定位点
        private final int jammerLocationTag;//被干扰的原因
        private final String uid;
        private final String orderId;//订单
        private final long phoneTimeMillis;//该点记录的时间
        private final String driftLocCityName;//这个点所在的城市
        private final String orderStatus;//订单状态
        private final boolean isNavStatus;//是否正在导航


        public JammerLocationRecord(String locString, int jammerTag, String uid, String orderId
                , long phoneTime,
                                    String driftLocCityName
                , String orderStatus, boolean isInNav) {
            this.jammerLocationsStr = locString;
            this.jammerLocationTag = jammerTag;
            this.uid = uid;
            this.orderId = orderId;
            this.phoneTimeMillis = phoneTime;
            this.driftLocCityName = driftLocCityName;
            this.orderStatus = orderStatus;
            this.isNavStatus = isInNav;
        }

        @Override
        public String toString() {
            return "OmegaJammerLocations{" +
                    "jammerLocationsStr='" + jammerLocationsStr + '\'' +
                    "jammerLocationTag='" + jammerLocationTag + '\'' +
                    ", uid='" + uid + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", phoneTimeMills=" + phoneTimeMillis +
                    ", driftLocCityName='" + driftLocCityName + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", isNavStatus=" + isNavStatus +
                    '}';
        }

        public String getOrderId() {
            return this.orderId;
        }

        public String getUid() {
            return this.uid;
        }

        public String getOrderStatus() {
            return this.orderStatus;
        }

        public String getJammerLocationsStr() {
            return this.jammerLocationsStr;
        }

        public int getJammerLocationTag() {
            return this.jammerLocationTag;
        }

        public long getPhoneTimeMillis() {
            return this.phoneTimeMillis;
        }

        public String getDriftLocCityName() {
            return this.driftLocCityName;
        }

        public boolean isNavStatusFlag() {
            return this.isNavStatus;
        }
    }

    /**
     * Receives each delivered fix; null tells the consumer to withhold the location.
     */
    public interface LocationSink {
        void deliver(LocationRecord locationRecord);
    }
}
