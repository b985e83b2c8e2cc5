package com.fenrano.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Hands the system's GPS fixes to the SDK's own listeners, on the main thread.
 */
public class LocationHub {

    private static volatile LocationHub instance;

    private final LocationManager locationManager;

    private LocationHub(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHub getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHub.class) {
                if (instance == null) {
                    instance = new LocationHub(context);
                }
            }
        }
        return instance;
    }

    /**
     * Without the location permission or a GPS provider the listener gets nothing.
     */
    public void addLocationListener(LocationListener listener) {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.warn("LocationHub", "no GPS updates: " + e);
        }
    }

    public void removeLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }
}
