/*
 * Two integer error-code constants, each equal to the number in its name.
 */
package com.fenrano.api;

public class ErrorCodes {

    public static final int ERROR_CODE_902 = 902;

    public static final int ERROR_CODE_901 = 901;

}
