/*
 * Runs a process-wide location service as a lazily created singleton: it keeps a set of tagged
 * callbacks, starts or reuses a LocConfig engine, and passes engine results on to those callbacks.
 * Public request methods check their input on the caller's thread, then post the real work
 * (startLocate, addListenerWithTag, removeListener) to the MainThread3 main thread. Tagged
 * callbacks share one internal defaultListener, registered under defaultOptions, whose biz tag
 * builds up the tags joined by '|'. That listener relays each location or status to every stored
 * callback and then clears the set. Fusion (FLP) stays on while either the all-scene flag or the
 * navigation flag is set, and goes off only when both are cleared.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.didi.sdk.util.SystemUtil;
import com.didi.vdr.VDRApolloProxy;
import com.fenrano.api.geocoder.RegeocodeResult;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class LocationManager3 implements AppLifecycleMonitor.StateListener, LocationClient {

    private final int mode = 1;
    /**
     * Static and overwritten with the application context on every getInstance call, even after
     * the singleton exists; the static getters return whatever was stored last.
     */
    private static Context appContext;
    private final Object lock = new Object();
    /**
     * Set true at the end of startLocService and false in releaseResources; config setters check
     * it, and startLocate uses it to choose between adding a request and starting the service.
     */
    private boolean running = false;
    /**
     * Ensures SdkInitializer.init runs at most once for this instance, even across stop and
     * restart cycles.
     */
    private boolean engineInitialized = false;
    /**
     * Created lazily in startLocService and nulled in releaseResources, so a start after a release
     * builds a fresh engine.
     */
    private LocConfig locateEngine = null;
    private TraceService helper = null;
    /**
     * Passed as true only to the first LocConfig built; any engine rebuilt after a release
     * receives false.
     */
    private boolean firstStart = true;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile LocationManager3 instance = null;
    /**
     * Written by setNetworkEnabled; static, so one value is shared by the whole process.
     */
    public static boolean mockLocationEnabled = false;  // 模拟和真实定位开关
    /**
     * flpStarted and navStarted are the two reasons to keep FLP on; each stop path turns FLP off
     * only when the other flag is false.
     */
    private boolean flpStarted = false;
    private boolean navStarted = false;
    public static boolean locDriftEnabled = false;  // 漂移定位开关
    /**
     * Wall-clock milliseconds, stamped at each startLocService call.
     */
    public static volatile long lastStartTime = 0;
    /**
     * lastDriftCheckTime and driftAndLowConfidence cache the result of isLocationReady for one
     * configured interval.
     */
    private long lastDriftCheckTime = 0;
    private boolean driftAndLowConfidence = false;
    /**
     * Overwritten by setSdkVersion; getApiKey does not read it.
     */
    public static String apiKey = "test";
    /**
     * Tagged callbacks added through requestLocationWithTag; being a HashSet, adding the same
     * callback twice stores it once.
     */
    private HashSet<LocationCallback> listeners;
    /**
     * Single callback registered with the engine on behalf of every tagged callback in listeners.
     */
    private LocationCallback defaultListener;
    /**
     * Shared options used for every tagged request; its biz tag grows with each added callback and
     * is reset in clearListeners.
     */
    private LocateResult defaultOptions;

    /**
     * Stores the application context, sets up HTTP, cache, logging, event bus and lifecycle
     * helpers, builds the relay listener and the default options, and registers itself for
     * foreground/background changes.
     */
    private LocationManager3(Context context) {
        appContext = context.getApplicationContext();
        LocHttpClient.init(context);
        LocationCacheManager.getInstance().init(appContext);
        LocLog.init(appContext);
        listeners = new HashSet<>();
        defaultListener = new LocationCallback() {
            @Override
            public void onStatus(int requestType, NlpParams status) {
                // Relays the status to every tagged callback and then clears them, so each batch
                // of tagged callbacks gets a single result before the set is emptied.
                LocationManager3.dispatchResult(LocationManager3.this, requestType, status);
                LocationManager3.clearListenersOf(LocationManager3.this);
            }

            @Override
            public void onLocation(BusinessInfo location) {
                // Same one-shot relay as onStatus, but for a location fix.
                LocationManager3.dispatchLocationTo(LocationManager3.this, location);
                LocationManager3.clearListenersOf(LocationManager3.this);

            }

            @Override
            public void onError(String sdkKey, int errorCode, String errorMsg) {

            }
        };
        // getLocationOptions returns a new LocateResult, so defaultOptions is never shared with
        // callers.
        defaultOptions = getLocationOptions();
        defaultOptions.setIntervalMode(LocateResult.IntervalMode.HIGH_FREQUENCY);
        defaultOptions.setOpenGps(true);
        LocEventBus.getInstance().init(context);
        AppLifecycleMonitor.getInstance().init(context);
        SystemUtil.init(context.getApplicationContext());
        AppLifecycleMonitor.getInstance().addListener(this);
        LocLog.logBamai("DIDILocationManager single instance constructed!!");
    }

    /**
     * Returns null for a null context; otherwise refreshes appContext and builds the singleton
     * once under the class lock.
     */
    public static LocationManager3 getInstance(Context context) {
        if (context == null) {
            return null;
        }
        appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (LocationManager3.class) {
                if (instance == null) {
                    instance = new LocationManager3(appContext);
                }
            }
        }
        return instance;
    }

    public static Context getCurrentContext() {
        return appContext;
    }

    @Override
    public String getApiKey() {
        // Returns a fixed string, independent of the apiKey field that setSdkVersion writes.
        return "202504231709";
    }

    @Override
    public void setGpsEnabled(boolean enabled) {
        LocationUtils.setGpsEnabled(enabled);
    }

    @Override
    public void setWifiEnabled(boolean enabled) {
        // Ignored while the service is running.
        if (running) return;
        LocationUtils.setWifiEnabled(enabled);
    }

    @Override
    public void setNetworkEnabled(boolean enabled) {
        // Writes the static mockLocationEnabled flag; when enabling, the current stack trace is
        // logged so the caller appears in the log.
        mockLocationEnabled = enabled;
        if (enabled) {
            LocLog.logBamai("enable mock location:\n" + Log.getStackTraceString(new Exception()));
        }
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
        LocLog.forceLogBamai("enableLocDrift: " + enabled);
        // Writes the static locDriftEnabled flag, logged unconditionally.
        locDriftEnabled = enabled;
    }

    @Override
    public void setSdkVersion(String sdkVersion) {
        apiKey = sdkVersion;
    }

    @Override
    public void setPackageName(String apk_name) {
        LocationUtils.setPackageName(appContext, apk_name);
    }

    @Override
    public void setCoordinateType(int coordinate) {
        if (running) return;
        // Only 0 and 1 are accepted; any other value, or any call while running, is ignored
        // without notice.
        if (coordinate == 1 || coordinate == 0) {
            LocationUtils.setCoordinateType(coordinate);
        }
    }

    @Override
    @Deprecated
    public void setUserId(String userId) {
        ApolloConfig.getInstance().setUserId(userId);
    }

    @Override
    @Deprecated
    public void setOnceEnabled(boolean enable) {

    }

    @Override
    public int getFlpAllSceneDelayTime() {
        // Returns 0 when the all-scene-to-FLP flag is off, otherwise the configured delay from
        // VDRApolloProxy.
        if (!VDRApolloProxy.isEskfAllSceneToFlp()) {
            LocLog.forceLogBamai("LocManager::getFlpAllSceneDelayTime,no all scene");
            return 0;
        }
        int delayTime = VDRApolloProxy.getFlpAllSceneDelayTime();
        LocLog.forceLogBamai("LocManager::getFlpAllSceneDelayTime::delayTime" + delayTime);
        return delayTime;
    }

    @Override
    public void startFlp() {
        // No-op unless the all-scene flag is on; sets flpStarted before enabling FLP so stop paths
        // can see it.
        if (!VDRApolloProxy.isEskfAllSceneToFlp()) {
            LocLog.forceLogBamai("LocManager::startFlp,no all scene");
            return;
        }
        LocLog.forceLogBamai("LocManager::startFlp");
        flpStarted = true;
        setFlpEnabled(true);
        showToast("全场景开启融合定位");
    }

    @Override
    public synchronized void stopFlp() {
        if (!VDRApolloProxy.isEskfAllSceneToFlp()) {
            LocLog.forceLogBamai("LocManager::stopFlp,no all scene");
            return;
        }
        // Clears flpStarted first; FLP is turned off only if navigation has not also asked for it.
        flpStarted = false;
        if (!navStarted) {
            LocLog.forceLogBamai("LocManager::stopFlp");
            setFlpEnabled(false);
            showToast("全场景结束\n关闭融合定位");
        } else {
            // 导航状态没有关闭，不关闭融合定位
            LocLog.forceLogBamai("LocManager::stopFlp,but isStartNavLocateForFlp true");
            showToast("全场景结束\n不关闭融合定位");
        }
    }

    @Override
    public void onStateChanged(AppLifecycleMonitor.AppState state) {
        if (state == AppLifecycleMonitor.AppState.FOREGROUND) {
            // Permission may have changed while the app was in the background, so the cached state
            // is refreshed on return to the foreground.
            LocationUtils.refreshPermissionState();
            LocLog.forceLogBamai("onAppStateChanged to FOREGROUND, isLocationPermissionGranted:"
                    + LocationUtils.isLocationPermissionGranted(appContext));
        }
    }

    @Override
    public boolean isLocationReady() {
        // Recomputes at most once per configured interval; for example, with an interval of 5000
        // ms, a call at 10000 ms after a check at 8000 ms returns the cached value. Because
        // lastDriftCheckTime starts at 0, calls made less than one interval after boot return the
        // initial false.
        long now = SystemClock.elapsedRealtime();
        // cached result is reused within the configured check interval
        if (now - lastDriftCheckTime < ApolloConfig.getDriftCheckInterval()) {
            return driftAndLowConfidence;
        }
        // && binds tighter than ||, so this is (recently intercepting AND location low confidence)
        // OR the monitor's general low-confidence state.
        driftAndLowConfidence = isCacheEnabled() && isOnceEnabled()
                || LowConfidenceMonitor.getInstance().isLowConfidence();
        LocLog.forceLogBamai("isDriftAndLowConfidenceStatus=" + driftAndLowConfidence);
        lastDriftCheckTime = now;
        return driftAndLowConfidence;
    }

    @Override
    public int requestLocation(final LocationCallback callback) {
        // Returns -1 for a null callback; otherwise returns 0 at once and posts removal of that
        // callback to the main thread, so removal happens after the return.
        if (callback == null) return -1;
        MainThread3.getMainThread().post(new Runnable() {
            @Override
            public void run() {
                LocationManager3.removeListenerOf(LocationManager3.this, callback);
            }
        });
        return 0;
    }

    @Override
    public synchronized int requestLocationOnce(final LocationCallback locatorListener, final String tag) {
        // An empty tag returns -1 before any flag or FLP state changes.
        if (TextUtils.isEmpty(tag)) {
            return -1;
        }
        LocLog.forceLogBamai("LocManager::startNavLocate");
        // Kept in Guard.navListener so clearCache can remove the same callback later.
        Guard.navListener = locatorListener;
        LocationRecorder.getInstance().start();
        navStarted = true;
        setFlpEnabled(true);
        showToast("开启导航\n开启融合定位");
        // A fresh options object is tagged, set to high frequency with GPS, and handed to
        // requestLocationWithOptions, whose return code is returned.
        LocateResult options = getLocationOptions();
        options.setBizTag(tag);
        options.setIntervalMode(LocateResult.IntervalMode.HIGH_FREQUENCY);
        options.setOpenGps(true);
        return requestLocationWithOptions(locatorListener, options);
    }

    @Override
    public synchronized void clearCache() {
        // Ends navigation: stops the recorder, clears navStarted, turns FLP off only if the
        // all-scene flag is clear, and removes the stored navigation listener.
        LocLog.forceLogBamai("LocManager::stopNavLocate");
        LocationRecorder.getInstance().stop();
        navStarted = false;
        if (!flpStarted) {
            setFlpEnabled(false);
            showToast("关闭导航\n关闭融合定位");
        } else {
            LocLog.forceLogBamai("LocManager::stopNavLocate::isStartFlp is true");
            showToast("关闭导航\n不关闭融合定位");
        }
        // When Guard.navListener is null, requestLocation returns -1 and posts nothing.
        requestLocation(Guard.navListener);
        Guard.navListener = null;
        if (VDRApolloProxy.isEskfAllSceneToFlp()) {
            FlpManager.getInstance().setNaviStopInfo(1);
        }
        // NavTimer counters and time are reset on the worker thread only if that thread exists and
        // is alive; otherwise they are left as they are.
        if (MainThread3.getWorkerThread() != null && MainThread3.getWorkerThread().isAlive()) {
            MainThread3.getWorkerThread().post(new Runnable() {
                @Override
                public void run() {
                    NavTimer.resetCounters();
                    NavTimer.resetTime();
                }
            });
        }
    }

    @Override
    public int requestLocationWithTag(final LocationCallback callback, final String tag) {
        // Returns -1 for a null callback; an empty tag delivers status 202 to the callback on the
        // main thread and returns -1 synchronously.
        if (callback == null) return -1;
        if (TextUtils.isEmpty(tag)) {
            final NlpParams status = new NlpParams(202);
            status.setErrorMessage("业务模块没有被授权。");
            MainThread3.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    callback.onStatus(202, status);
                }
            });
            return -1;
        } else {
            MainThread3.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    // The callback joins the tagged set and the shared request on the main thread.
                    LocationManager3.addNavListenerOf(LocationManager3.this, callback, tag);
                }
            });
            return 0;
        }
    }

    @Override
    public int requestLocationWithOptions(final LocationCallback callback, final LocateResult options) {
        // Changes the caller's options object in place: GPS is forced on, and SUPER_HIGH_FREQUENCY
        // falls back to HIGH_FREQUENCY on devices that lack support for it.
        if (callback == null || options == null) return -1;
        if (!options.isOpenGps()) {
            options.setOpenGps(true);
        }
        if (options.getIntervalMode() == LocateResult.IntervalMode.SUPER_HIGH_FREQUENCY
                && !LocationUtils.supportsSuperHighFrequency(appContext)) {
            options.setIntervalMode(LocateResult.IntervalMode.HIGH_FREQUENCY);
        }
        // Without a biz tag the request is refused with status 202, delivered on the main thread,
        // and -1 is returned.
        if (TextUtils.isEmpty(options.getBizTag())) {
            final NlpParams status = new NlpParams(202);
            status.setErrorMessage("业务模块没有被授权。");
            MainThread3.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    callback.onStatus(202, status);
                }
            });
            return -1;
        } else {
            MainThread3.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    LocationManager3.startLocateOf(LocationManager3.this, callback, options);
                }
            });
            return 0;
        }
    }

    @Override
    @Deprecated
    public void setExtra(Object payload) {

    }

    @Override
    public LocateResult getLocationOptions() {
        // Each call returns a new object, so callers may change it freely.
        return new LocateResult();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public String getVersion() {
        return "3.0.9";
    }

    @Override
    public String getAddress() {
        return "dev-opensdk";
    }

    @Override
    public String getSdkKey() {
        // Returns an empty string while no engine exists.
        return locateEngine != null ? locateEngine.getSdkKey() : "";
    }

    @Override
    public void setLocatePermissionStrategy(Guard.PermissionStrategy strategy) {
        // Logged before the checks, so rejected calls still appear in the log; a null strategy or
        // a call while running leaves the strategy unchanged.
        LocLog.forceLogBamai("setLocatePermissonStrategy strategy=" + strategy + " isRunning=" + isRunning());
        if (isRunning()) return;
        if (strategy == null) return;
        Guard.permissionStrategy = strategy;
    }

    @Override
    public void setLocateMode(Guard.LocateMode locateMode) {
        // Applies only when config allows it; setting the current mode again is a no-op, and
        // switching to SAVE_GPS_POWER logs the caller's stack trace.
        if (ApolloConfig.getInstance().isSaveGpsModeAllowed()) {
            if (Guard.getLocateMode() == locateMode) {
                return;
            }
            Guard.setLocateMode(locateMode);
            if (locateMode == Guard.LocateMode.SAVE_GPS_POWER) {
                LocLog.forceLogBamai("set save GPS mode:\n" + Log.getStackTraceString(new Exception()));
            }
        }
    }
    @Override
    public void setClientOptions(DidiScene options) {
        DidiSceneManager.updateScene(options);
    }

    @Override
    public BusinessInfo getCurrentLocation() {
        return LocationDataHub.getInstance().getCurrentLocation();
    }

    @Override
    public boolean isRunningInBackground() {
        // True only when location permission is granted and the switch level is exactly 3.
        return LocationUtils.isLocationPermissionGranted(getCurrentContext())
                && LocationUtils.getLocationSwitchLevel(getCurrentContext()) == 3;
    }

    @Override
    public boolean isGpsAvailable() {
        boolean permissionGranted = LocationUtils.isLocationPermissionGranted(getCurrentContext());
        boolean available = false;
        if (permissionGranted) {
            int switchLevel = LocationUtils.getLocationSwitchLevel(getCurrentContext());
            // Switch levels 3 and 1 count as GPS available; isNetworkAvailable accepts 3 and 2, so
            // level 3 enables both.
            if (switchLevel == 3 || switchLevel == 1) {
                available = true;
            }
        }
        return available;
    }

    @Override
    public boolean isNetworkAvailable() {
        boolean permissionGranted = LocationUtils.isLocationPermissionGranted(getCurrentContext());
        boolean available = false;
        if (permissionGranted) {
            int switchLevel = LocationUtils.getLocationSwitchLevel(getCurrentContext());
            if (switchLevel == 3 || switchLevel == 2) {
                available = true;
            }
        }
        return available;
    }

    @Override
    public boolean isCacheEnabled() {
        if (appContext != null) {
            // Returns false before any context has been stored.
            return DeviceStatus.getInstance(appContext).isRecentlyIntercepting();
        }
        return false;
    }

    @Override
    public boolean isOnceEnabled() {
        return LowConfidenceMonitor.getInstance().isLocationLowConfidence();
    }

    @Override
    public boolean isWifiAvailable() {
        return LocationUtils.isLocationSwitchOff(appContext);
    }

    @Override
    public RegeocodeResult getRegeocodeResult() {
        return LocationDataHub.getInstance().getLastRegeocode();
    }

    @Override
    public Location getLastLocation(String name) {
        return LocationDataHub.getInstance().queryLastKnownLocation(name);
    }

    @Override
    public void setCacheDir(File logdir) {
        LocLog.setLogPath(logdir);
    }

    @Override
    public int getStatus() {
        // Bit 8 (256) is set when GPS is disabled and bit 9 (512) when the fine-location check
        // does not return 0; for example, GPS off with permission granted gives 256, and both
        // failing give 768.
        int code = 0;
        int switch_code = GpsStatusChecker.getInstance(appContext).isGpsEnabled() ? 0 : 1 << 8;
        int permission_code = LocationUtils.checkSystemPermission(appContext,
                "android.permission.ACCESS_FINE_LOCATION") == 0 ? 0 : 1 << 9;
        code = code | switch_code | permission_code;
        return code;
    }

    @Override
    public int getErrorCode() {
        int code = 0;
        // Bit 4 (16) means Wi-Fi disabled, bit 5 (32) no location permission, and bit 6 (64)
        // location switch off; for example, Wi-Fi off and switch off give 80.
        int switch_code = GpsStatusChecker.getInstance(appContext).isWifiEnabled() ? 0 : 1 << 4;
        int permission_code = LocationUtils.isLocationPermissionGranted(appContext) ? 0 : 1 << 5;
        int status_code = LocationUtils.isLocationSwitchOff(appContext) ? 1 << 6 : 0;
        code = switch_code | permission_code | status_code;
        return code;
    }

    @Override
    public int getScanInterval() {
        int code = 0;
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephonyManager.getSimState();
        // Bit 0 is set when the SIM state is absent or unknown and bit 1 (2) when location
        // permission is missing; for example, no SIM and no permission give 3.
        int sim_missing = (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) ? 1 : 0;
        int switch_code = sim_missing | (LocationUtils.isLocationPermissionGranted(appContext) ? 0 : 0x02);
        code = code | switch_code;
        return code;
    }

    @Override
    public void onRegeocodeResult(RegeocodeResult regeocodeResult, String tips) {
        LocationDataHub.getInstance().updateRegeocode(regeocodeResult, tips);
    }

    public void removeAllListeners() {
        // stopIfOnMainThread does nothing off the main thread, so the stop is posted there.
        MainThread3.getMainThread().post(new Runnable() {
            @Override
            public void run() {
                LocationManager3.stopInstance(LocationManager3.this);
            }
        });
    }

    public static void stopInstance(LocationManager3 dl) {
        dl.stopIfOnMainThread();
    }

    private void stopIfOnMainThread() {
        // Returns without doing anything when called off the main thread.
        if (!MainThread3.getMainThread().isCurrentThread()) {
            return;
        }

        // Acts only on a running engine: clears tagged callbacks, removes every engine listener,
        // then releases the engine.
        if (running && locateEngine != null) {
            clearListeners();
            locateEngine.removeAllListeners();
            releaseResources();
        }
    }

    private void releaseResources() {
        // Returns early when already stopped, so repeated calls are harmless.
        if (!running && locateEngine == null) {
            return;
        }

        if (locateEngine != null) {
            locateEngine.stop();
        }

        // With the engine nulled, the next startLocate goes through startLocService and builds a
        // new one.
        locateEngine = null;

        DelegatingBusinessHelper.getInstance().destroy();
        LocLog.destroy();
        running = false;
    }

    public static void dispatchLocationTo(LocationManager3 dl, BusinessInfo location) {
        dl.dispatchLocation(location);
    }

    /**
     * Callbacks must not add to or remove from listeners during this loop, because the HashSet
     * iterator fails fast when the set is modified mid-iteration.
     */
    private void dispatchLocation(BusinessInfo location) {
        if (listeners != null) {
            Iterator<LocationCallback> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                LocationCallback listener = iterator.next();
                listener.onLocation(location);
            }
        }

    }

    public static void dispatchResult(LocationManager3 dl, int errorType, NlpParams status) {
        dl.notifyError(errorType, status);
    }

    /**
     * Same relay pattern as dispatchLocation, but for status codes.
     */
    private void notifyError(int errorCode, NlpParams errorInfo) {
        if (listeners != null) {
            Iterator<LocationCallback> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                LocationCallback listener = iterator.next();
                listener.onStatus(errorCode, errorInfo);
            }
        }
    }

    public static void clearListenersOf(LocationManager3 ldm) {
        ldm.clearListeners();
    }

    public static void removeListenerOf(LocationManager3 dl, LocationCallback listener) {
        dl.removeListener(listener);
    }

    public static void startLocateOf(LocationManager3 dl, LocationCallback listener, LocateResult options) {
        dl.startLocate(listener, options);
    }

    public static void addNavListenerOf(LocationManager3 dl, LocationCallback listener, String payload) {
        dl.addListenerWithTag(listener, payload);
    }

    private void clearListeners() {
        // Empties the tagged set, resets the built-up tag so the next batch starts fresh, and
        // posts removal of defaultListener; removeListener keeps it if new tagged callbacks arrive
        // before that post runs.
        listeners.clear();
        defaultOptions.setBizTag(null);
        requestLocation(defaultListener);
    }
    private void addListenerWithTag(LocationCallback listener, String payload) {
        // Tags build up across additions: with a current tag of "a" and a new tag of "b", the
        // shared tag becomes "a|b". The shared request is then restarted or added under
        // defaultListener.
        listeners.add(listener);
        String bizTag = defaultOptions.getBizTag();
        if (!TextUtils.isEmpty(bizTag) ){
            payload = bizTag + "|" + payload;
        }
        defaultOptions.setBizTag(payload);
        startLocate(defaultListener, defaultOptions);
    }
    private void removeListener(LocationCallback listener) {
        if (running && locateEngine != null) {
            // defaultListener stays registered while any tagged callback still depends on it.
            if (listener == defaultListener && listeners.size()>0){
                return;
            }
            locateEngine.removeListener(listener);
            // The engine is released only once it has no listeners and the tagged set is empty.
            if (locateEngine.getListenerCount() == 0 && listeners.size() == 0) {
                releaseResources();
            }
        }
    }
    /**
     * Records the start time, sets up logging and the SDK, builds the engine if needed, starts it
     * with this request, and marks the service running; it always returns 0.
     */
    private synchronized int startLocService(NavStateKey stateKey) {
        lastStartTime = System.currentTimeMillis();
        // Logging is set up again on every start, since releaseResources destroys it.
        LocLog.init(appContext);
        if (!engineInitialized) {
            SdkInitializer.getInstance().init(appContext);
            engineInitialized = true;
        }

        LocLog.logBamai("LocManager # startLocService called, locListener hash "
                + stateKey.hashCode());
        LocLog.logBamai("SDK VER : 3.0.9, BUILD : 202504231709");

        if (locateEngine == null) {
            locateEngine = new LocConfig(appContext, firstStart);
            firstStart = false;
        }

        locateEngine.start(stateKey);

        DelegatingBusinessHelper.getInstance().init(appContext);

        running = true;
        LocLog.logBamai("-startLocService- : success!");

        return 0;
    }


    private void startLocate(LocationCallback locListener, LocateResult option) {
        // The auth check key is "request-" followed by the tag; for example, tag "nav" gives
        // "request-nav".
        DLocManager.getInstance(appContext).checkCppAuth("request-" + option.getBizTag());
        NavStateKey stateKey = new NavStateKey(locListener, option);
        // When running, the hub's current fix is delivered right away if it is effective and no
        // older than the engine's last fix (or the engine has none), and then the request is
        // added.
        if (running && locateEngine != null) {
            BusinessInfo location = LocationDataHub.getInstance().getCurrentLocation();
            if (location != null && location.isEffective()) {
                if (locateEngine.getLastLocation() == null ||
                        locateEngine.getLastLocation().getLocalTime() <= location.getLocalTime()) {
                    locListener.onLocation(location);
                }
            }
            locateEngine.addRequest(stateKey);
        } else {
            startLocService(stateKey);
        }
    }

    public static Context getToastContext() {
        return appContext;
    }

    private void showToast(final String text) {
        // Toasts appear only when the ESKF-only flag is set; the text is shown through
        // MainThread3's run.
        if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
            MainThread3.getMainThread().run(new Runnable(){
                @Override
                public void run() {
                    Toast.makeText(LocationManager3.getToastContext(),text,Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    private void setFlpEnabled(boolean enabled) {
        LocLog.forceLogBamai("set useFlp:" + enabled);
        // The change is logged every time but applied only when config allows FLP switching and
        // the value actually changes.
        if (ApolloConfig.getInstance().isFlpSwitchAllowed()) {
            if (Guard.isUseFlp() == enabled) {
                return;
            }
            Guard.setUseFlp(enabled);
        }
    }

    @Override
    @Deprecated
    public void setApiKey(String api_key) {

    }

    @Override
    public void setUid(String uid) {
        AppUidProvider.setUid(appContext, uid);
    }
}
