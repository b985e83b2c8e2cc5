/*
 * Singleton that runs the device GPS provider for a set of location callbacks and feeds accepted
 * fixes into the location pipeline. The first start(LocationCallback) opens LocationManager
 * updates in a mode chosen by Guard.getLocateMode (continuous, single-shot, or none) plus a
 * last-known-location poll on the MainThread3 worker, and the last stop(LocationCallback) tears it
 * all down. Each fix passes validity, mock and FilterChain checks in onGpsLocation, becomes
 * lastLocation, and goes either to DeviceStatus for fusion or straight to mListeners. A GnssStatus
 * callback counts satellites and signal strength and re-arms a no-signal watchdog, while provider
 * and error states are reported as numeric codes through LocationStatusNotifier and
 * GpsInterruptionReporter. Listener-facing start and stop are synchronized on the instance;
 * location callbacks and scheduled tasks run on the worker.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.vdr.VDRApolloProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends FilterChain<Location>, so applyFilters, addFilter and removeFilter come from there; code
 * here treats a non-null result of applyFilters as the location passing the chain.
 */
public class GpsManager extends FilterChain<Location> {
    /**
     * Holder idiom: INSTANCE is created when Holder is first touched by getInstance, and class
     * initialization runs once, so every caller gets the same object.
     */
    public static class Holder {
        public static final GpsManager INSTANCE = new GpsManager();

        private Holder() {}
    }

    public static GpsManager getInstance() {
        return GpsManager.Holder.INSTANCE;
    }

    /**
     * Time of the last satellite status update that was actually counted, not of a location fix;
     * it throttles counting to one pass per 950 ms and makes the satellite getters return -1 once
     * it is 5000 ms old. Zero means nothing has been counted yet.
     */
    private long lastFixTime = 0;
    private long lastSatelliteLogTime = 0;  // 避免每次卫星状态更新时都记log
    private Context mContext;
    private boolean mIsRunning;
    private GpsStatus gpsStatus = null;
    private GnssStatus gnssStatus = null;
    private LocationManager mLocationManager;
    private Transformer2<Location> locationSource;
    private DeviceStatus fusionLocator;
    /**
     * These four totals are rebuilt from zero on each counted status update and start at -1 for
     * unknown, apart from satelliteCount at 0; outside code reads them only through getters that
     * fall back to -1 when stale.
     */
    private float mGpsSignalLevel = -1;// 卫星接收信号能量只，不代表所有位置都可用
    private float usedSatelliteSignalSum = -1;//参与定位的
    private int satelliteCount = 0; // 所有卫星数，不代表都参与了定位
    private int usedSatelliteCount = -1;// 参与定位的卫星

    public LocationRecord lastLocation;
    /**
     * Set true only at the end of a successful start() and false at the end of stop(); start,
     * stop, resetGps and updateGnssCallback all check it, so an early return in start (no context,
     * no GPS provider) leaves it false.
     */
    private AtomicBoolean gpsStarted = new AtomicBoolean(false);
    /**
     * Last status int passed to onProviderStatusChanged for the gps provider, -1 before any and
     * after removeGnssCallback; volatile so getProviderStatus sees writes made on the worker
     * thread.
     */
    private volatile int providerStatus = -1;
    private boolean gpsProviderAvailable = false;
    /**
     * Milliseconds a requestSingleUpdate may stay open before SingleUpdateTimeoutTask removes it.
     */
    private long singleUpdateTimeout = 8000;
    /**
     * Interval in ms recomputed in start() from Guard.INTERVAL, capped at 9000; it is the
     * continuous minTime, the last-known poll period and the minimum spacing between dispatched
     * last-known fixes.
     */
    private long gpsInterval = Guard.INTERVAL;
    private boolean gnssCallbackRegistered = false;  // 注册gps状态监听

    /**
     * True while at least one pending listener exists; onGpsLocation then hands each fix to
     * legacyLocationListener.
     */
    private boolean locationForwarding = false;

    /**
     * Stored as Object and cast back to GnssStatus.Callback and OnNmeaMessageListener when
     * registered and removed; both stay null until addGnssCallback runs.
     */
    private Object gnssCallback;
    private Object mNmeaMessageListener;

    /**
     * Delay before NoSignalTask fires when no satellite update re-arms it; defaults to 30 minutes
     * and is replaced from ApolloConfig on each start().
     */
    private long noSignalTimeout = 30 * 60 * 1000;
    /**
     * True between restartGps's stop() and its delayed start(); while set, stop,
     * removeGnssCallback and the stopped and out-of-service handlers keep the queued NoSignalTask,
     * and addGnssCallback does not post another one.
     */
    private boolean restarting = false;
    /**
     * Read from config in start(); only levels 1 and 2 change anything, inside isFilteredLocation.
     */
    private int filterLevel = 0;
    /**
     * When true, updateNtp may skip LocationRecorder2.record; set from config in start() and
     * cleared in stop().
     */
    private boolean stopNtpForGps = false;
    /**
     * True after the provider or GPS engine last reported itself disabled or stopped; written by
     * every listener's enable and disable callbacks and by legacy GPS events, and read by
     * updateNtp.
     */
    private boolean gpsStopped = false;
    /**
     * Static, so it is read from ApolloConfig once when the class loads; later config changes do
     * not affect updateGnssCallback.
     */
    private static boolean gnssCallbackEnabled = ApolloConfig.getInstance().isAllowGnssStatusListener();

    /**
     * registerStartTime and registerPending time how long a continuous registration takes to
     * deliver its first fix; set in startContinuousGps and consumed once by reportRegisterFailed.
     */
    private long registerStartTime = 0;
    private boolean registerPending = false;
    /**
     * Only ever set to true; hasRecentBeidouFix pairs it with lastBeidouTime, the last time a
     * Beidou satellite was used in a fix.
     */
    private boolean beidouUsedInFix = false;
    private long lastBeidouTime = 0;

    private long startTime;
    private long lastGpsTime;
    /**
     * Updated by every GNSS callback, legacy status event and onGpsLocation call, so
     * getLastCallbackTime shows whether the platform is still delivering any GPS callback.
     */
    private long lastCallbackTime = 0;
    /**
     * Each task is one reused instance, so removeCallbacks on the field cancels exactly what
     * postDelayed queued with it.
     */
    private OmegaInterruptionTask interruptionOmegaTask = new OmegaInterruptionTask();
    private Runnable singleUpdateTimeoutTask = new SingleUpdateTimeoutTask();
    private NoSignalTask noSignalTask = new NoSignalTask();
    private Runnable delayedRestartTask = new DelayedRestartTask();

