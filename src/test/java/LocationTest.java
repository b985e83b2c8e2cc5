import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.fenrano.api.ApiFacade;
import com.fenrano.api.CoordinateTransform;
import com.fenrano.api.DIDILocationManager;
import com.fenrano.api.LocationCoordinator;
import com.fenrano.api.LocationManager3;
import com.fenrano.api.LocationReporter;
import com.fenrano.api.location.DMapLocation;
import com.fenrano.api.location.DMapLocationClient;
import com.fenrano.api.location.DMapLocationClientOption;
import com.didi.vdr.TraceSensorData.VDRTraceManager;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpServer;

import app.wire.model.LocationSample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * DMapLocationClient through DIDILocationManager and the engine, fed by GPS (fused once FLP is started)
 * and the stub network location; movements reported while the location runs and the VDR trace records.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private HttpServer server;
    private Context sdk;
    private DMapLocationClient client;
    private final List<DMapLocation> received = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("sdk.nlp.url", base + StubServer.NetworkLocation.PATH);
        System.setProperty("sdk.token.url", base + StubServer.TokenCheck.PATH);
        System.setProperty("sdk.geocoder.url", base + StubServer.Geocoder.PATH);
        System.setProperty("sdk.record.url", base + "/records");
        client = new DMapLocationClient(RuntimeEnvironment.getApplication());
        // The SDK keeps the application it was first created with; its services are the ones to drive.
        sdk = LocationManager3.getCurrentContext();
        // Its engine, its last fix and that application's last known GPS fix live as long as the process:
        // an earlier test may have left the engine running, and a fix under 30 s old is handed to every new
        // request. Start as a fresh process does.
        LocationManager3.getInstance(sdk).removeAllListeners();
        await(() -> !DIDILocationManager.getInstance(sdk).isRunning());
        Field lastResult = LocationCoordinator.class.getDeclaredField("lastResult");
        lastResult.setAccessible(true);
        lastResult.set(LocationCoordinator.getInstance(), null);
        client.setLocationListener(received::add);
        shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stop() {
        client.stopLocation();
        await(() -> !DIDILocationManager.getInstance(sdk).isRunning());
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // Moves the clock on too, so delayed tasks of the SDK's background threads come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private DMapLocation awaitLocation(DMapLocation.LocationType type) {
        await(() -> find(type) != null);
        return find(type);
    }

    private DMapLocation find(DMapLocation.LocationType type) {
        synchronized (received) {
            for (DMapLocation l : received) {
                if (l.getLocationType() == type) {
                    return l;
                }
            }
        }
        return null;
    }

    private void gpsFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void grant() {
        shadowOf((Application) sdk).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void turnsAGpsFixIntoGcj02AndStopsAfterOneFixWhenOnce() {
        grant();
        DMapLocationClientOption once = new DMapLocationClientOption();
        once.setOnceLocation(true);
        client.setLocationOption(once);
        client.startLocation();
        await(() -> DIDILocationManager.getInstance(sdk).isRunning());
        gpsFix(39.98, 116.31);

        DMapLocation location = awaitLocation(DMapLocation.LocationType.GPS);
        assertNotNull(received.toString(), location);
        double[] gcj = CoordinateTransform.wgToGcj(116.31, 39.98, 0);
        assertEquals(gcj[1], location.getLatitude(), 1e-6);
        assertEquals(gcj[0], location.getLongitude(), 1e-6);
        assertEquals(DMapLocation.ErrorCode.SUCCESS, location.getErrorCode());

        await(() -> !DIDILocationManager.getInstance(sdk).isRunning());
        assertFalse(DIDILocationManager.getInstance(sdk).isRunning());
        int count = received.size();
        gpsFix(39.99, 116.32);
        await(() -> received.size() > count);
        assertEquals(count, received.size());
    }

    @Test
    public void fusesTheGpsFixesOnceFlpIsStartedOnARunningLocation() {
        ApiFacade.init(sdk);
        grant();
        client.startLocation();
        await(() -> DIDILocationManager.getInstance(sdk).isRunning());
        DIDILocationManager.getInstance(sdk).startFlp();
        try {
            // The engine takes the switch up at its next interval; the fused fix follows the next GPS fix.
            await(() -> {
                gpsFix(39.98, 116.31);
                return find(DMapLocation.LocationType.DIDI_FLP) != null;
            });
            DMapLocation fused = find(DMapLocation.LocationType.DIDI_FLP);
            assertNotNull(received.toString(), fused);
            double[] gcj = CoordinateTransform.wgToGcj(116.31, 39.98, 0);
            assertEquals(gcj[1], fused.getLatitude(), 1e-6);
            assertEquals(gcj[0], fused.getLongitude(), 1e-6);
        } finally {
            DIDILocationManager.getInstance(sdk).stopFlp();
        }
    }

    @Test
    public void locatesFromCellsAndWifiWhileGpsIsSilent() {
        grant();
        shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TelephonyManager telephony = (TelephonyManager) sdk.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4189, 25411);
        shadowOf(telephony).setCellLocation(cell);
        client.startLocation();

        DMapLocation byCell = awaitLocation(DMapLocation.LocationType.DIDI_CELL);
        assertNotNull(received.toString(), byCell);
        assertEquals(39.9840, byCell.getLatitude(), 1e-4);
        assertEquals(116.3105, byCell.getLongitude(), 1e-4);

        WifiManager wifi = (WifiManager) sdk.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                new WifiScanResultBuilder().setBssid("00:1a:2b:3c:4d:01").setSsid("\"a\"").setRssi(-50).setFrequency(2412).build(),
                new WifiScanResultBuilder().setBssid("00:1a:2b:3c:4d:02").setSsid("\"b\"").setRssi(-60).setFrequency(2437).build()));
        // The engine reuses an answer for 30 s before it asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        DMapLocation byWifi = awaitLocation(DMapLocation.LocationType.DIDI_WIFI);
        assertNotNull(received.toString(), byWifi);
        assertEquals(39.984, byWifi.getLatitude(), 0.001);
        assertEquals(116.3105, byWifi.getLongitude(), 0.001);
    }

    @Test
    public void reportsThePermissionErrorAndStatusBitsWithoutPermission() {
        shadowOf((Application) sdk).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        DIDILocationManager manager = DIDILocationManager.getInstance(sdk);
        assertEquals(256 | 512, manager.getStatus());
        assertEquals(32, manager.getErrorCode() & 32);
        assertEquals(2, manager.getScanInterval() & 2);

        client.startLocation();
        await(() -> !received.isEmpty());
        assertFalse(received.isEmpty());
        DMapLocation error = received.get(0);
        assertEquals(DMapLocation.ErrorCode.ERROR_LOCATION_PERMISSION, error.getErrorCode());
        assertTrue(error.getErrorInfo().length() > 0);
    }

    @Test
    public void reportsAMoveOfOver100mOnlyWhileTheLocationRunsAndTheTraceRecords() throws Exception {
        grant();
        client.startLocation();
        await(() -> DIDILocationManager.getInstance(sdk).isRunning());
        Location move = new Location(LocationManager.GPS_PROVIDER);
        move.setLatitude(39.98);
        move.setLongitude(116.31);
        move.setSpeed(20);
        LocationReporter.getInstance().onLocationChanged(sdk, move);

        VDRTraceManager.getInstance(sdk).startTrace();
        try {
            move.setLatitude(39.99);
            LocationReporter.getInstance().onLocationChanged(sdk, move);
            await(() -> !StubServer.Transfer.records.isEmpty());
        } finally {
            VDRTraceManager.getInstance(sdk).stopTrace();
        }
        // The move without the trace was not sent: it would have been posted first.
        assertEquals(1, StubServer.Transfer.records.size());
        LocationSample sample = new Wire().parseFrom(StubServer.Transfer.records.get(0), LocationSample.class);
        assertEquals(39.99, sample.latitude, 0);
        assertEquals(116.31, sample.longitude, 0);
    }
}
