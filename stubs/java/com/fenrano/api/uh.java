/*
 * Stand-in for the analytics SDK's hardware-info helper (omega, obfuscated as uh; outside code that
 * can't be had here), used by DeviceInfoCache. Each member reads the plain Android or JDK value.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.didi.sdk.util.SystemUtil;

import java.io.File;

public final class uh {

    private uh() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** CPU description. */
    public static String wt() {
        return Build.HARDWARE;
    }

    /** The "Serial" line of /proc/cpuinfo, or "". */
    public static String getCPUSerialno() {
        return SystemUtil.getCPUSerialno();
    }

    /** MAC address. */
    public static String by(Context context) {
        return uk.bL(context);
    }

    /** Battery level in percent. */
    public static int bz(Context context) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return battery == null ? 0 : battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** Number of CPU cores. */
    public static int bA(Context context) {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Kernel version. */
    public static String wu() {
        return String.valueOf(System.getProperty("os.version"));
    }

    /** Boot time, epoch milliseconds. */
    public static String bB(Context context) {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** "1" when an su binary is present, else "0". */
    public static String wv() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return "1";
            }
        }
        return "0";
    }

    /** Type name of the active network ("WIFI", "MOBILE"…), or "NONE". */
    @SuppressWarnings("deprecation")
    public static String bE(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    /** Screen size in pixels, "<width>*<height>". */
    public static String bF(Context context) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** Screen density in dpi. */
    public static int bG(Context context) {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
