import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.feedback.FeedBackActivity;
import com.velvavan.tec.ui.activity.permission.PermissionManagerActivity;
import com.velvavan.tec.ui.widget.LocalItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.photo.SpUtils;

/** Feedback reaches the server; the permission manager shows what is granted and leads to the settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPermissionTest {

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        HttpServer server = AppFlowSupport.startServer();
        try {
            String answer = AppFlowSupport.post(server, "/api/app-active", "{\"common\":{\"type\":\"app-active\",\"device_id\":\"feedback-test\"}}");
            SpUtils.putLong("user_id", Long.parseLong(answer.replaceAll(".*\"user_id\":(\\d+).*", "$1")));
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
            feedback.findViewById(R.id.btn_submit).performClick();
            AppFlowSupport.await(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) feedback.findViewById(R.id.et_feedback)).setText("问诊回复很及时");
            feedback.findViewById(R.id.btn_submit).performClick();
            AppFlowSupport.await(feedback::isFinishing);
            assertEquals("问诊回复很及时", StubServer.AppApi.feedbacks.get(StubServer.AppApi.feedbacks.size() - 1).get("content"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void permissionRowsShowTheirStateAndOpenTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionManagerActivity manager = Robolectric.buildActivity(PermissionManagerActivity.class).setup().get();
        LocalItemView camera = manager.findViewById(R.id.liv_camera_permission);
        LocalItemView location = manager.findViewById(R.id.liv_location_permission);
        assertEquals("已开启", camera.rightView.getText().toString());
        assertEquals("去设置", location.rightView.getText().toString());
        location.performClick();
        assertTrue(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(shadowOf(manager).getNextStartedActivity().getAction()));
    }
}
