/*
 * Exposes device and app values through static methods. Most of them first record an application
 * Context, then delegate to DeviceInfoCache or call a lower-level source directly. The first
 * non-null Context seen by init or ensureContext is kept in sContext. Each method ending in
 * "Value" takes no argument and reuses that stored context, so one of those two must run first for
 * sources that need a Context. Values fetched through DeviceInfoCache are cached after their first
 * non-empty load. Values fetched from the other source are requested again on each call as far as
 * this class goes.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

public final class SdkInfoFacade {
    /**
     * Holds an application Context, not the caller's own, so an Activity or Service passed in is
     * not held.
     */
    private static volatile Context sContext = null;

    // Returns "Class.method" of the first frame from index 2 on whose class differs from frame 2's,
    // falling back to frame 2 itself.
    private static String callerMethodName(StackTraceElement[] stackTraceElements) {
        String str = "";
        if (stackTraceElements == null) {
            return str;
        } else {
            try {
                if (stackTraceElements.length > 3) {
                    StackTraceElement s = stackTraceElements[2];
                    for (int i = 2; i < stackTraceElements.length; i++) {
                        StackTraceElement stackTraceElement = stackTraceElements[i];
                        if (!stackTraceElement.getClassName().equals(s.getClassName())) {
                            str = str + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName();
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(str))
                        str += s.getClassName() + "." + s.getMethodName();
                }
            } catch (Throwable ignored) {
            }

            return str;
        }
    }

    public static void ensureContext(Context context) {
        // The first non-null context wins, and later calls never replace it. A null argument
        // leaves the stored value as it is.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static void init(Context context) {
        if (sContext == null) {
            // Throws NullPointerException with this message only when no context is stored yet.
            // Once one is stored, even a null argument is accepted and ignored.
            Objects.requireNonNull(context, "context is null when init mysdk");
            sContext = context.getApplicationContext();
        }
    }

    public static boolean isDebug() {
        // Uses the stored context without recording a new one, so it passes null if nothing has
        // called init or ensureContext.
        return uk.bN(sContext);
    }

    public static boolean isRoot() {
        return isRootedInfo(sContext);
    }

    public static boolean isRootedInfo(Context context) {
        // The context is only remembered here. The root check itself takes no Context.
        ensureContext(context);
        return DeviceInfoCache.isRooted();
    }

    public static String getRootStatus(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getRootStatus();
    }

    public static String getOsTypeValue(Context context) {
        // Unlike its neighbours, this does not record the context, because the OS type needs none.
        return DeviceInfoCache.getOsType();
    }

    public static String getOsVersion(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getOsVersion();
    }

    public static String getDeviceModel(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getDeviceModel();
    }

    public static String getDeviceBrand(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getDeviceBrand();
    }

    public static String getCpuInfo(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getCpuInfo();
    }

    public static String getKernelVersion(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getKernelVersion();
    }

    public static int getSdkCode(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getSdkCode();
    }

    public static String getAndroidId(Context context) {
        ensureContext(context);
        // Passes the caller's context to the cache, not the stored one. That context matters only
        // if this is the first successful load.
        return DeviceInfoCache.getAndroidId(context);
    }

    public static String getPackageName(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getPackageName(context);
    }

    public static int getNetworkCode(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getNetworkCode(context);
    }

    public static String getBuildNumber(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getBuildNumber(context);
    }

    public static String getManufacturer(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getManufacturer(context);
    }

    public static String getMacAddress(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getMacAddress(context);
    }

    /**
     * This method and the next several go straight to the other source, not through
     * DeviceInfoCache, so their results are not cached here.
     */
    public static boolean isEmulator(Context context) {
        ensureContext(context);
        return uk.af(context);
    }

    public static String getBuildId(Context context) {
        ensureContext(context);
        // This does not use DeviceInfoCache.getBuildId, so it may return something other than the
        // cached value of that name.
        return uk.bP(context);
    }

    public static String getDeviceSerial(Context context) {
        ensureContext(context);
        return uk.bK(context);
    }

    public static String getLocalIp(Context context) {
        ensureContext(context);
        return uk.getLocalIp();
    }

    public static String getLocalMac(Context context) {
        ensureContext(context);
        return uk.bL(context);
    }

    public static long getUptime(Context context) {
        ensureContext(context);
        return uk.wz();
    }

    public static String getWifiSsid(Context context) {
        ensureContext(context);
        return uk.bM(context);
    }

    public static boolean isDebugMode(Context context) {
        ensureContext(context);
        return uk.bN(context);
    }

    public static boolean isProxyEnabled(Context context) {
        ensureContext(context);
        // True only when the status string is exactly "1". Any other value gives false.
        return uk.bO(context).equals("1");
    }

    public static String getProxyStatus(Context context) {
        ensureContext(context);
        return uk.bO(context);
    }

    public static String getAppVersion(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getAppVersion(context);
    }

    public static String getScreenSize(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getScreenSize(context);
    }

    public static int getScreenDensity(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getScreenDensity(context);
    }

    public static String getChannel(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getChannel(context);
    }

    public static String getImei(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getImei(context);
    }

    public static String getSecret(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getSecret(context);
    }

    public static String getRegion(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getRegion(context);
    }

    public static String getToken(Context context) {
        ensureContext(context);
        return DeviceInfoCache.getToken(context);
    }

    /**
     * This and the two methods after it return an empty string whatever the context.
     */
    public static String getFallbackId(Context context) {
        return "";
    }

    public static String getFallbackName(Context context) {
        return "";
    }

    public static String getFallbackTag(Context context) {
        return "";
    }

    public static String getBootTimeValue() {
        ensureContext(sContext);
        // Reads the stored context. If none has been set, DeviceInfoCache receives null on its
        // first load.
        return DeviceInfoCache.getBootTime(sContext);
    }

    public static void registerListener(ul listener) {
        // Passes the listener straight to EventFilter and keeps no reference here.
        EventFilter.setListener(listener);
    }

    public static boolean isProxyEnabledValue() {
        return isProxyEnabled(sContext);
    }

    public static String getSystemInfo(Context context) {
        // The context is ignored and not recorded.
        return uk.wy();
    }

    /**
     * This and the next two return an empty string every time.
     */
    public static String getFallbackStringU() {
        return "";
    }

    public static String getFallbackStringV() {
        return "";
    }

    public static String getCpuSerialFallback() {
        return "";
    }

    public static String getOsTypeValue() {
        // The no-argument variants from here on pass sContext to their Context-taking versions.
        // Each works only after init or ensureContext has stored a context, unless its source
        // needs none.
        return getOsTypeValue(sContext);
    }

    public static String getOsVersionValue() {
        return getOsVersion(sContext);
    }

    public static String getDeviceModelValue() {
        return getDeviceModel(sContext);
    }

    public static String getDeviceBrandValue() {
        return getDeviceBrand(sContext);
    }

    public static String getCpuInfoValue() {
        return getCpuInfo(sContext);
    }

    public static String getKernelVersionValue() {
        return getKernelVersion(sContext);
    }

    public static int getSdkCodeValue() {
        return getSdkCode(sContext);
    }

    public static String getAndroidIdValue() {
        return getAndroidId(sContext);
    }

    public static String getPackageNameValue() {
        return getPackageName(sContext);
    }

    public static int getNetworkCodeValue() {
        return getNetworkCode(sContext);
    }

    public static String getBuildNumberValue() {
        return getBuildNumber(sContext);
    }

    public static String getManufacturerValue() {
        return getManufacturer(sContext);
    }

    public static String getMacAddressValue() {
        return getMacAddress(sContext);
    }

    public static int getBatteryLevelValue() {
        // Goes straight to DeviceInfoCache, skipping ensureContext, like getCpuCoresValue below.
        // The stored context must already be set.
        return DeviceInfoCache.getBatteryLevel(sContext);
    }

    public static int getCpuCoresValue() {
        return DeviceInfoCache.getCpuCores(sContext);
    }

    public static boolean isEmulatorValue() {
        return isEmulator(sContext);
    }

    public static String getBuildIdValue() {
        return getBuildId(sContext);
    }

    public static String getDeviceSerialValue() {
        return getDeviceSerial(sContext);
    }

    public static String getLocalIpValue() {
        return getLocalIp(sContext);
    }

    public static String getLocalMacValue() {
        return getLocalMac(sContext);
    }

    public static String getSystemInfoValue() {
        return getSystemInfo(sContext);
    }

    public static long getUptimeValue() {
        return getUptime(sContext);
    }

    public static String getAppVersionValue() {
        return getAppVersion(sContext);
    }

    public static String getScreenSizeValue() {
        return getScreenSize(sContext);
    }

    public static int getScreenDensityValue() {
        return getScreenDensity(sContext);
    }

    public static String getChannelValue() {
        return getChannel(sContext);
    }

    public static String getImeiValue() {
        return getImei(sContext);
    }

    public static String getSecretValue() {
        return getSecret(sContext);
    }

    public static String getRegionValue() {
        return getRegion(sContext);
    }

    public static String getTokenValue() {
        return getToken(sContext);
    }
}
