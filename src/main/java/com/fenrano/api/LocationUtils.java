package com.fenrano.api;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The location SDK's state and checks: permission and location switches, fix validity, mock
 * detection, and the coordinate system fixes are given in (0 WGS-84, 1 GCJ-02, the default).
 */
public class LocationUtils {

    private static volatile int coordinateType = 1;
    private static volatile boolean gpsEnabled = true;
    private static volatile boolean wifiEnabled = true;
    private static volatile boolean mockFlag;
    private static volatile String packageName;

    /** Milliseconds since boot. */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static int checkSystemPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static int checkPermission(Context context, String permission) {
        return checkSystemPermission(context, permission);
    }

    public static boolean isLocationPermissionGranted(Context context) {
        return context != null
                && (checkSystemPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSystemPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /** Permissions are read on every check, so nothing is kept to refresh. */
    public static void refreshPermissionState() {
    }

    /** 1 GPS only, 2 network only, 3 both, 0 none. */
    public static int getLocationSwitchLevel(Context context) {
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return 0;
        }
        int level = 0;
        try {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                level |= 1;
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                level |= 2;
            }
        } catch (Exception ignored) {
        }
        return level;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? manager.isLocationEnabled() : getLocationSwitchLevel(context) != 0;
    }

    public static boolean isLocationSwitchOff(Context context) {
        return !isLocationEnabled(context);
    }

    /** An app can't switch location on; this logs that it is off. */
    public static void ensureLocationEnabled(Context context) {
        if (!isLocationEnabled(context)) {
            LocLog.logBamai("location switch is off");
        }
    }

    public static boolean isLocPermissionOrLocSwitchOff(Context context) {
        return !isLocationPermissionGranted(context) || isLocationSwitchOff(context);
    }

    public static boolean isValid(BusinessInfo info) {
        return info != null && isValidCoordinate(info.getLatitude(), info.getLongitude());
    }

    public static boolean isValidLocation(Location location) {
        return location != null && isValidCoordinate(location.getLatitude(), location.getLongitude());
    }

    public static boolean isLocationValid(Location location) {
        return isValidLocation(location);
    }

    private static boolean isValidCoordinate(double latitude, double longitude) {
        return !(latitude == 0 && longitude == 0) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180
                && !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    @SuppressWarnings("deprecation")
    public static boolean isMockLocation(Location location) {
        return location != null && location.isFromMockProvider();
    }

    /** The developer "allow mock locations" setting of old Android versions. */
    @SuppressWarnings("deprecation")
    public static boolean isMockProviderEnabled(Context context) {
        try {
            return !"0".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION))
                    && Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setMockFlag(boolean mock) {
        mockFlag = mock;
    }

    public static int getCoordinateType() {
        return coordinateType;
    }

    public static void setCoordinateType(int type) {
        coordinateType = type;
    }

    public static void setGpsEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }

    public static void setWifiEnabled(boolean enabled) {
        wifiEnabled = enabled;
    }

    public static void setPackageName(Context context, String name) {
        packageName = name;
    }

    /** Whether this process is the one named (the app's main process). */
    public static boolean isMainProcess(String processName) {
        return !TextUtils.isEmpty(processName) && processName.equals(currentProcessName());
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean supportsSuperHighFrequency(Context context) {
        return false;
    }

    /** Whether GPS is asked for fixes faster than the engine loop. */
    public static boolean isFastMode(Context context) {
        return false;
    }

    public static boolean hasGpsProvider(LocationManager manager) {
        return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean shouldTraceWifi(Context context) {
        return wifiEnabled && ApolloConfig.getInstance().isWifiTraceEnabled() && isLocationPermissionGranted(context);
    }

    /** The float's decimal value, without the binary widening noise (1.1f gives 1.1). */
    public static double toDouble(float value) {
        return Double.parseDouble(Float.toString(value));
    }

    public static float toFloat(double value) {
        return (float) value;
    }
}
