/*
 * Host-supplied device, network and user identifiers, passed in through ApiFacade.setInfoProvider.
 */
package com.fenrano.api;

public interface DeviceInfoProvider{
    String getDeviceId();

    String getPhone();

    String getAppId();

    String getOsVersion();

    String getModel();

    String getBrand();

    String getNetworkType();

    String getUserId();
}
