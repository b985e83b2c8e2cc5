package com.fenrano.api;

import java.io.Serializable;

/**
 * How many location requests the app has running when a request is sent (user_sensors_info).
 */
class ListenersInfo implements Serializable {
    int listenerCount;

    public String toJson() {
        return "{\"listeners\":" + listenerCount + "}";
    }

    public String toTraceJson() {
        return toJson();
    }
}
