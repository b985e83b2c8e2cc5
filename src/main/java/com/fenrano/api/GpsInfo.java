package com.fenrano.api;

import java.io.Serializable;
import java.util.Locale;

/**
 * An earlier network-location result sent with the request (pre_nlp). An empty one (time 0) is written as {}.
 */
class GpsInfo implements Serializable {
    double lon;
    double lat;
    float accuracy;
    /** Epoch milliseconds of the fix. */
    long time;

    public String toJson() {
        if (time == 0) {
            return "{}";
        }
        return String.format(Locale.US, "{\"lon\":%.6f,\"lat\":%.6f,\"accuracy\":%.1f,\"time_diff\":%d}",
                lon, lat, accuracy, System.currentTimeMillis() - time);
    }
}
