/*
 * Stand-in for the analytics SDK's device-info helper (omega, obfuscated as uk; outside code that
 * can't be had here), used by SdkInfoFacade. Each member reads the plain Android or JDK value.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class uk {

    private uk() {
    }

    /** Whether the app is debuggable. */
    public static boolean bN(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether this looks like an emulator. */
    public static boolean af(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK");
    }

    /** Build id. */
    public static String bP(Context context) {
        return Build.ID;
    }

    /** Device serial (readable only by privileged apps; "unknown" otherwise). */
    @SuppressWarnings("deprecation")
    public static String bK(Context context) {
        return Build.SERIAL;
    }

    /** First non-loopback IPv4 address, or "". */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Wi-Fi MAC address as the platform reports it. */
    @SuppressWarnings("deprecation")
    public static String bL(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? "" : String.valueOf(wifi.getConnectionInfo().getMacAddress());
    }

    /** Milliseconds since boot. */
    public static long wz() {
        return SystemClock.elapsedRealtime();
    }

    /** SSID of the connected Wi-Fi, or "". */
    @SuppressWarnings("deprecation")
    public static String bM(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? "" : String.valueOf(wifi.getConnectionInfo().getSSID());
    }

    /** "1" when an HTTP proxy is set, else "0". */
    public static String bO(Context context) {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty() ? "1" : "0";
    }

    /** System build description. */
    public static String wy() {
        return Build.DISPLAY;
    }
}
