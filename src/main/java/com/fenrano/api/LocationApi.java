package com.fenrano.api;

/**
 * The callback a LocationProvider answers one location request through.
 */
interface LocationApi {

    interface LocationCallback {

        void onLocationChanged(BusinessInfo location);

        void onLocationError(int errorCode, NlpParams params);
    }
}
