/*
 * Integer result codes: zero means success and negative values name kinds of failure.
 */
package com.fenrano.api;

public class LocErrorCodes {
    /**
     * No error.
     */
    public static final int OK = 0;

    public static final int ERROR_FAILED = -1;

    public static final int ERROR_INVALID_ARGUMENT = -2;

    public static final int ERROR_UNAVAILABLE = -3;
}
