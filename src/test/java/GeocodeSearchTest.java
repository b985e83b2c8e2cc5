import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenrano.api.Request2;
import com.fenrano.api.RequestSigner;
import com.fenrano.api.auth.DiDiAuth;
import com.fenrano.api.geocoder.GeocodeOptions;
import com.fenrano.api.geocoder.GeocodeSearch;
import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.geocoder.RegeocodeResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reverse geocoding through HttpModel, the rpc client and the request signer, against the stub geocoder. */
@RunWith(RobolectricTestRunner.class)
public class GeocodeSearchTest {

    private static final String KEY = "geocode-test-key";
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /** The search keeps its pending request alive (the HTTP layer holds it weakly), so it must outlive the call. */
    private GeocodeSearch search;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty("sdk.auth.key", KEY);
        System.setProperty("sdk.geocoder.url", "http://127.0.0.1:" + server.getAddress().getPort() + StubServer.Geocoder.PATH);
        DiDiAuth.init(context, KEY);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private RegeocodeResult reverseGeocode(double lat, double lng) throws InterruptedException {
        final RegeocodeResult[] result = new RegeocodeResult[1];
        GeocodeSearch.OnGeocodeSearchListener listener = r -> result[0] = r;
        search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(listener);
        GeocodeOptions options = new GeocodeOptions();
        options.selectLat = lat;
        options.selectLng = lng;
        search.reverseGeocode(options);
        System.gc(); // a collection while the request is out (as under load) must not lose its answer
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    @Test
    public void pointInADistrictComesBackAsThatDistrict() throws Exception {
        RegeocodeResult result = reverseGeocode(39.985, 116.31);
        assertEquals(0, result.code);
        PoiItem poi = result.poiItemList.get(0);
        assertEquals("海淀区", poi.county);
        assertEquals("110108", poi.county_id);
        assertEquals("北京市", poi.city);
        assertEquals("北京市海淀区", poi.addressAll);
    }

    @Test
    public void errnoWrongKeyAndTransportErrorGiveTheFailureResults() throws Exception {
        RegeocodeResult outside = reverseGeocode(0.5, 0.5);
        assertEquals(-1, outside.code);
        assertEquals("response is null!", outside.msg);

        DiDiAuth.init(context, "another-key");
        RegeocodeResult refused = reverseGeocode(39.985, 116.31);
        assertEquals(-1, refused.code);
        assertEquals("java.io.IOException: response null", refused.msg);

        DiDiAuth.init(context, KEY);
        server.stop(0);
        RegeocodeResult unreachable = reverseGeocode(39.985, 116.31);
        assertEquals(-1, unreachable.code);
        assertTrue(unreachable.msg, unreachable.msg.contains("Exception"));
    }

    @Test
    public void signatureChangesWithTheQuery() throws Exception {
        RequestSigner signer = new RequestSigner("user", "A-1.2.2.24", "device", "channel", "pkg", false);
        String first = signer.signRequest(new Request2.RequestBuilder().url("http://127.0.0.1:1/p?select_lat=1").build())
                .getHeader("OpenMap-Signature");
        String second = signer.signRequest(new Request2.RequestBuilder().url("http://127.0.0.1:1/p?select_lat=2").build())
                .getHeader("OpenMap-Signature");
        assertTrue(first.startsWith("hmac-sha256;"));
        assertNotEquals(first, second);
    }
}
