package com.fenrano.api;

/**
 * Context the SDK's log lines refer to: the driver's order status and the last fix.
 */
class LogConfig {

    static volatile int orderStatus = -1;
    static volatile BusinessInfo lastGpsLocation;

    static void setOrderStatus(int status) {
        orderStatus = status;
    }

    static void updateLastGpsLocation(BusinessInfo location) {
        lastGpsLocation = location;
    }
}
