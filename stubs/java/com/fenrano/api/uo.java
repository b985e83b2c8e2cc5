/*
 * Stand-in for the analytics SDK's build-info helper (omega, obfuscated as uo; outside code that
 * can't be had here), used by DeviceInfoCache.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class uo {

    private uo() {
    }

    /** The "CHANNEL" meta-data of the application, or "". */
    public static String cp(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    /** Build id. */
    public static String cq(Context context) {
        return Build.ID;
    }

    /** SDK level. */
    public static int wK() {
        return Build.VERSION.SDK_INT;
    }
}
