/*
 * Runs network location requests on a shared network thread and hands results back on the location
 * thread. start() attaches the cell and record-store helpers and resumes the requester, and stop()
 * releases them; a queued LocationRequestTask does nothing unless the engine is running.
 * requestLocation and requestLocationLater each replace their own still-queued task with a new one
 * posted 5 ms later. That task either reuses the cached result while it is fresh enough or asks
 * NetworkRequester for a new one, which then becomes the cache. Failures get an error code from
 * resolveLocationFailure before the callback sees them.
 */
package com.fenrano.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

public class NetworkLocationEngine {
    @SuppressLint("StaticFieldLeak")
    private static volatile NetworkLocationEngine instance;
    /**
     * Message 'what' used when posting requestLocation tasks, so a running task can ask the
     * handler whether another such task is still queued. It is the hash code of the task class,
     * set once in the static block.
     */
    private static final int loopToken;
    private LocationRecordStore gpsLocator;
    /**
     * SystemClock.elapsedRealtime() when the last network request started; the cache age is
     * measured from here.
     */
    private long lastRequestTime;
    /**
     * Result of the last network request. It is null before the first request, after a failed one,
     * or after clearCachedLocation.
     */
    private CachedLocation cachedLocation;
    /**
     * Each of these two fields holds the last task posted by its request method, so a newer call
     * can remove it from the queue before it runs.
     */
    private LocationRequestTask pendingTask;
    private LocationRequestTask delayedTask;
    private boolean running;
    private Context mContext;
    private PhoneStateProvider wifiLocator;
    private NetworkRequester networkRequester;
    /**
     * Added to the cache age in the freshness check. It is written by updateLocationMode and read
     * on the network thread, hence volatile.
     */
    private volatile long locationMode = LocateResult.IntervalMode.NORMAL.getValue();
    private NlpStatRequester scanRequester;
    private NetworkLocationManager baseStationLocator;
    
    public NetworkLocationEngine(final Context mContext) {
        this.running = false;
        this.lastRequestTime = 0L;
        this.cachedLocation = null;
        this.pendingTask = null;
        this.delayedTask = null;
        this.mContext = mContext;
        this.networkRequester = new NetworkRequester(mContext);
        this.scanRequester = new NlpStatRequester(this.mContext);
    }
    
    /**
     * Double-checked locking on the volatile field creates one engine; only the first caller's
     * context is kept and later contexts are ignored.
     */
    public static NetworkLocationEngine getInstance(final Context context) {
        if (NetworkLocationEngine.instance == null) {
            synchronized (NetworkLocationEngine.class) {
                if (NetworkLocationEngine.instance == null) {
                    NetworkLocationEngine.instance = new NetworkLocationEngine(context);
                }
            }
        }
        return NetworkLocationEngine.instance;
    }
    
    private synchronized void setRunning(final boolean running) {
        this.running = running;
    }
    
    private synchronized boolean checkRunning() {
        return this.running;
    }
    
    public static int getLoopToken() {
        return NetworkLocationEngine.loopToken;
    }
    
    /**
     * Only looks up a helper when none is held, so start after stop gets a new one.
     */
    private void initWifiLocator() {
        if (this.wifiLocator == null) {
            this.wifiLocator = CellManager.getInstance(this.mContext);
        }
    }
    
    private void destroyGpsLocator() {
        if (this.gpsLocator != null) {
            this.gpsLocator.destroy();
            this.gpsLocator = null;
        }
    }
    
    private void destroyWifiLocator() {
        if (this.wifiLocator != null) {
            this.wifiLocator.destroy();
            this.wifiLocator = null;
        }
    }
    
    private void initGpsLocator() {
        // Without a context nothing is created and gpsLocator stays as it was.
        if (this.mContext == null) {
            return;
        }
        (this.gpsLocator = LocationRecordStore.getInstance()).init(this.mContext);
    }
    
    /**
     * Stored for the next cache check and forwarded to the record store if one is attached.
     */
    public void updateLocationMode(final long mode) {
        this.locationMode = mode;
        if (this.gpsLocator != null) {
            this.gpsLocator.setLocationMode(mode);
        }
    }
    
    public synchronized void start() {
        // A second start returns here, so helpers are not initialised and the scan requester is
        // not started twice.
        if (this.checkRunning()) {
            return;
        }
        this.initWifiLocator();
        this.initGpsLocator();
        this.networkRequester.setSuspended(false);
        this.scanRequester.start();
        this.setRunning(true);
    }
    
