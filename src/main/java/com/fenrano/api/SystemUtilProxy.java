/*
 * Gives one shared ISystemUtil entry point: getInstance builds the proxy on first use. Each method
 * returns the delegate's answer unchanged, covering version and channel data, device identifiers,
 * network and GPS state, screen metrics, root checks and update checks. The proxy holds no state
 * of its own beyond the delegate.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.commoninterfacelib.config.ISystemUtil;

/**
 * Forwards every ISystemUtil call to the implementation registered with ServiceLoader. That
 * implementation is resolved once, when the shared instance is built.
 */
public class SystemUtilProxy implements ISystemUtil {
    private static SystemUtilProxy instance;
    private ISystemUtil delegate;

    private SystemUtilProxy() {
        // Whatever ServiceLoader.of(ISystemUtil.class).get() returns is kept, and every method
        // calls it directly.
        delegate = ServiceLoader.of(ISystemUtil.class).get();
    }

    public static SystemUtilProxy getInstance() {
        // The first call builds the proxy and resolves the delegate; later calls reuse the same
        // instance.
        if (instance == null) {
            instance = new SystemUtilProxy();
        }
        return instance;
    }

    @Override
    public String getVersionName() {
        // The no-argument form leaves the choice of context to the delegate.
        return delegate.getVersionName();
    }

    @Override
    public String getVersionName(Context context) {
        // The context is passed on, so the delegate's context-specific lookup is used.
        return delegate.getVersionName(context);
    }

    @Override
    public String getAllInstalledPkg() {
        return delegate.getAllInstalledPkg();
    }

    @Override
    public String getAndroidID() {
        return delegate.getAndroidID();
    }

    @Override
    public String getCPUSerialno() {
        return delegate.getCPUSerialno();
    }

    @Override
    public String getCPUSerialnoAsync() {
        // This forwards to the delegate's async variant; the proxy adds no threading of its own.
        return delegate.getCPUSerialnoAsync();
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public String getDeviceTime() {
        return delegate.getDeviceTime();
    }

    @Override
    public String getIMEI() {
        return delegate.getIMEI();
    }

    @Override
    public String getIMEIAsync() {
        // Same as getIMEI but through the delegate's async variant; any waiting or caching is the
        // delegate's.
        return delegate.getIMEIAsync();
    }

    @Override
    public String getIMSI() {
        return delegate.getIMSI();
    }

    @Override
    public String getLastModifiedMD5Str() {
        return delegate.getLastModifiedMD5Str();
    }

    @Override
    public String getLastModifiedMD5StrAsync() {
        // This forwards to the async variant unchanged.
        return delegate.getLastModifiedMD5StrAsync();
    }

    @Override
    public String getMacSerialno() {
        return delegate.getMacSerialno();
    }

    @Override
    public String getMacSerialnoAsync() {
        // This forwards to the async variant unchanged.
        return delegate.getMacSerialnoAsync();
    }

    @Override
    public String getModel() {
        return delegate.getModel();
    }

    @Override
    public String getNetworkType() {
        return delegate.getNetworkType();
    }

    @Override
    public PackageInfo getPackageApkInfo(String fileName) {
        // fileName reaches the delegate unchanged, and the delegate's PackageInfo, or its null, is
        // returned as is.
        return delegate.getPackageApkInfo(fileName);
    }

    @Override
    public String getPhoneNumber() {
        return delegate.getPhoneNumber();
    }

    @Override
    public int getScreenDpi() {
        // Screen values come straight from the delegate, with no unit conversion here.
        return delegate.getScreenDpi();
    }

    @Override
    public int getScreenHeight() {
        return delegate.getScreenHeight();
    }

    @Override
    public int getScreenWidth() {
        return delegate.getScreenWidth();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public boolean isGpsEnabled() {
        return delegate.isGpsEnabled();
    }

    @Override
    public boolean isRoot() {
        return delegate.isRoot();
    }

    @Override
    public boolean isRootAsync() {
        // This forwards to the async root check; the proxy adds no waiting of its own.
        return delegate.isRootAsync();
    }

    @Override
    public boolean isWifiEnabled() {
        return delegate.isWifiEnabled();
    }

    @Override
    public boolean needDownOrUpdate(String name, int version) {
        // The name and version both go to the delegate, which alone decides the answer.
        return delegate.needDownOrUpdate(name, version);
    }
}
