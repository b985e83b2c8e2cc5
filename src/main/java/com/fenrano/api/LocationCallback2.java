package com.fenrano.api;

public interface LocationCallback2 {

    /**
     * Receives a single fix, or an error, together with a mode value.
     */
    void onLocation(LocationFix locationFix, long nMode);
    void onLocationBatch(LocateError error, long nMode);

}
