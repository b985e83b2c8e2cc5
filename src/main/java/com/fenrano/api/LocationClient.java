/*
 * Declares what a location client offers its callers: API and SDK keys and user identity, switches
 * for GPS, network, Wi-Fi and caching, mode and permission options, several ways to request a
 * location through a LocationCallback, and getters for the latest location, address and status.
 * Each request method returns an int whose meaning the interface does not define.
 */
package com.fenrano.api;

import android.location.Location;

import com.fenrano.api.geocoder.RegeocodeResult;

import java.io.File;

public abstract interface LocationClient
{
    public abstract String getApiKey();

    public abstract String getSdkKey();

    /**
     * The provider is given by its String name.
     */
    public abstract Location getLastLocation(String location_provider);

    public abstract BusinessInfo getCurrentLocation();

    public abstract String getAddress();

    public abstract RegeocodeResult getRegeocodeResult();

    /**
     * Returns a LocateResult, the same type that requestLocationWithOptions takes as its options.
     */
    public abstract LocateResult getLocationOptions();

    public abstract int getScanInterval();

    public abstract int getErrorCode();

    public abstract int getStatus();

    public abstract String getVersion();

    public abstract void clearCache();

    /**
     * Takes a Guard.PermissionStrategy; no listener object is passed.
     */
    public abstract void setLocatePermissionStrategy(Guard.PermissionStrategy strategy);

    /**
     * Takes a Guard.LocateMode; no listener object is passed.
     */
    public abstract void setLocateMode(Guard.LocateMode powerModel);

    public abstract boolean isLocationReady();

    public abstract boolean isRunning();

    public abstract boolean isRunningInBackground();

    public abstract boolean isOnceEnabled();

    public abstract void setOnceEnabled(boolean enabled);

    public abstract boolean isCacheEnabled();

    /**
     * Each transport has a boolean setter and a matching is...Available getter.
     */
    public abstract void setGpsEnabled(boolean enabled);

    public abstract boolean isGpsAvailable();

    public abstract void setNetworkEnabled(boolean enabled);

    public abstract boolean isNetworkAvailable();

    public abstract void setWifiEnabled(boolean enabled);

    public abstract boolean isWifiAvailable();

    public abstract void setCacheEnabled(boolean enabled);

    /**
     * Receives a reverse-geocode result together with a where string, the same kind of tag that
     * requestLocationOnce and requestLocationWithTag take.
     */
    public abstract void onRegeocodeResult(RegeocodeResult regeocodeResult, String where);

    public abstract void setCacheDir(File cache_dir);

    public abstract int getFlpAllSceneDelayTime();

    public abstract void setPackageName(String packageName);

    public abstract void setSdkVersion(String version);

    /**
     * Takes a DidiScene, not an options object.
     */
    public abstract void setClientOptions(DidiScene listener);

    public abstract void setApiKey(String apiKey);

    public abstract void setExtra(Object o);

    public abstract void setUserId(String user_id);

    public abstract void setUid(String uid);

    /**
     * There are four request variants: plain, with LocateResult options, once, and with a where
     * tag. Each one takes a LocationCallback.
     */
    public abstract int requestLocation(LocationCallback locateListener);

    public abstract int requestLocationWithOptions(LocationCallback listener, LocateResult options);

    public abstract int requestLocationOnce(LocationCallback listener, String where);

    public abstract int requestLocationWithTag(LocationCallback listener, String where);

    public abstract void setCoordinateType(int coordinateType);

    public abstract void startFlp();

    public abstract void stopFlp();

}
