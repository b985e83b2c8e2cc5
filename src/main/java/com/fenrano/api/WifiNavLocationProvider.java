/*
 * Serves location requests from LocationCoordinator's latest result and falls back to a
 * NetworkLocationEngine request when there is none. init() builds the coordinator, the network
 * engine and NetworkLocationManager. start() and stop() attach and detach them along with the wifi
 * trace, and destroy() stops and drops them, so init must come before start. setCallback decides
 * on each call whether to report a permission error, route to wifi navigation, return the fresh
 * result or ask the engine. ListenerForwarder stores every pushed location in lastLocation, which
 * mutes engine callbacks that arrive later.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;

import com.didi.flp.utils.ApolloProxy;

import java.util.HashMap;
import java.util.Locale;

public class WifiNavLocationProvider implements LocationProvider {
    private volatile long locationMode = LocateResult.IntervalMode.NORMAL.getValue();
    private LocationCallback2 locationListener;
    private boolean traceEnabled = false;
    private LocationCoordinator wifiScanner;
    /**
     * Locate mode last seen by init or setFastestIntervalMs.
     */
    private Guard.LocateMode locationState = Guard.getLocateMode();
    /**
     * Last location given to a caller or pushed through ListenerForwarder; while it is non-null,
     * engine callbacks started from setCallback are not passed on.
     */
    private BusinessInfo lastLocation;
    private NetworkLocationEngine networkLocator;
    private NetworkLocationManager baseStationLocator;
    private Context mContext;
    private ApolloProxy.WifiLocationNavigationExperiment navExperiment;
    /**
     * Kept across calls: a wifi-nav-stop payload sets it, and a gps, flp or nlp payload or no
     * payload clears it. Any other source leaves it as it was.
     */
    private boolean wifiNavActive;
    private boolean mStarted;

    public WifiNavLocationProvider(Context context) {
        this.mStarted = false;
        this.wifiNavActive = false;
        // Keeps the application context, which outlives any activity passed in.
        this.mContext = context.getApplicationContext();
    }

    /**
     * With the shared toggle open, all providers use the engine singleton and its cache; otherwise
     * each provider gets its own engine.
     */
    private void initNetworkLocator() {
        if (ApolloConfig.getSharedEngineToggle().isOpen) {
            this.networkLocator = NetworkLocationEngine.getInstance(this.mContext);
        } else {
            this.networkLocator = new NetworkLocationEngine(this.mContext);
        }
    }

    private void initBaseStationLocator() {
        this.baseStationLocator = NetworkLocationManager.getInstance();
        this.baseStationLocator.init(this.mContext);
    }

    private void stopNetworkLocator() {
        if (this.networkLocator != null) {
            this.networkLocator.stop();
        }
    }

    private void stopBaseStationLocator() {
        if (this.baseStationLocator != null) {
            this.baseStationLocator.stop();
        }
    }

    private void initWifiScanner() {
        this.wifiScanner = LocationCoordinator.getInstance();
        this.wifiScanner.init(this.mContext);
    }

    private void unregisterListener() {
        if (this.wifiScanner != null) {
            this.wifiScanner.removeListener(this.locationListener);
        }
    }

    private void clearReferences() {
        this.wifiScanner = null;
        this.lastLocation = null;
    }

    private void startTrace() {
        // The config flag is read on each call; when it is off nothing starts, even if
        // shouldTraceWifi allowed tracing.
        this.traceEnabled = ApolloConfig.getInstance().isWifiTraceEnabled();
        if (!this.traceEnabled) {
            return;
        }
        if (this.mContext != null) {
            LocLog.forceLogBamai("[WIFI AP]startTrace");
            TraceService traceService = TraceService.getInstance(this.mContext);
            traceService.setLogger(new LogSink() {
                @Override
                public void log(String bizInfo) {
                    LocLog.forceLogBamai(bizInfo);
                }
            });
            traceService.setLevel(2);
            traceService.setDebugEnabled(false);
            traceService.startTrace();
        }
    }

    private void stopTrace() {
        LocLog.forceLogBamai("[WIFI AP]stopTrace");
        if (this.mContext != null) {
            TraceService.getInstance(this.mContext).stopTrace();
        }
    }

    /**
     * Re-evaluates state on every call. It starts or stops by the permission and switch state, and
     * starts or stops the wifi trace to match shouldTraceWifi. It then pushes FLP use, the current
     * locate mode and the given interval to the coordinator. Needs init() first, because
     * wifiScanner is used without a null check.
     */
    @Override
    public void setFastestIntervalMs(long millis) {
        if (LocationUtils.isLocPermissionOrLocSwitchOff(this.mContext)) {
            stop();
        } else {
            start();
        }

        TraceService traceService = TraceService.getInstance(this.mContext);
        if (traceService.isRunning()) {
            if (!LocationUtils.shouldTraceWifi(this.mContext)) {
                stopTrace();
            }
        } else if (LocationUtils.shouldTraceWifi(this.mContext)) {
            startTrace();
        }

        this.wifiScanner.setUseFlp(Guard.shouldUseFlp());
        GpsManager.getInstance().updateGnssCallback();
        this.wifiScanner.onPowerModeChanged(Guard.getLocateMode(), millis);

        if (this.locationState != Guard.getLocateMode()) {
            this.locationState = Guard.getLocateMode();
        }
    }

    /**
     * stop() runs first because it still needs the locators to unregister and stop them;
     * references are dropped only afterwards.
     */
    @Override
    public void destroy() {
        stop();
        clearReferences();
        clearNetworkLocator();
        clearBaseStationLocator();
        GpsStatusChecker.getInstance(this.mContext).destroy();
    }

    /**
     * Creates the helpers; start() dereferences the coordinator, engine and manager created here.
     */
    @Override
    public void init() {
        this.locationState = Guard.getLocateMode();
        this.navExperiment = ApolloProxy.requestWifiLocationNavigationExperiment();
        initWifiScanner();
        initNetworkLocator();
        initBaseStationLocator();
        GpsStatusChecker.getInstance(this.mContext).init();
    }

    @Override
    public void start() {
        if (this.mStarted) {
            return;
        }
        // Registers whatever addListener set before this call; a listener set after start is
        // registered only on the next start.
        registerListener();
        startNetworkLocator();
        startBaseStationLocator();
        if (LocationUtils.shouldTraceWifi(this.mContext)) {
            startTrace();
        }
        this.mStarted = true;
    }

    @Override
    public void stop() {
        // Does nothing unless start() ran, so a double stop is harmless.
        if (this.mStarted) {
            TraceService.getInstance(this.mContext);
            unregisterListener();
            stopNetworkLocator();
            stopBaseStationLocator();
            stopTrace();
            this.mStarted = false;
        }
    }

    /**
     * Used while wifi navigation is active. It first gives the engine the last
     * NetworkLocationManager fix as a reference, then requests. Other results and failures reach
     * the caller only if no location arrived in the meantime.
     */
    private void locateWithWifiNav(final LocationApi.LocationCallback callback) {
        final NetworkLocationEngine.LocationCallback locationCallback = new NetworkLocationEngine.LocationCallback() {
            @Override
            public void onLocation(final BusinessInfo location) {
                // wifi navigation results go to the fused provider instead of the caller
                if (location.getSource().equals(BusinessInfo.SOURCE_WIFI_NAV_APP) || location.getSource().equals(BusinessInfo.SOURCE_WIFI_NAV)) {
                    FlpManager.getInstance().updateWifiLocation(location);
                }
                else if (lastLocation == null) {
                    callback.onLocationChanged(location);
                }
            }
            
            @Override
            public void onFailure(final NlpParams nlpParams) {
                if (lastLocation == null) {
                    callback.onLocationError(nlpParams.getErrorCode(), nlpParams);
                }
            }
        };
        this.networkLocator.deliverLocation(BusinessInfo.fromLocationRecord(this.baseStationLocator.getLastFix(), LocationSourceType.nlp, 1));
        this.networkLocator.requestLocation(locationCallback);
    }

    /**
     * Result and failure reach the caller only while lastLocation is still null. On failure, the
     * last NetworkLocationManager fix, if any, goes to the caller as an nlp result, is counted in
     * the tracker and is fed back to the engine. With no fix or no manager, the engine's error
     * goes to the caller.
     */
    private void locateWithFallback(final LocationApi.LocationCallback callback) {
        final NetworkLocationEngine.LocationCallback locationCallback = new NetworkLocationEngine.LocationCallback() {
            @Override
            public void onLocation(final BusinessInfo result) {
                if (lastLocation == null) {
                    callback.onLocationChanged(result);
                }
            }

            @Override
            public void onFailure(final NlpParams nlpParams) {
                if (lastLocation == null) {
                    if (baseStationLocator == null) {
                        callback.onLocationError(nlpParams.getErrorCode(), nlpParams);
                    }
                    else {
                        final LocationRecord lastFix = baseStationLocator.getLastFix();
                        if (lastFix != null) {
                            final BusinessInfo backup = BusinessInfo.fromLocationRecord(lastFix, LocationSourceType.nlp, 1);
                            callback.onLocationChanged(backup);
                            ExtendedTracker.recordMap("nlp_backup_outer_loop", new HashMap());
                            LocLog.logBamai("[network locate]: use nlp as backup");
                            networkLocator.dispatchLocationUpdate(backup);
                        }
                        else {
                            callback.onLocationError(nlpParams.getErrorCode(), nlpParams);
                        }
                    }
                }
            }
        };
        this.networkLocator.deliverLocation(BusinessInfo.fromLocationRecord(this.baseStationLocator.getLastFix(), LocationSourceType.nlp, 1));
        this.networkLocator.requestLocation(locationCallback);
    }

    /**
     * Answers one request. Example: with permission on and navigation enabled, a
     * SOURCE_WIFI_NAV_STOP payload sets wifiNavActive and routes to locateWithWifiNav; a later gps
     * payload clears it, and a copy of that payload is returned at once.
     */
    @Override
    public void setCallback(final LocationApi.LocationCallback locationCallback) {
        if (LocationUtils.isLocPermissionOrLocSwitchOff(this.mContext)) {
            final NlpParams nlpParams = new NlpParams();
            // Returns before the coordinator is touched, so no request is made while permission or
            // the switch is off.
            this.setFailureCode(this.mContext, 101, nlpParams);
            locationCallback.onLocationError(nlpParams.getErrorCode(), nlpParams);
            return;
        }

        final PayloadHolder freshResult = this.wifiScanner.getFreshResult();
        BusinessInfo payload = null;
        if (freshResult != null) {
            payload = freshResult.getPayload();
        }

        if (ApolloProxy.isOpenWifiLocationNav()) {
            if (payload != null) {
                if (payload.getSource().equals(BusinessInfo.SOURCE_WIFI_NAV_STOP)) {
                    this.wifiNavActive = true;
                }
                else if (payload.getSource().equals(BusinessInfo.SOURCE_GPS) || payload.getSource().equals(BusinessInfo.SOURCE_FLP) || payload.getSource().equals(BusinessInfo.SOURCE_NLP)) {
                    this.wifiNavActive = false;
                }
            }
            else {
                this.wifiNavActive = false;
            }

            if (this.wifiNavActive) {
                this.lastLocation = null;
                this.locateWithWifiNav(locationCallback);
                return;
            }
        }

        if (payload != null) {
            // The caller gets a copy, which is also stored as lastLocation and sent to the
            // engine's requester as a reference.
            final BusinessInfo copy = BusinessInfo.copyOf(payload);
            locationCallback.onLocationChanged(copy);
            this.lastLocation = copy;
            this.networkLocator.dispatchLocationUpdate(copy);
        }
        else {
            // Clearing lastLocation lets the engine callbacks deliver, and the coordinator
            // restarts GPS if its data is stale.
            this.lastLocation = null;
            this.wifiScanner.restartGpsIfStale();
            this.locateWithFallback(locationCallback);
        }
    }

    @Override
    public void addListener(final LocationCallback2 locationListener) {
        // Wraps the listener so each pushed location gets satellite and signal extras and updates
        // lastLocation.
        this.locationListener = new ListenerForwarder(locationListener);
    }

    /**
     * Checks only the first non-null of the two locations: true when GeoUtils excludes its
     * coordinates, and that case is logged with its kind. The second location is ignored whenever
     * the first is non-null, and two nulls give false.
     */
    private boolean isBoundaryLocation(final Location location, final Location location2) {
        if (location != null) {
            if (!GeoUtils.isCoordinateExcluded(location.getLongitude(), location.getLatitude())) {
                return false;
            }

            LocLog.logBamai(String.format(Locale.ENGLISH, "boundary flp: %.6f, %.6f, %d", new Object[] { location.getLongitude(), location.getLatitude(), location.getTime() }));
        }
        else if (location2 != null) {
            if (!GeoUtils.isCoordinateExcluded(location2.getLongitude(), location2.getLatitude())) {
                return false;
            }

            LocLog.logBamai(String.format(Locale.ENGLISH, "boundary nlp: %.6f, %.6f, %d", new Object[] { location2.getLongitude(), location2.getLatitude(), location2.getTime() }));
        }
        else {
            return false;
        }

        return true;
    }

    /**
     * Same decision order as NetworkLocationEngine.resolveLocationFailure, written through
     * setFailureCode: 101, then 103, then 301, then 1000 only when no code is set yet.
     */
    private void checkLocationFailure(final NlpParams params, final LocationRequestData locationRequestData, final Context context) {
        if (LocationUtils.isLocationPermissionGranted(context) && GpsStatusChecker.getInstance(context).isGpsEnabled()) {
            if (locationRequestData != null && locationRequestData.wifiList.size() == 0) {
                final CellRecord wifiInfo = locationRequestData.cellInfo;
                if (wifiInfo.cellidBsid == 0L && locationRequestData.wifiList.size() == 0) {
                    this.setFailureCode(context, 103, params);
                    return;
                }
            }

            if (!NetworkUtils.isNetworkConnected(context)) {
                this.setFailureCode(context, 301, params);
            }
            else if (params.getErrorCode() == 0) {
                this.setFailureCode(context, 1000, params);
            }
        }
        else {
            this.setFailureCode(context, 101, params);
        }
    }

    /**
     * Sets the code, then the message for the four known codes; any other code keeps whatever
     * message was already there.
     */
    private void setFailureCode(final Context context, final int n, final NlpParams nlpParams) {
        nlpParams.setErrorCode(n);
        switch (n) {
            case 1000: {
                nlpParams.setErrorMessage("其他原因引起的定位失败。");
                break;
            }
            case 101: {
                nlpParams.setErrorMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
                break;
            }
            case 301: {
                nlpParams.setErrorMessage("网络连接错误，请检查网络。");
                break;
            }
            case 103: {
                nlpParams.setErrorMessage("无法获取用于定位的wifi热点或基站信息。");
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void setIntervalMs(final long n) {
        // Runs on the location thread: stores the mode, resets GPS, and passes the value to the
        // engine for its cache freshness check.
        MainThread3.getLocThread().run(new Runnable() {
            @Override
            public void run() {
                WifiNavLocationProvider.this.locationMode = n;
                GpsManager.getInstance().resetGps();
                if (WifiNavLocationProvider.this.networkLocator != null) {
                    WifiNavLocationProvider.this.networkLocator.updateLocationMode(n);
                }
            }
        });
    }

    @Override
    public void dumpState(final StringBuilder sb) {
    }

    private void startNetworkLocator() {
        this.networkLocator.start();
    }

    private void startBaseStationLocator() {
        this.baseStationLocator.start();
    }

    private void clearNetworkLocator() {
        this.networkLocator = null;
    }

    private void clearBaseStationLocator() {
        this.baseStationLocator = null;
    }

    private void registerListener() {
        this.wifiScanner.addListener(this.locationListener);
    }

    /**
     * Sits between the coordinator and the caller's listener; a null delegate drops both kinds of
     * callback.
     */
    public class ListenerForwarder implements LocationCallback2
    {
        private LocationCallback2 delegate;

        public ListenerForwarder(final LocationCallback2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLocation(final BusinessInfo businessInfo, final long n) {
            if (this.delegate == null) {
                return;
            }

            // Extras are written into the pushed object itself before forwarding, so the delegate
            // sees the current satellite count and signal level.
            businessInfo.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", GpsManager.getInstance().getUsedSatelliteCountNow());
            businessInfo.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL", GpsManager.getInstance().getGpsSignalLevel());
            // Storing it makes pending engine callbacks from setCallback skip the caller.
            lastLocation = businessInfo;
            this.delegate.onLocation(businessInfo, n);
        }

        @Override
        public void onLocationBatch(final NlpParams nlpParams, final long n) {
            if (this.delegate == null) {
                return;
            }

            this.delegate.onLocationBatch(nlpParams, n);
        }
    }
}