    public synchronized void stop() {
        if (!this.checkRunning()) {
            return;
        }
        this.destroyWifiLocator();
        this.destroyGpsLocator();
        this.scanRequester.stop();
        this.setRunning(false);
    }
    
    /**
     * Converts the cache the same way the task does; null while nothing is cached.
     */
    public BusinessInfo toLocation() {
        return BusinessInfo.fromCachedLocation(this.cachedLocation, null);
    }
    
    public void deliverLocation(final BusinessInfo loc) {
        if (this.networkRequester == null) {
            return;
        }
        // Posted to the network thread where requests also run, so the reference location is seen
        // in order with them.
        MainThread3.getNetThread().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkLocationEngine.this.networkRequester != null) {
                    NetworkLocationEngine.this.networkRequester.onReferenceLocation(loc);
                }
            }
        });
    }
    
    /**
     * Two hops: the running check happens on the location thread, then the location is handed to
     * the requester on the network thread. Provider "gps" goes to onGpsLocation and anything else
     * to onNetworkLocation. Nothing happens when the location thread is dead or loc is null.
     */
    public void dispatchLocationUpdate(final BusinessInfo loc) {
        if (!MainThread3.getLocThread().isAlive() || loc == null) {
            return;
        }
        MainThread3.getLocThread().post(new Runnable() {
            @Override
            public void run() {
                if (!checkRunning()) {
                    return;
                }
                MainThread3.getNetThread().post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkLocationEngine.this.networkRequester == null) {
                            return;
                        }
                        if (TextUtils.equals("gps", loc.getProvider())) {
                            NetworkLocationEngine.this.networkRequester.onGpsLocation(loc);
                        }
                        else {
                            NetworkLocationEngine.this.networkRequester.onNetworkLocation(loc);
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Works like requestLocation but is posted without loopToken, so the queue check in
     * LocationRequestTask does not count it.
     */
    public void requestLocationLater(final LocationCallback locationCallback) {
        if (!MainThread3.getNetThread().isAlive()) {
            return;
        }
        if (locationCallback == null) {
            return;
        }
        if (this.delayedTask != null) {
            MainThread3.getNetThread().removeCallbacks(this.delayedTask);
        }
        this.delayedTask = new LocationRequestTask(locationCallback);
        MainThread3.getNetThread().postDelayed(this.delayedTask, 5L);
    }
    
    public void requestLocation(final LocationCallback locationCallback) {
        if (!MainThread3.getNetThread().isAlive()) {
            return;
        }
        if (locationCallback == null) {
            return;
        }
        // Only the latest call's task stays queued; a removed task never runs, so its callback is
        // never called.
        if (this.pendingTask != null) {
            MainThread3.getNetThread().removeCallbacks(this.pendingTask);
        }
        this.pendingTask = new LocationRequestTask(locationCallback);
        MainThread3.getNetThread().postDelayed(NetworkLocationEngine.loopToken, this.pendingTask, 5L);
    }
    
    /**
     * Picks the error code. It is 101 when permission or GPS is off, 103 when there are no wifi
     * entries and the cell id is 0, and 301 when there is no network. Otherwise it is 1000, but
     * only if the requester set no code. Example: with permission and GPS on, 2 wifi entries and
     * no network, the result is 301.
     */
    private NlpParams resolveLocationFailure(final NlpParams params, final LocationRequestData requestData) {
        if (params == null) {
            return null;
        }
        if (LocationUtils.isLocationPermissionGranted(this.mContext) && GpsStatusChecker.getInstance(this.mContext).isGpsEnabled()) {
            if (requestData != null && requestData.wifiList.size() == 0) {
                final CellRecord wifiInfo = requestData.cellInfo;
                if (wifiInfo.cellidBsid == 0L && requestData.wifiList.size() == 0) {
                    params.setErrorCode(103);
                    params.setErrorMessage("无法获取用于定位的wifi热点或基站信息。");
                    return params;
                }
            }
            if (!NetworkUtils.isNetworkConnected(this.mContext)) {
                params.setErrorCode(301);
                params.setErrorMessage("网络连接错误，请检查网络。");
            }
            else if (params.getErrorCode() == 0) {
                params.setErrorCode(1000);
                params.setErrorMessage("其他原因引起的定位失败。");
            }
        }
        else {
            params.setErrorCode(101);
            params.setErrorMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
        }
        return params;
    }
    
    public void clearCachedLocation() {
        this.cachedLocation = null;
    }
    
    static {
        instance = null;
        loopToken = LocationRequestTask.class.hashCode();
    }
    
    /**
     * A task calls at most one of these, on the location thread.
     */
    public interface LocationCallback
    {
        void onLocation(final BusinessInfo location);
        
        void onFailure(final NlpParams params);
    }
    
    public class LocationRequestTask implements Runnable
    {
        /**
         * Cleared after the first delivery, so a task reports at most once.
         */
        private LocationCallback listener;
        
        public LocationRequestTask(final LocationCallback listener) {
            this.listener = listener;
        }
        
        @Override
        public void run() {
            // A task still queued when stop() runs ends here without calling either listener
            // method.
            if (!NetworkLocationEngine.this.checkRunning()) {
                return;
            }
            final NlpParams nlpParams = new NlpParams();
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            // If the clock reads earlier than lastRequestTime, the cache is skipped.
            if (elapsedRealtime >= NetworkLocationEngine.this.lastRequestTime) {
                // Example: with mode 1000 and a last request 3000 ms ago, the cache is served only
                // if 4000 is at most LocConfig.MAX_CACHE_AGE_MS.
                final long n = elapsedRealtime - NetworkLocationEngine.this.lastRequestTime;
                // reuse the cached result while it is still fresh enough
                if (NetworkLocationEngine.this.locationMode + n <= LocConfig.MAX_CACHE_AGE_MS && NetworkLocationEngine.this.cachedLocation != null) {
                    final BusinessInfo cached = BusinessInfo.fromCachedLocation(NetworkLocationEngine.this.cachedLocation, null);
                    if (cached != null && "gps".equals(cached.getProvider())) {
                        LocLog.logBamai(String.format("loop[last:%s][now:%s][cache:%s]", NetworkLocationEngine.this.lastRequestTime, elapsedRealtime, String.valueOf(cached)));
                    }
                    this.notifySuccess(cached);
                    return;
                }
            }
            // With the shared engine off, if another requestLocation task is still queued under
            // loopToken and the queue option is on, this request fails at once with 306 and sends
            // no network request.
            if (!ApolloConfig.getSharedEngineToggle().isOpen) {
                final Handler handler = MainThread3.getNetThread().getThreadHandler();
                if (handler != null && handler.hasMessages(NetworkLocationEngine.getLoopToken()) && ApolloConfig.getInstance().isRequestQueueOptimEnabled()) {
                    LocLog.forceLogBamai("requestQueueOptmEnabled notifyLocationFail");
                    nlpParams.setErrorCode(306);
                    nlpParams.setErrorMessage("网络请求队列已满。");
                    this.notifyFailure(nlpParams);
                    return;
                }
            }
            // Stamped before the request, so the cache age counts from when the request started.
            NetworkLocationEngine.this.lastRequestTime = elapsedRealtime;
            final LocationUploader locationUploader = new LocationUploader(NetworkLocationEngine.this.mContext);
            nlpParams.setSource("didi");
            // Runs synchronously on this thread; the uploader collects the request data that
            // resolveLocationFailure reads on failure.
            final CachedLocation result = NetworkLocationEngine.this.networkRequester.requestLocation(locationUploader, nlpParams);
            if (result != null) {
                LocationRecorder2.record(result);
                final BusinessInfo location = BusinessInfo.fromCachedLocation(result, null);
                if ("gps".equals(location.getProvider())) {
                    LocLog.logBamai(String.format("loop[network]:use last gps locData: %s", String.valueOf(location)));
                }
                this.notifySuccess(location);
            }
            else {
                this.notifyFailure(NetworkLocationEngine.this.resolveLocationFailure(nlpParams, locationUploader.getRequestData()));
            }
            // A null result also clears the cache, so after a failure the next task has to ask
            // again.
            NetworkLocationEngine.this.cachedLocation = result;
        }
        
        /**
         * Delivery is posted to the location thread, and the listener is cleared there after the
         * callback.
         */
        private synchronized void notifySuccess(final BusinessInfo businessInfo) {
            if (this.listener != null) {
                MainThread3.getLocThread().post(new Runnable() {
                    @Override
                    public void run() {
                        LocationRequestTask.this.listener.onLocation(businessInfo);
                        LocationRequestTask.this.listener = null;
                    }
                });
            }
        }
        
        private synchronized void notifyFailure(final NlpParams nlpParams) {
            if (this.listener != null) {
                MainThread3.getLocThread().post(new Runnable() {
                    @Override
                    public void run() {
                        LocationRequestTask.this.listener.onFailure(nlpParams);
                        LocationRequestTask.this.listener = null;
                    }
                });
            }
        }
    }
}
