package com.fenrano.api;

import android.content.Context;
import android.os.SystemClock;

/**
 * Makes the network location requests of a NetworkLocationEngine (on its net thread) and keeps
 * the recent fixes it was told about, which go along with the next request.
 */
class NetworkRequester {

    private final Context context;
    private volatile boolean suspended;
    private BusinessInfo referenceLocation;
    private BusinessInfo gpsLocation;
    private BusinessInfo networkLocation;

    NetworkRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** A fix of the system network provider. */
    public void onReferenceLocation(BusinessInfo location) {
        if (location != null) {
            referenceLocation = location;
        }
    }

    public void onGpsLocation(BusinessInfo location) {
        gpsLocation = location;
    }

    public void onNetworkLocation(BusinessInfo location) {
        networkLocation = location;
    }

    /**
     * Asks the service and returns its most confident candidate, or null with the reason in params.
     */
    public CachedLocation requestLocation(LocationUploader uploader, NlpParams params) {
        if (suspended) {
            return null;
        }
        LocationRequestData data = uploader.getRequestData();
        if (uploader.getStatus().sourceType == SourceType.invalid.ordinal()) {
            return null;
        }
        addHistory(data);
        DdnlpResult result = uploader.requestLocation(params);
        if (result == null || result.errorCode != 0 || result.candidates == null || result.candidates.isEmpty()) {
            return null;
        }
        GcjLocationInfo best = result.candidates.get(0);
        for (GcjLocationInfo candidate : result.candidates) {
            if (candidate.confidence > best.confidence) {
                best = candidate;
            }
        }
        CachedLocation location = new CachedLocation();
        location.latitude = best.latGcj;
        location.longitude = best.lonGcj;
        location.accuracy = best.accuracy;
        location.confidence = best.confidence;
        location.reType = best.reType;
        location.coordinateType = result.getCoordinateType();
        location.wifi = !data.wifiList.isEmpty();
        location.time = System.currentTimeMillis();
        location.localTime = location.time;
        location.elapsedRealtime = SystemClock.elapsedRealtime();
        return location;
    }

    private void addHistory(LocationRequestData data) {
        if (gpsLocation != null) {
            PreLocInfo pre = new PreLocInfo();
            pre.lon = gpsLocation.getLongitude();
            pre.lat = gpsLocation.getLatitude();
            pre.accuracy = gpsLocation.getAccuracy();
            pre.time = gpsLocation.getLocalTime();
            data.preGpsList.add(pre);
        }
        if (networkLocation != null) {
            GpsInfo pre = new GpsInfo();
            pre.lon = networkLocation.getLongitude();
            pre.lat = networkLocation.getLatitude();
            pre.accuracy = networkLocation.getAccuracy();
            pre.time = networkLocation.getLocalTime();
            data.preNlpList.add(pre);
        }
        if (referenceLocation != null) {
            data.sysNlp.lon = referenceLocation.getLongitude();
            data.sysNlp.lat = referenceLocation.getLatitude();
            data.sysNlp.accuracy = referenceLocation.getAccuracy();
            data.sysNlp.time = referenceLocation.getLocalTime();
        }
    }
}
