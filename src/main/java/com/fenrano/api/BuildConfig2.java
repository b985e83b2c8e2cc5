/*
 * Build-time constants for the library; HttpModel passes VERSION_NAME to AuthRpcInterceptor on
 * every request it sends.
 */
package com.fenrano.api;

public final class BuildConfig2 {

    public static final boolean DEBUG = false;
    
    public static final String LIBRARY_PACKAGE_NAME = "com.fenrano.api.poibase";
    
    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "1.2.2.24";
}
