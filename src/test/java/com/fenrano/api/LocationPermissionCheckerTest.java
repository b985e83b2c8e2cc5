package com.fenrano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Location switch state and permission flags. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionCheckerTest {

    /**
     * The switch readings are cached in the ValueCache singleton, and LocationProviderChecker and
     * GpsStatusChecker keep the manager or context they first got: all outlive a test's application.
     */
    @Before
    @After
    public void forgetCachedReadings() throws Exception {
        for (Class<?> singleton : new Class<?>[]{ValueCache.class, LocationProviderChecker.class, GpsStatusChecker.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void switchStateAndPermissionFlagsFollowTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setIsScanAlwaysAvailable(false);

        assertEquals(3, LocationPermissionChecker.getLocationSwitchLevel(app));
        assertEquals(LocationPermissionChecker.LocationSwitchState.WIFI_SCAN_DISABLED,
                LocationPermissionChecker.getLocationSwitchState(app));
        shadowOf(wifi).setIsScanAlwaysAvailable(true);
        assertEquals(LocationPermissionChecker.LocationSwitchState.NORMAL_LOC_SWITCH,
                LocationPermissionChecker.getLocationSwitchState(app));

        LocationPermissionChecker checker = LocationPermissionChecker.getInstance();
        assertFalse(checker.isLocationSwitchOff(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        checker.resetLocationCheckTime();
        assertTrue(checker.isLocationPermissionGranted(app));
        assertEquals(0x01, checker.getLocationPermissionFlags(app)); // coarse, no background

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertEquals(0x07, checker.getLocationPermissionFlags(app));
    }
}
