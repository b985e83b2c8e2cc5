import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;
import com.velvavan.tec.ui.receiver.PersonalizationSwitchReceiver;
import com.velvavan.tec.ui.widget.LocalItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.photo.SpUtils;
import app.photo.LogUtils;

/** Settings rows, the recommendation switch, cache, version check and the hidden address choice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    private final SettingsActivity settings = controller.get();

    private Intent tap(int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void everyRowOpensItsScreen() {
        String screens = "com.velvavan.tec.ui.activity.";
        assertEquals(screens + "aboutUs.AboutUsActivity", tap(R.id.liv_about_us).getComponent().getClassName());
        assertEquals(1, tap(R.id.liv_user_agreement).getIntExtra("params_flag", 0));
        assertEquals(2, tap(R.id.liv_privacy_policy).getIntExtra("params_flag", 0));
        assertEquals(6, tap(R.id.liv_child_privacy_policy).getIntExtra("params_flag", 0));
        assertEquals(3, tap(R.id.liv_business_qualifications).getIntExtra("params_flag", 0));
        assertEquals(screens + "feedback.FeedBackActivity", tap(R.id.liv_feedback).getComponent().getClassName());
        assertEquals(screens + "permission.PermissionManagerActivity", tap(R.id.liv_permission_manager).getComponent().getClassName());
        assertEquals(screens + "report.ReportInformationActivity", tap(R.id.liv_information).getComponent().getClassName());
        assertEquals("collect_information", tap(R.id.tv_collect_information).getStringExtra("show_type"));
        assertEquals("third_share_information", tap(R.id.tv_third_share_information).getStringExtra("show_type"));
        Intent account = tap(R.id.liv_user_account_safe);
        assertEquals(screens + "person.PersonInformationListActivity", account.getComponent().getClassName());
        assertEquals("user_account_safe", account.getStringExtra("show_type"));
    }

    @Test
    public void recommendationSwitchIsStoredAndBroadcastWhenChangedOnLeaving() {
        SwitchMaterial personalize = settings.findViewById(R.id.switch_personalize);
        assertTrue(personalize.isChecked());
        settings.findViewById(R.id.liv_recommend).performClick();
        assertFalse(personalize.isChecked());
        assertFalse(SpUtils.getBoolean("personalized_recommendations", true));
        controller.pause().stop().destroy();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(PersonalizationSwitchReceiver.ACTION, sent.get(sent.size() - 1).getAction());
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("switch_status", true));

        // Back on and off again: nothing changed, nothing is sent.
        int before = sent.size();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        again.findViewById(R.id.liv_recommend).performClick();
        again.findViewById(R.id.liv_recommend).performClick();
        again.finish();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void clearsTheCacheAndChecksTheNetworkForUpdates() throws Exception {
        Files.write(new File(settings.getCacheDir(), "page.html").toPath(), new byte[2048]);
        settings.findViewById(R.id.liv_clear_cache).performClick();
        LocalItemView cache = settings.findViewById(R.id.liv_clear_cache);
        assertEquals("0B", cache.secondNameView.getText().toString());
        assertFalse(new File(settings.getCacheDir(), "page.html").exists());

        settings.findViewById(R.id.liv_version_update).performClick();
        assertEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        settings.findViewById(R.id.liv_version_update).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenAddressChoiceStoresThePickedPlace() {
        settings.multiAddressLayout.setVisibility(View.VISIBLE);
        settings.multiAddressLayout.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西藏自治区 拉萨市", SpUtils.getString("address", ""));
        assertEquals(settings.locationValues[1], SpUtils.getString("location", ""));
        assertEquals("kst", ((LocalItemView) settings.multiAddressLayout.getChildAt(0)).rightView.getText().toString());
    }

    @Test
    public void clearingACacheThatHoldsABrokenLinkFinishes() throws Exception {
        File dir = new File(settings.getCacheDir(), "pages");
        dir.mkdirs();
        Files.createSymbolicLink(new File(dir, "gone").toPath(), new File(dir, "missing").toPath());
        Thread clear = new Thread(() -> LogUtils.deleteDir(dir));
        clear.setDaemon(true);
        clear.start();
        clear.join(5000);
        assertFalse(clear.isAlive());
        assertFalse(dir.exists());
    }
}
