/*
 * A process-wide singleton that reports whether a location provider is enabled. Each answer is
 * cached in ValueCache under a key made from the provider name. The system LocationManager is held
 * only through a WeakReference and is fetched again when it has been cleared.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.LocationManager;

import java.lang.ref.WeakReference;

public class LocationProviderChecker {

    private WeakReference<LocationManager> managerRef;
    private static volatile LocationProviderChecker instance;

    private LocationProviderChecker() {

    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever created.
     */
    public static LocationProviderChecker getInstance() {
        if (instance == null) {
            synchronized (LocationProviderChecker.class) {
                if (instance == null) {
                    instance = new LocationProviderChecker();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so that concurrent calls do not race on managerRef. How long a cached answer
     * stays valid is decided by ValueCache.
     */
    public synchronized boolean isProviderEnabled(Context context, String provider) {
        String key = "LocationManagerWrapper_isProviderEnabled_" + provider;
        if (ValueCache.getInstance().hasValid(key)) {
            return ValueCache.getInstance().getIfValid(key, false);
        }

        boolean ret = false;

        LocationManager lm = null;
        if (managerRef != null) {
            lm = managerRef.get();
        }

        if (lm == null) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            managerRef = new WeakReference<LocationManager>(lm);
        }

        if (lm != null) {
            try {
                ret = lm.isProviderEnabled(provider);
            } catch (Exception e) {
                LocLog.writeException(e);
                e.printStackTrace();

                if (managerRef != null) {
                    managerRef.clear();
                    managerRef = null;
                }
            }
        }

        ValueCache.getInstance().put(key, ret);

        return ret;
    }
}
