package com.fenrano.api;

/**
 * UNKNOWN is the value for neither a driver nor a passenger.
 */
public enum  UserRole {

    /**
     * driver common.
     */
    DRIVER_COMMON,

    /**
     * passenger common.
     */
    PASSENGER_COMMON,

    /**
     * unknown
     */
    UNKNOWN
}
