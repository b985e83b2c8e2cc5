/*
 * Stand-in for the host app's system utility (com.didi.sdk.util, outside code that can't be had
 * here). The IMEI is closed to ordinary apps, so getIMEI gives the device id apps can read, the
 * ANDROID_ID.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;

public final class SystemUtil {

    private static Context context;

    private SystemUtil() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getIMEI() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The "Serial" line of /proc/cpuinfo, or "". */
    public static String getCPUSerialno() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("Serial")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
