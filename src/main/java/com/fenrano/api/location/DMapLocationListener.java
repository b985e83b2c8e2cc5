package com.fenrano.api.location;

/**
 * Receives each fix, or error, of a DMapLocationClient on the main thread.
 */
public interface DMapLocationListener {

    void onLocationChanged(DMapLocation location);
}
