package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * Checks the cell, GPS and NLP code runs fixes and cells through. Times are milliseconds since
 * boot, as LocationUtils.now.
 */
public class LocationFilter {

    /** dBm of a GSM signal strength in ASU. */
    public static int asuToDbm(int asu) {
        return -113 + 2 * asu;
    }

    /** 1 for a GSM cell location, 2 for CDMA, 0 for anything else. */
    public static int getCellLocationType(CellLocation location, Context context) {
        if (location instanceof GsmCellLocation) {
            return 1;
        }
        if (location instanceof CdmaCellLocation) {
            return 2;
        }
        return 0;
    }

    /** The network operator's numeric code (MCC+MNC) and name, "" when unknown. */
    public static String[] getOperatorInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return new String[]{operator == null ? "" : operator, name == null ? "" : name};
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static Object getSystemService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static long now() {
        return LocationUtils.now();
    }

    public static long getCurrentTime() {
        return LocationUtils.now();
    }

    /** Cells can't be read without the location permission. */
    public static boolean shouldSkipCellScan(Context context) {
        return !LocationUtils.isLocationPermissionGranted(context);
    }

    public static int getLocationSwitchLevel(Context context) {
        return LocationUtils.getLocationSwitchLevel(context);
    }

    public static boolean isLocPermissionOrLocSwitchOff(Context context) {
        return LocationUtils.isLocPermissionOrLocSwitchOff(context);
    }

    public static boolean isLocationPermissionGranted(Context context) {
        return LocationUtils.isLocationPermissionGranted(context);
    }

    /** Whether a test provider is installed; apps can't list them, so none is seen. */
    public static boolean hasMockProvider() {
        return false;
    }

    public static boolean isMockLocation(Location location) {
        return LocationUtils.isMockLocation(location);
    }

    public static boolean isMockSettingEnabled(Context context) {
        return LocationUtils.isMockProviderEnabled(context);
    }

    public static boolean isValidLocation(Location location) {
        return LocationUtils.isValidLocation(location);
    }

    public static boolean isValid(BusinessInfo info) {
        return LocationUtils.isValid(info);
    }

    public static boolean isGps(BusinessInfo info) {
        return info != null && "gps".equals(info.getProvider());
    }

    public static boolean isNlp(BusinessInfo info) {
        return info != null && !"gps".equals(info.getProvider());
    }

    /** GPS isn't restarted without the location permission. */
    public static boolean isGpsRestartBlocked(Context context) {
        return !LocationUtils.isLocationPermissionGranted(context);
    }

    public static void reportJammerLocation(DeviceStatus.JammerLocationRecord record) {
        LocLog.forceLogBamai("jammer location: " + record);
    }
}
