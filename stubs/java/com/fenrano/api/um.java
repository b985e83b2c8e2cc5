/*
 * Stand-in for the analytics SDK's identity helper (omega, obfuscated as um; outside code that
 * can't be had here), used by DeviceInfoCache. The IMEI is closed to ordinary apps, and the
 * analytics secret and token come from the analytics server, which isn't run here: those are "".
 */
package com.fenrano.api;

import android.content.Context;

import java.util.Locale;

public final class um {

    private um() {
    }

    /** IMEI. */
    public static String bQ(Context context) {
        return "";
    }

    /** Analytics secret. */
    public static String bR(Context context) {
        return "";
    }

    /** Region: the country of the current locale. */
    public static String bS(Context context) {
        return Locale.getDefault().getCountry();
    }

    /** Analytics token. */
    public static String bT(Context context) {
        return "";
    }
}
