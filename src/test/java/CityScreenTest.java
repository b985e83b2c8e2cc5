import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.city.CityActivity;
import com.velvavan.tec.ui.receiver.BaiduLocationChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import app.photo.SpUtils;

/** The city screen picks a province and a city, shows the located city, and prompts for location. */
@RunWith(RobolectricTestRunner.class)
public class CityScreenTest {

    @Test
    public void picksACityAndShowsTheLocatedOneWhichTheBroadcastRefreshes() {
        SpUtils.putString("address", "北京市 东城区");
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        TextView current = city.findViewById(R.id.tv_current_city);
        assertEquals("当前定位 : 北京市 东城区", current.getText().toString());

        ListView provinces = city.findViewById(R.id.lv_left);
        ListView cities = city.findViewById(R.id.lv_right);
        assertEquals(0, cities.getAdapter().getCount());
        shadowOf(provinces).performItemClick(3);
        assertEquals("广州市", cities.getAdapter().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cities).performItemClick(2);
        assertEquals("深圳市", ShadowToast.getTextOfLatestToast());

        SpUtils.putString("address", "上海市 黄浦区");
        city.sendBroadcast(new Intent(BaiduLocationChangeReceiver.BAIDU_LOCATION_CHANGE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前定位 : 上海市 黄浦区", current.getText().toString());
    }

    @Test
    public void withoutPermissionItOpensTheAppsSettingsAndWithLocationOffItAsksForTheSwitch() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        TextView open = city.findViewById(R.id.tv_open);
        assertEquals("开启定位", open.getText().toString());
        open.performClick();
        Intent settings = shadowOf(city).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + city.getPackageName(), settings.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) city.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        open.performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(city).getNextStartedActivity().getAction());
    }
}
