package com.fenrano.api;

/**
 * Access to the device information
 */
@Internal
public interface DeviceInfo2 {

    /**
     * The default provider returns an empty string from every method.
     */
    String getDeviceId();

    String getPhone();

    String getOsVersion();

    String getAppVersion();
}
