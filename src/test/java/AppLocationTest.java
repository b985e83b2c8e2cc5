import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.fenrano.api.DIDILocationManager;
import com.fenrano.api.LocationManager3;
import com.fenrano.api.geocoder.PoiItem;
import com.sun.net.httpserver.HttpServer;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.receiver.BaiduLocationChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.photo.SpUtils;

/** The main screen turns a GPS fix into the stored place through the SDK's client and its signed reverse geocoder. */
@RunWith(RobolectricTestRunner.class)
public class AppLocationTest {

    private HttpServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppFlowSupport.startServer();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("sdk.auth.key", "app-location-test-key");
        System.setProperty("sdk.geocoder.url", base + StubServer.Geocoder.PATH);
        System.setProperty("sdk.nlp.url", base + StubServer.NetworkLocation.PATH);
        System.setProperty("sdk.token.url", base + StubServer.TokenCheck.PATH);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Stops the SDK's client, whose engine outlives this test.
            controller.pause().stop().destroy();
            Context sdk = LocationManager3.getCurrentContext();
            AppFlowSupport.await(() -> !DIDILocationManager.getInstance(sdk).isRunning());
            // The SDK reads the last known GPS fix when it starts again, in a later test too.
            shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        }
        server.stop(0);
    }

    /** Grants location and turns it on for the app, and for the application the SDK kept from an earlier test. */
    private static void allowLocation(Context context) {
        shadowOf((Application) context.getApplicationContext())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static long count(List<Intent> broadcasts, String action) {
        return broadcasts.stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void aGpsFixBecomesTheStoredPlaceAndAVirtualAddressKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowLocation(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Context sdk = LocationManager3.getCurrentContext();
        allowLocation(sdk);
        AppFlowSupport.await(() -> DIDILocationManager.getInstance(sdk).isRunning());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9150);
        fix.setLongitude(116.4120);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) sdk.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        AppFlowSupport.await(() -> !SpUtils.getString("address", "").isEmpty());
        assertEquals("北京市 东城区", SpUtils.getString("address", ""));
        String location = SpUtils.getString("location", "");
        assertTrue(location, location.endsWith(",北京市东城区,,东城区,北京市,"));
        assertEquals(",北京市,东城区", SpUtils.getString("location_province_city_district", ""));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, count(sent, ChatService.LOCATION_CHANGE_ACTION));
        assertTrue(count(sent, BaiduLocationChangeReceiver.BAIDU_LOCATION_CHANGE_ACTION) >= 1);

        // With a virtual address chosen, a new place is neither stored nor announced.
        SpUtils.putBoolean("virtual_address", true);
        long announced = count(shadowOf(app).getBroadcastIntents(), BaiduLocationChangeReceiver.BAIDU_LOCATION_CHANGE_ACTION);
        PoiItem elsewhere = new PoiItem();
        elsewhere.city = "上海市";
        elsewhere.county = "黄浦区";
        controller.get().handleLocationSuccess(elsewhere);
        assertEquals("北京市 东城区", SpUtils.getString("address", ""));
        assertEquals(location, SpUtils.getString("location", ""));
        assertEquals(announced, count(shadowOf(app).getBroadcastIntents(), BaiduLocationChangeReceiver.BAIDU_LOCATION_CHANGE_ACTION));

        // A move within 15 minutes of the last announcement is announced once they have passed.
        SpUtils.putBoolean("virtual_address", false);
        controller.get().handleLocationSuccess(elsewhere);
        assertEquals(1, count(shadowOf(app).getBroadcastIntents(), ChatService.LOCATION_CHANGE_ACTION));
        SpUtils.putLong("location_pcd_refresh_time", System.currentTimeMillis() - 16 * 60 * 1000);
        controller.get().handleLocationSuccess(elsewhere);
        assertEquals(2, count(shadowOf(app).getBroadcastIntents(), ChatService.LOCATION_CHANGE_ACTION));
    }
}