    /**
     * Stamps lastCallbackTime before delegating, so even ignored events count as activity.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int eventType) {
            lastCallbackTime = LocationUtils.now();
            handleGpsEvent(eventType);
        }
    };

    /**
     * Periodic task: records a status snapshot and re-posts itself every prevInterruptionSec
     * seconds while that value is positive, so the chain ends once it is zero or stop() removes
     * it. With prevInterruptionSec 5 it runs every 5000 ms.
     */
    public class OmegaInterruptionTask implements Runnable
    {

        private OmegaInterruptionTask() {}

        @Override
        public void run()
        {
            GpsInterruptionReporter.recordStatusSnapshot();
            if (GpsInterruptionReporter.prevInterruptionSec > 0) {
                MainThread3.getWorker()
                        .postDelayed(interruptionOmegaTask,
                                (long) (GpsInterruptionReporter.prevInterruptionSec * 1000));
            }
        }
    }

    private LocationListener continuousListener = null;
    /**
     * onGpsLocation calls this directly while locationForwarding is on, to fan each GPS fix out to
     * pendingListeners; the provider enable and disable callbacks only toggle gpsStopped.
     */
    private LocationListener legacyLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            recordLocation(location);
            // Only fixes whose provider is exactly gps are forwarded; null locations are recorded
            // by recordLocation but dropped.
            if (location != null && TextUtils.equals(location.getProvider(),
                    LocationManager.GPS_PROVIDER)) {
                // Forwarded when mock locations are allowed globally, or when
                // MockLocationFilter.checkLocation returns false for this fix; each pending
                // listener gets its own LocationRecord stamped with wall-clock time.
                if (LocationManager3.mockLocationEnabled || !MockLocationFilter.checkLocation(mContext, location)) {
                    for (LocationCallback callback : pendingListeners) {
                        callback.onLocation(
                                new LocationRecord(location, System.currentTimeMillis()));
                    }
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            gpsStopped = true;
        }

        @Override
        public void onProviderEnabled(String provider) {
            gpsStopped = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Latest status object kept by the GnssStatus callback; null before the first counted update
     * and after removeGnssCallback.
     */
    public GnssStatus getGnssStatus() {
        return gnssStatus;
    }

    /**
     * Receives the one fix from requestSingleUpdate. singleUpdating is the guard that keeps
     * requestSingleUpdate from stacking requests; it is cleared when a fix arrives or
     * stopSingleUpdate succeeds.
     */
    public class SingleUpdateListener implements LocationListener {

        private boolean singleUpdating = false;

        private SingleUpdateListener() {}

        public void setSingleUpdating(boolean singleUpdating) {
            this.singleUpdating = singleUpdating;
        }

        public boolean isSingleUpdating() {
            return singleUpdating;
        }

        @Override
        public void onLocationChanged(Location location) {
            recordLocation(location);
            if (isFilteredLocation(location)) {
                return;
            }
            // Only a valid fix cancels the queued last-known poll, so an invalid one leaves that
            // fallback in place.
            if(LocationUtils.isValidLocation(location)) {
                MainThread3.getWorker().removeCallbacks(lastKnownLocationTask);
            }
            // Clearing the flag, the 8000 ms timeout and the registration before onGpsLocation
            // leaves the next requestSingleUpdate free to register again.
            setSingleUpdating(false);
            cancelSingleUpdateTimeout();
            stopSingleUpdate();
            onGpsLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            onProviderStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LocLog.forceLogBamai("single::gps provider enabled");
            gpsStopped = false;
            // Provider state is mirrored into GpsInterruptionReporter's static fields and reported
            // with a _single suffix, so these events can be told apart from the continuous
            // listener's.
            GpsInterruptionReporter.gpsProviderStatus = "enabled_single";
            GpsInterruptionReporter.gpsProviderString = provider;
            GpsInterruptionReporter.reportProviderStatus(provider, "enabled_single");

        }

        @Override
        public void onProviderDisabled(String provider) {
            LocLog.forceLogBamai("single::gps provider disabled");
            gpsStopped = true;
            GpsInterruptionReporter.gpsProviderStatus = "disabled_single";
            GpsInterruptionReporter.gpsProviderString = provider;
            GpsInterruptionReporter.reportProviderStatus(provider, "disabled_single");
        }

    }

    private SingleUpdateListener singleUpdateListener = new SingleUpdateListener();


    private long lastLogTime = 0;

    private GpsManager() {}


    /**
     * Fallback poll that reads LocationManager's cached GPS fix and dispatches it like a live one
     * when it is fresh, not mocked and newer than lastLocation by more than gpsInterval. It
     * re-posts itself every gpsInterval while repeating is true; requestSingleUpdate(true) turns
     * repeating off for a one-shot check.
     */
    public class LastKnownLocationTask implements Runnable {

        private boolean repeating = true;

        private LastKnownLocationTask() {}

        @Override
        public void run() {
            if (mLocationManager == null) {
                return;
            }

            try {
                if (Guard.isLastKnownEnabled()) {
                    Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // && binds tighter than ||, so the fix passes when it is neither mock nor from
                    // a device with mock providers enabled, or when mock locations are allowed at
                    // all.
                    if (loc != null && (!LocationUtils.isMockLocation(loc) && !LocationUtils.isMockProviderEnabled(mContext) || LocationManager3.mockLocationEnabled)) {
                        long currentTime = LocationCollector.getInstance().getCurrentTime();
                        // The fix must be valid, younger than JsonUtil.LOCATION_MAX_AGE by the
                        // collector's clock, and pass this instance's filter chain.
                        if (LocationUtils.isValidLocation(loc)
                                && currentTime - loc.getTime() < JsonUtil.LOCATION_MAX_AGE
                                && applyFilters(loc) != null) {
                            LocationCollector.getInstance().recordSource(LocationSource.GPS, loc.getTime());
                            LocationRecorder2.record(loc);
                            // Dispatch only when the cached fix is clearly newer: with gpsInterval
                            // 1000 and lastLocation timed 10000, loc time must exceed 11050. A
                            // skipped fix is still recorded and added to the history cache.
                            if (lastLocation == null || loc.getTime() - 50 > lastLocation.getLocation().getTime() + gpsInterval) {
                                if (!isFilteredLocation(loc)) {
                                    lastLocation = new LocationRecord(loc, System.currentTimeMillis());
                                    // Only this path sets status 1 on the record; records built in
                                    // onGpsLocation do not call setStatus.
                                    lastLocation.setStatus(1);
                                    dispatchLocation(lastLocation);
                                    LocLog.logBamai("updateFromLastKnownLocation for gps success");
                                }
                            }
                            LocationHistoryCache.getInstance().addLocation(loc);
                        }
                    }
                }
                // Re-posted even when nothing was dispatched; an exception thrown earlier skips
                // the re-post, ending the chain until something posts the task again.
                if (repeating) {
                    MainThread3.getWorker().postDelayed(lastKnownLocationTask, gpsInterval);
                }

            } catch (Exception e) {
            }
        }

        public void setRepeating(boolean repeating) {
            this.repeating = repeating;
        }
    }

    private LastKnownLocationTask lastKnownLocationTask = new LastKnownLocationTask();

    /**
     * DeviceStatus delivers records back through this sink, which passes non-null ones to
     * notifyListeners; dispatchLocation hands fixes to DeviceStatus when fusion is active.
     */
    private final DeviceStatus.LocationSink locationSink =
            new DeviceStatus.LocationSink()
            {

                @Override
                public void deliver(LocationRecord loc) {
                    if (loc != null) {
                        notifyListeners(loc);
                    }
                }
            };

    /**
     * Main listener set; its size drives starting and stopping GPS, restarts and NoSignalTask
     * reporting. Copy-on-write allows iteration while listeners are added or removed, and adding
     * one twice has no effect.
     */
    public CopyOnWriteArraySet<LocationCallback> mListeners = new CopyOnWriteArraySet<LocationCallback>();
    public CopyOnWriteArraySet<GpsEventListener> gpsEventListeners = new CopyOnWriteArraySet<GpsEventListener>();
    /**
     * Legacy listeners, changed only via posts on MainThread3's dispatcher; they receive forwarded
     * raw fixes rather than the filtered lastLocation.
     */
    private List<LocationCallback> pendingListeners = new CopyOnWriteArrayList<>();

    /**
     * Throttle for satellite counting: true when the last counted update was under 950 ms ago, so
     * status callbacks are counted at most about once a second.
     */
    private boolean isRecentFix() {
        if (lastFixTime == 0) {
            return false;
        }
        return (LocationUtils.now() - lastFixTime < 950);
    }

    /**
     * True when a satellite summary was logged under 10 s ago.
     */
    private boolean isRecentSatelliteLog(){
        if( lastSatelliteLogTime == 0 ){
            return false;
        }
        return (LocationUtils.now() - lastSatelliteLogTime < 10 * 1000);
    }

    /**
     * Opens one GPS single-shot request on the worker looper and arms the 8000 ms timeout; does
     * nothing without a GPS provider or while a single update is already open. With auto true
     * (from DelayedRestartTask) it also queues one non-repeating last-known check 3800 ms later,
     * which a valid single fix cancels. Failures are reported as status codes via
     * handleGpsException.
     */
    private void requestSingleUpdate(boolean auto) {
        if (!gpsProviderAvailable) {
            return;
        }
        if(singleUpdateListener.isSingleUpdating()) {
            return;
        }
        try {
            mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, singleUpdateListener, MainThread3.getWorker().getLooper());
            // The flag is set only after the request call returns, so a throwing request leaves it
            // false and a later call can try again.
            singleUpdateListener.setSingleUpdating(true);
            MainThread3.getWorker().postDelayed(singleUpdateTimeoutTask, singleUpdateTimeout);
            if (auto) {
                this.lastKnownLocationTask.setRepeating(false);
                MainThread3.getWorker().postDelayed(this.lastKnownLocationTask, 3800);
            }
        } catch (SecurityException se) {
            handleGpsException(se);
        } catch (Throwable ex) {
            handleGpsException(ex);
        }
    }

    /**
     * Brings GPS up for the first listener. The provider check must pass before anything is
     * scheduled, and gpsStarted is set before updateGnssCallback because that method returns early
     * while it is false.
     */
    private void start() {
        if (mContext == null) {
            LocLog.forceLogBamai("GpsManager::mContext is null");
            return;
        }
        if (gpsStarted.get()) { // already started
            LocLog.forceLogBamai("GpsManager::mGpsStarted is true");
            return;
        }

        // A fresh LocationManager is fetched on every start because stop() nulls the field.
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        gpsProviderAvailable = LocationUtils.hasGpsProvider(mLocationManager);
        if (!gpsProviderAvailable) {
            LocLog.logBamai("initGpsListeners: does not found gps provider");
            GpsInterruptionReporter.gpsProviderStatus = "not_found";
            GpsInterruptionReporter.gpsProviderString = "not_has_provider";
            GpsInterruptionReporter.reportProviderStatus("not_has_provider", "not_found");
            return;
        }

        try {
            // The sendExtraCommand result is only logged, and any exception from it is ignored.
            LocLog.logBamai("using agps: " + mLocationManager.sendExtraCommand("gps", "force_xtra_injection", null));
        } catch (Exception e) {

        }

        gpsInterval = getConfiguredInterval();

        LocLog.forceLogBamai("GpsManager interval: LocConfessor Loop: - " + Guard.INTERVAL + ";Gps interval -" + gpsInterval);

        // HIGH_ACCURATE opens continuous updates, SAVE_GPS_POWER a single update with a
        // non-repeating last-known poll, and any other mode relies only on the repeating
        // last-known poll.
        Guard.LocateMode locateMode = Guard.getLocateMode();
        boolean autoRefresh;
        if (locateMode == Guard.LocateMode.HIGH_ACCURATE) {
            startContinuousGps();
            autoRefresh = true;
        } else if (locateMode == Guard.LocateMode.SAVE_GPS_POWER) {
            requestSingleUpdate(false);
            autoRefresh = false;
        } else {
            autoRefresh = true;
        }

        startTime = LocationUtils.now();
        this.lastKnownLocationTask.setRepeating(autoRefresh);
        // The first last-known poll waits gpsInterval plus 4025 ms; with gpsInterval 9000 that is
        // 13025 ms, leaving time for live fixes to arrive and cancel it.
        MainThread3.getWorker().postDelayed(this.lastKnownLocationTask, gpsInterval + 4000 + 25);

        // The created filter is added to this chain and removed again in stop(), so each start and
        // stop pair adds and removes one filter.
        locationSource = FilterFactory.create(mContext);
        addFilter(locationSource);

        fusionLocator =
                DeviceStatus.getInstance(mContext);
        fusionLocator.setLocationSink(locationSink);

        gpsStarted.set(true);

        updateGnssCallback();

        noSignalTimeout = ApolloConfig.getInstance().getNoSignalTimeout();
        filterLevel = ApolloConfig.getInstance().getFilterLevel();
        stopNtpForGps = ApolloConfig.getInstance().isStopNtpForGps();

        LocLog.forceLogBamai("locsdk_gps_long_time_no_signal_config:" + noSignalTimeout);
        LocLog.forceLogBamai("AB_ALLOW_HUAWEI_GPS_STATUS_LISTENER:" + gnssCallbackEnabled);
        LocLog.forceLogBamai("locsdk_simluate_gps_filter: filter_level " + filterLevel);
        LocLog.forceLogBamai("isApolloStopNTPForGPS: " + stopNtpForGps);

        GpsInterruptionReporter.init(mContext);

        // Index 0 is taken as the threshold and index 1 as the period, both in seconds; with no
        // array the reporter keeps its current values.
        double[] ret = ApolloConfig.getInstance().getInterruptionOmegaParams();
        if (ret != null) {
            GpsInterruptionReporter.interruptionThresholdSec = ret[0];
            GpsInterruptionReporter.prevInterruptionSec = ret[1];
            LocLog.forceLogBamai("GpsInterruptionOmegaUtils::gpsInterruptOmegaConfigParams:" + GpsInterruptionReporter.interruptionThresholdSec + "," + GpsInterruptionReporter.prevInterruptionSec);

        }
        if (GpsInterruptionReporter.interruptionThresholdSec > 0 && GpsInterruptionReporter.prevInterruptionSec > 0) {
            // History size is threshold divided by period, truncated: threshold 60 and period 5
            // give 12 entries; if the threshold is below the period the size is 0 and no periodic
            // task is started.
            int boundedSize = (int) (GpsInterruptionReporter.interruptionThresholdSec / GpsInterruptionReporter.prevInterruptionSec);
            LocLog.forceLogBamai("GpsInterruptionOmegaUtils::boundedSize:" + boundedSize);
            if (boundedSize > 0) {
                GpsInterruptionReporter.logHistory = new TimedMap<>(boundedSize);
                MainThread3.getWorker()
                        .postDelayed(interruptionOmegaTask,
                                (long) (GpsInterruptionReporter.prevInterruptionSec * 1000));
            }
        }
    }

    /**
     * Undoes what start() set up; returns early if GPS is not started or the LocationManager is
     * gone. An exception while removing updates is logged and the rest of the teardown still runs.
     */
    private void stop() {
        if (mContext == null || mLocationManager == null) {
            return;
        }

        if (!gpsStarted.get()) { // already stopped
            return;
        }

        try {
            // Both removals use mLocationManager, so they must run before it is nulled below.
            removeContinuousUpdates();
            stopAllUpdates();
        } catch (Throwable ex) {
            LocLog.logBamai("destroy exception, " + ex.getMessage());
        }

        removeGnssCallback();

        // With lastLocation cleared, the first last-known fix after the next start is dispatched
        // without the newer-than check.
        lastLocation = null;
        mLocationManager = null;
        MainThread3.getWorker().removeCallbacks(lastKnownLocationTask);
        removeFilter(locationSource);

        gpsStarted.set(false);

        //不是从restartGps()进的就取消断网
        if(!restarting) {
            MainThread3.getWorker().removeCallbacks(noSignalTask);
        }
        stopNtpForGps = false;
        gpsStopped = false;
        if (MainThread3.getWorker() != null) {
            MainThread3.getWorker().removeCallbacks(interruptionOmegaTask);
        }
    }

    /**
     * Called whenever continuous updates are removed; if a sampling window is open
     * (lastOmegaUploadTime non-zero) it reports the fix count with the window length in whole
     * seconds and closes the window. A window shorter than 1 s stays open.
     */
    private void reportInterruptionEnd() {
        if (VDRApolloProxy.isOnlyOpenESKFToFlp() && VDRApolloProxy.isEskfOmegaUpload()
                && UploadSampler.lastOmegaUploadTime != 0) {
            long currTime = System.currentTimeMillis();
            long duration = (currTime - UploadSampler.lastOmegaUploadTime) / 1000;
            if (duration > 0) {
                HashMap<String, Object> trackMap = new HashMap<>();
                trackMap.put("android_gnss_real_expect",
                        UploadSampler.sampleCount + "," + duration);
                trackMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
                trackMap.put("order_id", FlpManager.mOrderId);
                trackMap.put("driver_state", FlpManager.mDriverState);
                trackMap.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                ExtendedTracker.recordMap("pub_sensor_interruption_bt", trackMap);
                UploadSampler.lastOmegaUploadTime = 0;
                UploadSampler.resetSampleCount();
            }
        }
    }


    /**
     * Called on every continuous fix but reports at most once per registration, because
     * registerPending is cleared first; the value is whole seconds from requestLocationUpdates to
     * this first fix.
     */
    private void reportRegisterFailed() {
        if (VDRApolloProxy.isOnlyOpenESKFToFlp() && VDRApolloProxy.isEskfOmegaUpload() && registerPending) {
            registerPending = false;
            long currTime = System.currentTimeMillis();
            long duration = (currTime - registerStartTime) / 1000;
            HashMap<String, Object> trackMap = new HashMap<>();
            trackMap.put("android_gnss_register_status", duration);
            trackMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
            trackMap.put("order_id", FlpManager.mOrderId);
            trackMap.put("driver_state", FlpManager.mDriverState);
            trackMap.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
            ExtendedTracker.recordMap("pub_sensor_register_failed_bt", trackMap);
        }
    }

    /**
     * Counts each continuous fix into UploadSampler. The first call only opens a window at that
     * fix time; once a later fix is 900000 ms (15 min) past the window start, it reports the count
     * with sampleLimit, restarts the window at that fix and resets the count. Times here are fix
     * times, whereas reportInterruptionEnd uses wall-clock time.
     */
    private void reportOmegaInterruption(long currTime) {
        if (VDRApolloProxy.isOnlyOpenESKFToFlp() && VDRApolloProxy.isEskfOmegaUpload()) {
            UploadSampler.sampleCount++;
            if (UploadSampler.lastOmegaUploadTime != 0) {
                if (currTime - UploadSampler.lastOmegaUploadTime  >= 900000L) {
                    HashMap<String, Object> trackMap = new HashMap<>();
                    trackMap.put("android_gnss_real_expect",
                            UploadSampler.sampleCount + "," + UploadSampler.sampleLimit);
                    trackMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
                    trackMap.put("order_id", FlpManager.mOrderId);
                    trackMap.put("driver_state", FlpManager.mDriverState);
                    trackMap.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                    ExtendedTracker.recordMap("pub_sensor_interruption_bt", trackMap);

                    UploadSampler.lastOmegaUploadTime = currTime;
                    UploadSampler.resetSampleCount();
                }
            } else {
                UploadSampler.lastOmegaUploadTime = currTime;
            }
        }
    }

    /**
     * Full restart with a 2000 ms gap; does nothing if no listener is registered.
     */
    public void reset() {
        restartGps(2000);
    }

    /**
     * Stops at once and restarts after delayMillis on the worker, holding the instance lock so the
     * restart cannot interleave with start(listener) or stop(listener). If every listener left
     * during the gap, GPS stays off and the NoSignalTask that stop() kept is removed. restarting
     * stays true across the whole gap.
     */
    private void restartGps(long delayMillis) {
        if (mListeners.size() > 0) {
            restarting = true;
            stop();
            MainThread3.getWorker().postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (GpsManager.this) {
                        if (mListeners.size() > 0) {
                            LocLog.logBamai("restart gps->start");
                            start();
                        } else {
                            MainThread3.getWorker().removeCallbacks(noSignalTask);
                        }
                        restarting = false;
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Routes a fix either through DeviceStatus, which delivers back via locationSink, or straight
     * to listeners when there is no locator or it reports isNegOneStrategy; only one of the two
     * paths runs per call.
     */
    private void dispatchLocation(LocationRecord loc) {
        if (fusionLocator != null && !fusionLocator.isNegOneStrategy()) {
            fusionLocator.handleLocation(loc);
        } else {
            notifyListeners(loc);
        }
    }

    private void notifyListeners(LocationRecord loc) {
        for (LocationCallback pl : mListeners) {
            if (pl != null) {
                pl.onLocation(loc);
            }
        }
    }

    private void reportProviderStatus(String provide, int status) {
        LocationStatusNotifier.getInstance().sendStatus(provide, status);
    }

    /**
     * Returns false on every path, so callers never drop a fix here; the only effect is that at
     * filterLevel 2 with system location off it calls LocationUtils.ensureLocationEnabled. Fixes
     * without extras skip even that.
     */
    private boolean isFilteredLocation(Location newLoc) {

        if( newLoc == null || newLoc.getExtras() == null ){
            return false;
        }
        int level = this.filterLevel;
        if (level == 1 || level == 2) {
            if( level == 2 && !LocationUtils.isLocationEnabled(mContext) ) {
                LocationUtils.ensureLocationEnabled(mContext);
            } else if(level == 1 && !LocationUtils.isLocationEnabled(mContext) ) {
                return false;
            }
        }
        return false;
    }

    /**
     * Common handler for continuous and single fixes. It rejects invalid fixes and, unless mocks
     * are allowed, mock ones, and logs at most every 15 s; only a fix that passes applyFilters
     * becomes lastLocation, stamped with wall-clock time, and is dispatched.
     */
    private void onGpsLocation(Location newLoc) {
        lastCallbackTime = LocationUtils.now();
        if(!LocationUtils.isValidLocation(newLoc)) {
            return;
        }
        boolean isMock = LocationUtils.isMockLocation(newLoc);
        // The mock flag is recorded before the mock check, so it reflects this fix even when the
        // fix is then dropped.
        LocationUtils.setMockFlag(isMock);
        if(isMock && !LocationManager3.mockLocationEnabled) {
            LocLog.forceLogBamai("on gps callback, mock loc and disable mock!");
            return;
        }
        long timeNow = System.currentTimeMillis();
        if (timeNow - lastLogTime > 15 * 1000) {
            StringBuilder sb = new StringBuilder();
            sb.append("-onLocationChanged-: type gps, location: ");
            sb.append(newLoc.getLongitude()).append(",").append(newLoc.getLatitude()).append(", ");
            sb.append(newLoc.getSpeed()).append(", ").append(newLoc.getBearing()).append(", ");
            sb.append(newLoc.getAccuracy()).append(", ").append(newLoc.getTime());
            String msg = sb.toString();
            UgcLogger.getInstance().logForUploadUGC(msg);
            LocLog.forceLogBamai(msg);
            lastLogTime = timeNow;
        }

        // Only filter-approved fixes reach lastLocation, the listeners, the status checker and the
        // history cache.
        if (applyFilters(newLoc) != null) {
            LocationCollector.getInstance().recordSource(LocationSource.GPS, newLoc.getTime());
            updateNtp(newLoc);
            long now = System.currentTimeMillis();
            lastLocation = new LocationRecord(newLoc, now);
            dispatchLocation(lastLocation);
            GpsStatusChecker.getInstance(mContext).updateTime(now);
            LocationHistoryCache.getInstance().addLocation(newLoc);
        }

        // Runs even when applyFilters rejected the fix, but not for invalid or dropped mock fixes
        // that returned above.
        if (locationForwarding) {
            legacyLocationListener.onLocationChanged(newLoc);
        }
    }

    /**
     * LocationRecorder2.record runs unless all three hold: stopNtpForGps from config, the GPS last
     * reported stopped or disabled, and SdkInfoFacade.isProxyEnabled true.
     */
    private void updateNtp(Location loc) {
        boolean ntpEnabled = true;
        if (stopNtpForGps) {
            boolean isFlpAlive = SdkInfoFacade.isProxyEnabled(mContext);
            if (gpsStopped && isFlpAlive) {
                ntpEnabled = false;
                LocLog.forceLogBamai("stop ntp time update for gps");
            }
        }
        if (ntpEnabled) {
            LocationRecorder2.record(loc);
        }
    }

    /**
     * Stores the current call stack with the fix whenever LocationSnapshot reports its stored
     * entry expired; a SecurityException is printed and ignored.
     */
    private void recordLocation(Location location) {
        if (LocationSnapshot.getInstance().isExpired()) {
            try {
                LocationSnapshot.getInstance().store(Thread.currentThread().getStackTrace(), location);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts GPS only for the first listener; start() runs before the add, so the set is still
     * empty at the check. Null listeners are ignored.
     */
    public synchronized void start(LocationCallback listener) {
        if (listener == null) {
            return;
        }
        if (mListeners.size() == 0) {
            start();
        }
        mListeners.add(listener);
    }

    /**
     * Stops GPS once the last listener is removed; removing an unknown listener from an empty set
     * also calls stop(), which returns early when GPS is not started.
     */
    public synchronized void stop(LocationCallback listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
        if (mListeners.size() == 0) {
            stop();
        }
    }

    /**
     * Changes are posted to MainThread3's dispatcher, so they apply later and in post order;
     * forwarding turns on with the first pending listener.
     */
    public void addLegacyListener(final Context context, final LocationCallback listener) {
        MainThread3.getDispatcher().post(new Runnable() {
            @Override
            public void run() {
                pendingListeners.add(listener);
                if (pendingListeners.size() == 1) {
                    enableLocationForwarding(context);
                }
            }
        });
    }

    /**
     * Forwarding turns off whenever the list is empty after the removal, even if the listener was
     * not in it.
     */
    public void removeLegacyListener(final Context context, final LocationCallback listener) {
        MainThread3.getDispatcher().post(new Runnable() {
            @Override
            public void run() {
                pendingListeners.remove(listener);
                if (pendingListeners.size() == 0) {
                    disableLocationForwarding(context);
                }
            }
        });
    }

    private void enableLocationForwarding(Context context) {
        locationForwarding = true;
    }

    private void disableLocationForwarding(Context context) {
        locationForwarding = false;
    }

    /**
     * Time of the last counted satellite update, not of the last location fix.
     */
    public long getLastFixTime() {
        return lastFixTime;
    }

    public synchronized void addGpsEventListener(GpsEventListener gpsEventListener) {
        gpsEventListeners.add(gpsEventListener);
    }

    public synchronized void removeGpsEventListener(GpsEventListener gpsEventListener) {
        gpsEventListeners.remove(gpsEventListener);
    }

    /**
     * Replaces any previous continuous registration with a new listener on the worker looper, with
     * no distance threshold. Under isOnlyOpenESKFToFlp it also starts the registration timer read
     * by reportRegisterFailed.
     */
    private void startContinuousGps() {
        try {
            removeContinuousUpdates();

            continuousListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    recordLocation(location);
                    if (isFilteredLocation(location)) {
                        return;
                    }
                    // As in the single listener, only a valid fix cancels the pending poll; the
                    // re-post below then restarts the fallback countdown.
                    if(LocationUtils.isValidLocation(location)) {
                        MainThread3.getWorker().removeCallbacks(lastKnownLocationTask);
                    }
                    onGpsLocation(location);
                    //GPS成功定位后, 延时去执行LastKnownLocation,如GPS未定位或者未上传, 则强制调用lastknown
                    MainThread3.getWorker().postDelayed(lastKnownLocationTask, gpsInterval + 4000);
                    // Interruption and sampling reports run for every callback that passed the
                    // filter check, including invalid fixes; only reportOmegaInterruption needs a
                    // non-null location.
                    GpsInterruptionReporter.checkGpsInterruption(location);
                    reportRegisterFailed();
                    if (location != null) {
                        reportOmegaInterruption(location.getTime());
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    onProviderStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    LocLog.forceLogBamai("startContinuousGpsLocate::gps provider enabled");
                    gpsStopped = false;
                    // Unlike the single listener, the stored status is plain enabled or disabled
                    // while the reported one carries the _continuous suffix.
                    GpsInterruptionReporter.gpsProviderStatus = "enabled";
                    GpsInterruptionReporter.gpsProviderString = provider;
                    GpsInterruptionReporter
                            .reportProviderStatus(provider, "enabled_continuous");
                }

                @Override
                public void onProviderDisabled(String provider) {
                    LocLog.forceLogBamai("startContinuousGpsLocate::gps provider disabled");
                    gpsStopped = true;
                    GpsInterruptionReporter.gpsProviderStatus = "disabled";
                    GpsInterruptionReporter.gpsProviderString = provider;
                    GpsInterruptionReporter.reportProviderStatus(provider, "disabled_continuous");
                }
            };
            // Fast mode asks for 200 ms updates regardless of the configured interval.
            long minTime = gpsInterval;
            if (LocationUtils.isFastMode(mContext)) {
                minTime = 200;
            }
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    minTime, 0f, continuousListener, MainThread3.getWorker().getLooper());
            if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
                registerPending = true;
                registerStartTime = System.currentTimeMillis();
            }
        } catch (SecurityException se) {
            handleGpsException(se);
        } catch (Throwable ex) {
            handleGpsException(ex);
        }
    }

    /**
     * Closes any open sampling window even when there is no continuous listener.
     */
    private void removeContinuousUpdates() {
        if (continuousListener != null) {
            mLocationManager.removeUpdates(continuousListener);
        }
        reportInterruptionEnd();
    }

    /**
     * With no open request this removes nothing; a failure is logged and leaves singleUpdating
     * unchanged.
     */
    private void stopSingleUpdate() {
        if (!gpsProviderAvailable) {
            return;
        }
        try {
            mLocationManager.removeUpdates(singleUpdateListener);
            singleUpdateListener.setSingleUpdating(false);
        } catch (Throwable ex) {
            LocLog.logBamai("remove single GPS exception, " + ex.getMessage());
        }
    }

    /**
     * Cancels the single update and both pending tasks tied to it; continuous updates are removed
     * separately by removeContinuousUpdates.
     */
    private void stopAllUpdates() {
        stopSingleUpdate();
        cancelDelayedRestart();
        cancelSingleUpdateTimeout();
    }

    /**
     * Maps permission failures to status 512 and any other failure to 1024, reported for the gps
     * provider.
     */
    private void handleGpsException(Throwable e) {
        LocLog.logBamai("initGpsListeners exception, " + e.getMessage());
        int status = (e instanceof SecurityException) ? 512 : 1024;
        reportProviderStatus(LocationManager.GPS_PROVIDER, status);
    }

    /**
     * Guard.INTERVAL capped at 9000 ms: 15000 becomes 9000, while 5000 stays 5000.
     */
    private long getConfiguredInterval() {
        long interval = Guard.INTERVAL;
        if (interval > 9000) {
            interval = 9000;
        }
        return interval;
    }

    private void cancelSingleUpdateTimeout() {
        MainThread3.getWorker().removeCallbacks(singleUpdateTimeoutTask);
    }

    private void cancelDelayedRestart() {
        MainThread3.getWorker().removeCallbacks(delayedRestartTask);
    }

    /**
     * Queues a single-update request 4000 ms before the given delay, clamped at 0: 10000 gives
     * 6000 ms, 3000 gives 0. Posting again queues another run; stopAllUpdates removes all queued
     * runs of the task.
     */
    public void scheduleDelayedRestart(long delayMill) {
        long adjustDelayMill = delayMill - 4000;
        if (adjustDelayMill <= 0) {
            adjustDelayMill = 0;
        }
        MainThread3.getWorker().postDelayed(delayedRestartTask, adjustDelayMill);
    }

    /**
     * Registers the GnssStatus callback and the NMEA listener on the worker's handler and arms the
     * no-signal watchdog. The registered flag is set before trying, so a failed attempt is not
     * repeated until removeGnssCallback clears it; exceptions are swallowed.
     */
    private void addGnssCallback() {
        if (gnssCallbackRegistered) {
            return;
        }
        gnssCallbackRegistered = true;
        try {
            if (mLocationManager != null) {
                LocLog.forceLogBamai("GpsManager:addGpsExtendInfoListener");
                gnssCallback = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        lastCallbackTime = LocationUtils.now();

                        if (mLocationManager == null) {
                            return;
                        }
                        // Updates are ignored while the GPS provider is disabled, so they also do
                        // not re-arm the watchdog.
                        if (!LocationProviderChecker.getInstance().isProviderEnabled(mContext, LocationManager.GPS_PROVIDER)) {
                            return;
                        }

                        // 刷新连续没有信号时的一次延时任务
                        MainThread3.getWorker().removeCallbacks(noSignalTask);
                        MainThread3.getWorker().postDelayed(noSignalTask, noSignalTimeout);

                        // The watchdog is re-armed on every update before this throttle, so
                        // throttled updates still count as signal.
                        if (isRecentFix()) {
                            return;
                        }
                        lastFixTime = LocationUtils.now();

                        gnssStatus = status;
                        // Totals restart at 0 on each counted pass. Example: three satellites at
                        // 30, 35 and 40 dB-Hz, the last two used in the fix, give level 105, used
                        // sum 75, count 3 and used count 2.
                        mGpsSignalLevel = 0;
                        usedSatelliteSignalSum = 0;
                        satelliteCount = 0;
                        usedSatelliteCount = 0;
                        int count = status.getSatelliteCount();
                        for (int i = 0; i < count; i++) {
                            mGpsSignalLevel += status.getCn0DbHz(i);
                            satelliteCount++;
                            if (status.usedInFix(i)) {
                                usedSatelliteCount++;
                                usedSatelliteSignalSum += status.getCn0DbHz(i);

                                if(status.getConstellationType(i) == GnssStatus.CONSTELLATION_BEIDOU) {
                                    beidouUsedInFix = true;
                                    lastBeidouTime = LocationUtils.now();
                                }
                            }
                        }

                        // Logs when the 10 s log throttle has lapsed, or on every counted pass
                        // while fewer than 6 satellites are used in the fix.
                        if (!isRecentSatelliteLog() || usedSatelliteCount < 6) {
                            lastSatelliteLogTime = LocationUtils.now();
                            String msg = "gps onSatelliteStatusChanged satellite number:("
                                    + usedSatelliteCount + ")/" + satelliteCount + " level:"
                                    + mGpsSignalLevel + "," + usedSatelliteSignalSum;
                            UgcLogger.getInstance().logForUploadUGC(msg);
                            LocLog.forceLogBamai(msg);
                        }
                    }

                    @Override
                    public void onStarted() {
                        LocLog.logBamai("gps event onStarted");
                        lastCallbackTime = LocationUtils.now();
                    }

                    @Override
                    public void onStopped() {
                        LocLog.logBamai("gps event onStopped");
                        lastCallbackTime = LocationUtils.now();

                        //不是从restartGps()进的就取消断网
                        if(!restarting) {
                            MainThread3.getWorker().removeCallbacks(noSignalTask);
                        }
                    }

                    @Override
                    public void onFirstFix(int ttffMillis) {
                        LocLog.logBamai("gps event onFirstFix");
                        lastCallbackTime = LocationUtils.now();
                    }
                };
                // Registered on the worker's thread handler, the same worker that runs the
                // location listeners and scheduled tasks.
                mLocationManager.registerGnssStatusCallback((GnssStatus.Callback)gnssCallback, MainThread3.getWorker().getThreadHandler());

                // During a restart the watchdog posted before stop() is still queued, so no second
                // one is added here.
                if(!restarting) {
                    MainThread3.getWorker().postDelayed(noSignalTask, noSignalTimeout);
                }

                // Each NMEA sentence is passed unchanged, with its timestamp, to every
                // GpsEventListener via onGpsEvent.
                mNmeaMessageListener = new OnNmeaMessageListener() {
                    @Override
                    public void onNmeaMessage(String message, long timestamp) {
                        onGpsEvent(message, timestamp);
                    }
                };
                mLocationManager.addNmeaListener((OnNmeaMessageListener) mNmeaMessageListener, MainThread3.getWorker().getThreadHandler());
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Unregisters both callbacks and keeps the watchdog only during a restart. Returns at once if
     * nothing is registered.
     */
    private void removeGnssCallback() {
        if (!gnssCallbackRegistered) {
            return;
        }
        gnssCallbackRegistered = false;
        try {
            if (mLocationManager != null) {
                LocLog.forceLogBamai("GpsManager:removeGpsStatusListener");
                if (gnssCallback != null) {
                    mLocationManager.unregisterGnssStatusCallback((GnssStatus.Callback) gnssCallback);
                }
                // cancel noSignalTask if not restart,then cancel observe satellite
                if (!restarting) {
                    MainThread3.getWorker().removeCallbacks(noSignalTask);
                }

                if (mLocationManager != null && mNmeaMessageListener != null) {
                    mLocationManager.removeNmeaListener((OnNmeaMessageListener) mNmeaMessageListener);
                }
            }
        } catch (Exception ex) {
        }
        // This reset runs even if unregistration threw, so the getters report no status
        // afterwards.
        providerStatus = -1;
        gpsStatus = null;
        gnssStatus = null;
    }

    /**
     * Fires singleUpdateTimeout ms after a single request; removing the request also clears
     * singleUpdating so the next request can go out.
     */
    public class SingleUpdateTimeoutTask implements Runnable {
        private SingleUpdateTimeoutTask() {}

        @Override
        public void run() {
            stopSingleUpdate();
        }
    }

    /**
     * Watchdog run after noSignalTimeout with no satellite update; it reports status 1536 for gps
     * only while listeners remain and does not re-post itself.
     */
    public class NoSignalTask implements Runnable {
        private NoSignalTask() {}

        @Override
        public void run() {
            if (mListeners.size() > 0) {
                reportProviderStatus(LocationManager.GPS_PROVIDER, 1536);
            }
        }
    }

    /**
     * Handles provider status for the gps provider only; each known case reports a code to
     * LocationStatusNotifier and mirrors the state into GpsInterruptionReporter. Other status
     * values are stored in providerStatus but not reported.
     */
    private void onProviderStatusChanged(String provider, int status, Bundle extras) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            providerStatus = status;
            switch (status) {
                case 2: // AVAILABLE
                    reportProviderStatus(LocationManager.GPS_PROVIDER, 768);
                    LocLog.forceLogBamai("gps provider available");
                    GpsInterruptionReporter.gpsProviderStatus = "available";
                    GpsInterruptionReporter.gpsProviderString = provider;
                    GpsInterruptionReporter.reportProviderStatus(provider, "available");
                    break;
                case 0: // OUT_OF_SERVICE
                    reportProviderStatus(LocationManager.GPS_PROVIDER, 1024);
                    LocLog.forceLogBamai("gps provider out of service");
                    GpsInterruptionReporter.gpsProviderStatus = "out_of_service";
                    GpsInterruptionReporter.gpsProviderString = provider;
                    GpsInterruptionReporter.reportProviderStatus(provider, "out_of_service");
                    //如果restartGps()进入的就不取消断网
                    if(!restarting) {
                        MainThread3.getWorker().removeCallbacks(noSignalTask);
                    }
                    break;
                case 1: // TEMPORARILY_UNAVAILABLE
                    reportProviderStatus(LocationManager.GPS_PROVIDER, 1280);
                    LocLog.forceLogBamai("gps provider temporarily unavailable");
                    GpsInterruptionReporter.gpsProviderStatus = "temporarily_unavailable";
                    GpsInterruptionReporter.gpsProviderString = provider;
                    GpsInterruptionReporter.reportProviderStatus(provider, "temporarily_unavailable");
                    break;
            }
        }
    }

    /**
     * Posted by scheduleDelayedRestart; requests a single update with auto true, which also
     * schedules a one-shot last-known check.
     */
    public class DelayedRestartTask implements Runnable {
        private DelayedRestartTask() {}

        @Override
        public void run() {
            requestSingleUpdate(true);
        }
    }

    /**
     * Receives NMEA sentences with their timestamps from onGpsEvent.
     */
    public interface GpsEventListener {

        void onGpsEvent(String gpsEvent, long currentTimeMs);

        void onGpsTimeout();
    }

    private void onGpsEvent(String event, long timestamp) {
        for (GpsEventListener gpsEventListener : gpsEventListeners) {
            gpsEventListener.onGpsEvent(event, timestamp);
        }
    }

    /**
     * Legacy GpsStatus counterpart of the GnssStatus callback: ignores events after stop or while
     * the provider is disabled, tracks started and stopped in gpsStopped, and on satellite status
     * re-arms the watchdog and, at most every 950 ms, recounts satellites. Sums here use SNR
     * rather than C/N0, and this path does not track Beidou.
     */
    private void handleGpsEvent(int eventType) {
        if (mLocationManager == null) {
            return;
        }

        if (!LocationProviderChecker.getInstance().isProviderEnabled(mContext, LocationManager.GPS_PROVIDER)) {
            return;
        }
        switch (eventType) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                LocLog.logBamai("gps event first fix");
                break;
            case GpsStatus.GPS_EVENT_STARTED:
                LocLog.logBamai("gps event started");
                gpsStopped = false;
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                LocLog.logBamai("gps event stopped");

                //不是从restartGps()进的就取消断网
                if(!restarting) {
                    MainThread3.getWorker().removeCallbacks(noSignalTask);
                }
                gpsStopped = true;
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // 刷新连续没有信号时的一次延时任务
                MainThread3.getWorker().removeCallbacks(noSignalTask);
                MainThread3.getWorker().postDelayed(noSignalTask, noSignalTimeout);

                if (isRecentFix()) {
                    return;
                }

                try {
                    lastFixTime = LocationUtils.now();
                    mGpsSignalLevel = 0;
                    usedSatelliteSignalSum = 0;

                    // The status is fetched fresh on each counted event and kept for getGpsStatus.
                    gpsStatus = mLocationManager.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();

                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    satelliteCount = 0;
                    usedSatelliteCount = 0;
                    // The loop is bounded both by the iterator and by getMaxSatellites.
                    while (iters.hasNext() && satelliteCount <= maxSatellites) {
                        GpsSatellite sat = iters.next();
                        mGpsSignalLevel += sat.getSnr();
                        satelliteCount++;
                        if (sat.usedInFix()) {
                            usedSatelliteCount++;
                            usedSatelliteSignalSum += sat.getSnr();
                        }
                    }
                    if( !isRecentSatelliteLog() ) {
                        lastSatelliteLogTime = LocationUtils.now();
                        LocLog.forceLogBamai("gps satellite number:(" + usedSatelliteCount + ")/" + satelliteCount + " level:" + mGpsSignalLevel + "," + usedSatelliteSignalSum);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Must be called before start(listener); start() logs and returns without a context.
     */
    public void init(Context context) {
        mContext = context;
    }

    public GpsStatus getGpsStatus() {
        return gpsStatus;
    }

    public long getLastCallbackTime() {
        return lastCallbackTime;
    }

    public long getGpsInterval() {
        return gpsInterval;
    }

    public LocationRecord getLastLocation() {
        return lastLocation;
    }

    public int getProviderStatus() {
        return providerStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * True only within 2000 ms of a counted update that used a Beidou satellite; the flag itself
     * is never cleared.
     */
    public boolean hasRecentBeidouFix() {
        if (LocationUtils.now() - lastBeidouTime < 2000) {
            return beidouUsedInFix;
        }
        return false;
    }

    /**
     * Restarts with a 500 ms gap only while running and when the configured interval differs from
     * the one in use; start() then picks up the new value.
     */
    public void resetGps() {
        if (!gpsStarted.get()) {
            return;
        }
        long gpsIntervalNew = getConfiguredInterval();
        if (gpsInterval == gpsIntervalNew) {
            return;
        }

        LocLog.forceLogBamai("reset gps : gps interval " + gpsInterval + " -> " + getConfiguredInterval());

        restartGps(500);
    }

    /**
     * Decides whether satellite monitoring should run, and does nothing until start() has set
     * gpsStarted. With the config flag on it always registers.
     */
    public void updateGnssCallback() {
        if (!gpsStarted.get()) {
            return;
        }

        if (gnssCallbackEnabled) {
            addGnssCallback();
        } else {
            // Without the config flag it unregisters only when last-known polling is off, system
            // location is on and the OS is Android 10 (API 29) or later, and registers in every
            // other case.
            if (!Guard.isLastKnownEnabled() && LocationUtils.isLocationEnabled(mContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                removeGnssCallback();
            } else {
                addGnssCallback();
            }
        }
    }

    /**
     * Each satellite getter returns the last counted value only while it is under 5000 ms old,
     * else -1; counting itself happens at most every 950 ms.
     */
    public float getGpsSignalLevel() {
        if (LocationUtils.now() - lastFixTime < 5000)
            return mGpsSignalLevel;
        return -1;
    }

    public float getUsedSignalLevel(){
        if (LocationUtils.now() - lastFixTime < 5000)
            return usedSatelliteSignalSum;
        return -1;
    }

    public int getSatelliteCountNow() {
        if (LocationUtils.now() - lastFixTime < 5000)
            return satelliteCount;
        return -1;
    }

    public int getUsedSatelliteCountNow() {
        if (LocationUtils.now() - lastFixTime < 5000)
            return usedSatelliteCount;
        return -1;
    }

    /**
     * Receiver for fixes, shared by mListeners and pendingListeners.
     */
    public interface LocationCallback {

        void onLocation(LocationRecord loc);
    }
}
