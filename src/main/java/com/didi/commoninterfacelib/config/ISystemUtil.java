package com.didi.commoninterfacelib.config;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Device and app information that the host app hands in (registered in registry.ServiceRegistry;
 * com.fenrano.api.SystemUtilProxy forwards to it).
 */
public interface ISystemUtil {

    String getVersionName();

    String getVersionName(Context context);

    String getAllInstalledPkg();

    String getAndroidID();

    String getCPUSerialno();

    String getCPUSerialnoAsync();

    String getChannelId();

    String getDeviceTime();

    String getIMEI();

    String getIMEIAsync();

    String getIMSI();

    String getLastModifiedMD5Str();

    String getLastModifiedMD5StrAsync();

    String getMacSerialno();

    String getMacSerialnoAsync();

    String getModel();

    String getNetworkType();

    PackageInfo getPackageApkInfo(String fileName);

    String getPhoneNumber();

    int getScreenDpi();

    int getScreenHeight();

    int getScreenWidth();

    String getVersion();

    boolean isGpsEnabled();

    boolean isRoot();

    boolean isRootAsync();

    boolean isWifiEnabled();

    boolean needDownOrUpdate(String name, int version);
}
