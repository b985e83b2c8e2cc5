package com.fenrano.api;

/**
 * The best candidate of one answer of the network location service, with when it arrived.
 */
class CachedLocation {
    double latitude;
    double longitude;
    float accuracy;
    double confidence;
    int reType;
    int coordinateType;
    /** Whether Wi-Fi access points went into the request. */
    boolean wifi;
    long time;
    long localTime;
    long elapsedRealtime;
}
