import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.PersonInfo;
import com.velvavan.tec.model.data.base.PersonalInformationDetail;
import com.velvavan.tec.ui.activity.person.PersonActivity;
import com.velvavan.tec.ui.activity.person.PersonInformationListActivity;
import com.velvavan.tec.ui.activity.person.PersonalInformationDetailActivity;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.photo.PermissionUtils;
import app.photo.SpUtils;

/** Settings → collection list → user information → profile; edits persist in PersonInfo row 1. */
@RunWith(RobolectricTestRunner.class)
public class PersonScreenTest {

    private static String situation(PersonalInformationDetailActivity detail, int row) {
        return ((PersonalInformationDetail) detail.detailList.get(row)).getCollectionSituation();
    }

    private static void answer(String text, int checked) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(android.R.id.text1)).setText(text);
        } else {
            dialog.getListView().setItemChecked(checked, true);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PersonActivity openProfile() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_collect_information).performClick();
        PersonInformationListActivity list = Robolectric.buildActivity(PersonInformationListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.liv_user_info).performClick();
        Intent userInfo = shadowOf(list).getNextStartedActivity();
        assertEquals(0, userInfo.getIntExtra("detail_info", -1));
        PersonalInformationDetailActivity detail = Robolectric.buildActivity(PersonalInformationDetailActivity.class, userInfo).setup().get();
        assertEquals("已收集0次", situation(detail, 1));
        RecyclerView rows = detail.findViewById(R.id.recycle_view);
        rows.getChildAt(1).findViewById(R.id.tv_information_content).performClick();
        return Robolectric.buildActivity(PersonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void editedNicknameAndSexPersistInPersonInfo() {
        PersonActivity person = openProfile();
        person.findViewById(R.id.liv_nickname).performClick();
        answer("小明", 0);
        person.findViewById(R.id.liv_sex).performClick();
        answer(null, 1);
        person.onBackPressed();

        PersonInfo info = LitePal.find(PersonInfo.class, 1);
        assertEquals("小明", info.getNickName());
        assertEquals("女", info.getSex());
        assertEquals("", info.getProfile());
        Intent userInfo = new Intent().putExtra("detail_info", 0);
        PersonalInformationDetailActivity detail = Robolectric.buildActivity(PersonalInformationDetailActivity.class, userInfo).setup().get();
        assertEquals("已收集1次", situation(detail, 1));
        assertEquals("已收集1次", situation(detail, 2));
        assertEquals("已收集0次", situation(detail, 3));
    }

    @Test
    public void avatarFromTheGalleryIsKeptAndARefusedCameraLeadsToSettings() throws Exception {
        PersonActivity person = openProfile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.READ_PHOTOS);
        person.findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] image = {1, 2, 3, 4};
        shadowOf(person.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(image, Files.readAllBytes(Paths.get(SpUtils.getString("user_photo", ""))));

        person.findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(person).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        person.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中开启相机权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(person).getNextStartedActivity().getAction());
    }
}
