/*
 * Stand-in for the analytics SDK's app-info helper (omega, obfuscated as uj; outside code that
 * can't be had here), used by DeviceInfoCache.
 */
package com.fenrano.api;

import android.content.Context;

public final class uj {

    private uj() {
    }

    /** The app's version name, or "". */
    public static String L(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
