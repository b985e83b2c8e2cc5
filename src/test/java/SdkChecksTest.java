import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrano.api.ApiFacade;
import com.fenrano.api.DLocManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK token check stays in force against the refusing stub; experiments come from assets/apollo.json. */
@RunWith(RobolectricTestRunner.class)
public class SdkChecksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusedTokenCheckLeavesTheEskfTokenUnsetAndIsTriedAgain() throws Exception {
        HttpServer server = StubServer.start(0);
        try {
            System.setProperty("sdk.token.url", "http://127.0.0.1:" + server.getAddress().getPort() + StubServer.TokenCheck.PATH);
            List<String> events = new CopyOnWriteArrayList<>();
            DLocManager manager = DLocManager.getInstance(context);
            manager.setAuthListener(events::add);
            for (int attempt = 1; attempt <= 2; attempt++) {
                int before = events.size();
                manager.checkCppAuth("test");
                for (int i = 0; i < 200 && events.size() < before + 2; i++) {
                    Thread.sleep(25);
                }
                assertEquals(events.toString(), before + 2, events.size());
                assertTrue(events.get(before).endsWith("do checkCppAuth, begin"));
                Thread.sleep(100);
            }
            for (String event : events) {
                assertFalse(event, event.contains("updateToken") || event.contains("onTokenResult"));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void experimentSwitchedOnInApolloJsonReadsAsAllowed() {
        ApiFacade.init(context);
        assertTrue(ApiFacade.getExperiment("map_loc_upload_extendinfo").isAllowed());
        assertEquals(60, ApiFacade.getExperiment("map_loc_upload_extendinfo").getParams().getIntOr("location_time", 0));
        assertFalse(ApiFacade.getExperiment("locsdk_start_bluetooth_transfer").isAllowed());
    }
}
