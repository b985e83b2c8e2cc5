/*
 * Each getter returns a value straight from one SdkInfoFacade getter, with nothing cached or
 * transformed here.
 */
package com.fenrano.api;

public class ServiceNames {
    public static String getAppKey() {
        return SdkInfoFacade.getCpuInfoValue();
    }

    public static String getSecretKey() {
        return SdkInfoFacade.getOsVersionValue();
    }

    public static String getServerUrl() {
        return SdkInfoFacade.getDeviceBrandValue();
    }

    public static String getSignKey() {
        return SdkInfoFacade.getDeviceModelValue();
    }
}
