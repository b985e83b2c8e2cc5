/*
 * Wraps a LocationClient in a process-wide singleton. getInstance builds one DIDILocationManager,
 * whose constructor stores LocationManager3.getInstance(applicationContext) in a static delegate.
 * Each interface method then forwards to that delegate and returns its result unchanged, with a
 * few of them adding a log line. When the class loads, it first tries to load a native library
 * and, if that works, switches CoordinateTransform to its new transform. getInstance has to
 * succeed before any forwarding call, since that call is what fills the delegate.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.fenrano.api.geocoder.RegeocodeResult;

import java.io.File;

public class DIDILocationManager implements LocationClient {

    /**
     * volatile so that the unlocked first null check in getInstance sees a fully built instance
     * written under the class lock.
     */
    private static volatile DIDILocationManager instance;
    /**
     * Read and written only through the synchronized static initDelegate and getDelegate. These
     * share the class lock with the getInstance block, so a value stored in the constructor is
     * visible to callers on other threads.
     */
    private static LocationClient delegate;


    static {
        // Runs once, when the class is loaded. Catching Throwable also covers the Error thrown
        // when the library cannot be found or linked, so a missing library leaves class loading
        // intact and the transform switch is skipped.
        try {
            System.loadLibrary("flp-vdr-trans-v2p");
            // Enabled only after loadLibrary returns, so a failed load never reaches this call.
            CoordinateTransform.setNewTransformEnabled(true);
            LocLog.forceLogBamai("[OLDSO] --> load flp-vdr-trans-v2p so success");
        } catch (Throwable e) {
            LocLog.forceLogBamai("[FLP] --> load so exception : " +e.toString());
        }
    }

    private DIDILocationManager(Context context) { //init
        // The delegate receives the application context rather than whatever context the caller
        // passed.
        initDelegate(context.getApplicationContext());
    }

    /**
     * Static, so logging can be switched before any instance or delegate exists.
     */
    public static void setLogEnabled(boolean enabled) {
        LocLog.setEnabled(enabled);
    }

    private synchronized static void initDelegate(Context context) {
        delegate = LocationManager3.getInstance(context);
    }

    /**
     * Returns null for a null context instead of throwing. The context matters only on the first
     * successful call; later calls return the existing instance whatever context they pass.
     */
    public static DIDILocationManager getInstance(Context context) {
        if(context == null) {
            LocLog.logBamai("DIDILocationManager getInstance => The context cannot be null");
            return null;
        }
        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // and the inner one stops two threads that both saw null from building two instances and
        // calling initDelegate twice.
        if (instance == null) {
            synchronized (DIDILocationManager.class) {
                if (instance == null) {
                    instance = new DIDILocationManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public int requestLocationOnce(LocationCallback listener, String extra) {
        // The delegate's return code is logged before it is passed back unchanged.
        int ret = getDelegate().requestLocationOnce(listener, extra);
        LocLog.forceLogBamai("startNavLocate errCode="+ ret);
        return ret;
    }

    @Override
    public int requestLocationWithOptions(LocationCallback listener, LocateResult options) {
        return getDelegate().requestLocationWithOptions(listener, options);
    }

    @Override
    public int requestLocationWithTag(LocationCallback listener, String tag) {
        return getDelegate().requestLocationWithTag(listener, tag);
    }

    @Override
    @Deprecated
    public void setExtra(Object extra) {
        getDelegate().setExtra(extra);
    }

    @Override
    public void setClientOptions(DidiScene scene) {
        getDelegate().setClientOptions(scene);
    }

    @Override
    public int requestLocation(LocationCallback listener) {
        return getDelegate().requestLocation(listener);
    }

    /**
     * Synchronized to pair with initDelegate, so it reads the value stored there under the same
     * lock.
     */
    private synchronized static LocationClient getDelegate() {
        return  delegate;
    }

    @Override
    public void setApiKey(String key) {
        getDelegate().setApiKey(key);
    }

    @Override
    public String getApiKey() {
        return getDelegate().getApiKey();
    }

    @Override
    public void onRegeocodeResult(RegeocodeResult result, String requestId) {
        getDelegate().onRegeocodeResult(result, requestId);
    }

    @Override
    public RegeocodeResult getRegeocodeResult() {
        return getDelegate().getRegeocodeResult();
    }

    @Override
    public String getAddress() {
        return getDelegate().getAddress();
    }

    @Override
    public BusinessInfo getCurrentLocation() {
        return getDelegate().getCurrentLocation();
    }

    @Override
    public Location getLastLocation(String provider) {
        return getDelegate().getLastLocation(provider);
    }

    @Override
    public void setCoordinateType(int typeGps) {
        getDelegate().setCoordinateType(typeGps);
    }

    @Override
    public void setGpsEnabled(boolean enabled) {
        getDelegate().setGpsEnabled(enabled);
    }

    @Override
    public void setPackageName(String packageName) {
        getDelegate().setPackageName(packageName);
    }

    @Override
    public void setSdkVersion(String version) {
        getDelegate().setSdkVersion(version);
    }

    @Override
    public void setUid(String uid) {
        getDelegate().setUid(uid);
    }

    @Override
    public void setUserId(String userId) {
        getDelegate().setUserId(userId);
    }

    @Override
    public void setNetworkEnabled(boolean enabled) {
        getDelegate().setNetworkEnabled(enabled);
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
        getDelegate().setCacheEnabled(enabled);
    }

    @Override
    public void setCacheDir(File cacheDir) {
        getDelegate().setCacheDir(cacheDir);
    }

    @Override
    public String getSdkKey() {
        return getDelegate().getSdkKey();
    }

    @Override
    public void setWifiEnabled(boolean enabled) {
        LocLog.logBamai("setOnlyOSLocationAbroad " + enabled);
        getDelegate().setWifiEnabled(enabled);
    }

    @Override
    public void setOnceEnabled(boolean enabled) {
        LocLog.logBamai("set use flp:"+enabled);
        getDelegate().setOnceEnabled(enabled);
    }

    @Override
    public int getScanInterval() {
        return getDelegate().getScanInterval();
    }

    @Override
    public boolean isRunningInBackground() {
        return getDelegate().isRunningInBackground();
    }

    @Override
    public void setLocatePermissionStrategy(Guard.PermissionStrategy strategy) {
        LocLog.logBamai("setLocatePermissonStrategy strategy=" + strategy);
        getDelegate().setLocatePermissionStrategy(strategy);
    }

    @Override
    public void setLocateMode(Guard.LocateMode mode) {
        LocLog.logBamai("setLocateMode mode=" + mode);
        getDelegate().setLocateMode(mode);
    }

    @Override
    public boolean isRunning() {
        return getDelegate().isRunning();
    }

    @Override
    public int getErrorCode() {
        return getDelegate().getErrorCode();
    }

    @Override
    public String getVersion() {
        return getDelegate().getVersion();
    }

    @Override
    public LocateResult getLocationOptions() {
        return getDelegate().getLocationOptions();
    }

    @Override
    public int getStatus() {
        return getDelegate().getStatus();
    }

    @Override
    public boolean isLocationReady() {
        return getDelegate().isLocationReady();
    }

    @Override
    public boolean isGpsAvailable() {
        return getDelegate().isGpsAvailable();
    }

    @Override
    public boolean isNetworkAvailable() {
        return getDelegate().isNetworkAvailable();
    }

    @Override
    public boolean isWifiAvailable() {
        return getDelegate().isWifiAvailable();
    }

    @Override
    public boolean isCacheEnabled() {
        return getDelegate().isCacheEnabled();
    }

    @Override
    public boolean isOnceEnabled() {
        return getDelegate().isOnceEnabled();
    }

    @Override
    public void startFlp() {
        getDelegate().startFlp();
    }

    @Override
    public void stopFlp() {
        getDelegate().stopFlp();
    }

    /**
     * Does something only when the delegate is a LocationManager3; for any other client it is
     * a no-op. The logged stack trace records which caller asked for the removal.
     */
    private void removeAllListeners() {
        // The new Throwable is never thrown; it only captures the current call stack for
        // Log.getStackTraceString.
        LocLog.forceLogBamai("DIDILocationManager removeAllListeners trace=" + Log.getStackTraceString(new Throwable()));
        LocationClient client = getDelegate();
        if (client instanceof LocationManager3) {
            ((LocationManager3) client).removeAllListeners();
        }
    }

    @Override
    public void clearCache() {
        getDelegate().clearCache();
    }

    @Override
    public int getFlpAllSceneDelayTime() {
        return getDelegate().getFlpAllSceneDelayTime();
    }
}
