import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.LoadingActivity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.activity.splash.SplashActivity;
import com.velvavan.tec.ui.activity.splash.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.photo.SpUtils;

/** Consent, activation and pre-dispatch against the stub server, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlowSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Intent consentScreen(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(LoadingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
        return next.intent;
    }

    @Test
    public void declineLeavesNoConsentAndSplashExitsAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent request = consentScreen(splash);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, request).setup().get();
        loading.findViewById(R.id.tv_no_used).performClick();
        assertTrue(loading.isFinishing());
        assertFalse(SpUtils.getBoolean("app_authority", false));
        shadowOf(splash).receiveResult(request, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
        assertEquals("两秒后退出", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeActivatesThenCountsDownToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent request = consentScreen(splash);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, request).setup().get();
        loading.findViewById(R.id.tv_commit).performClick();
        assertTrue(SpUtils.getBoolean("app_authority", false));
        shadowOf(splash).receiveResult(request, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());

        AppFlowSupport.await(() -> splash.countdownStarted);
        assertTrue(SpUtils.getLong("user_id") > 0);
        assertFalse(SpUtils.getString("device_id", "").isEmpty());
        // No place is known yet, so the server names the page that checks a hospital.
        assertTrue(SpUtils.getString("check_hospital", ""), SpUtils.getString("check_hospital", "").contains("/h5/check-hospital?uuid="));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void welcomeConsentDialogLeadsThroughActivationAndPlaceToMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(1, SpUtils.getInt("app_authority_status"));

        AppFlowSupport.await(welcome::isFinishing);
        assertTrue(SpUtils.getLong("user_id") > 0);
        // The place of this machine's address comes from the server's IP place data.
        assertEquals("北京市 东城区", SpUtils.getString("address", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
