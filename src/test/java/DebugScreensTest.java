import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.test.DebugActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugChannelActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugSearchLocationActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugWebActivity;
import com.velvavan.tec.ui.activity.virtual.VirtualPositionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.photo.SpUtils;

/** The debug menu and its tools: web page, H5 channels, preset and searched virtual locations. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    private final DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

    private <T extends android.app.Activity> T open(int row, Class<T> screen) {
        debug.findViewById(row).performClick();
        android.content.Intent intent = shadowOf(debug).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void webToolLoadsTheTypedAddress() {
        DebugWebActivity web = open(R.id.liv_debug, DebugWebActivity.class);
        ((EditText) web.findViewById(R.id.et_input)).setText("https://example.org/chat");
        web.findViewById(R.id.btn_load).performClick();
        assertEquals("https://example.org/chat", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void channelTapTogglesAndStoresTheFlags() {
        DebugChannelActivity channels = open(R.id.liv_config, DebugChannelActivity.class);
        RecyclerView list = channels.findViewById(R.id.recycle_view);
        list.getChildAt(1).performClick();
        assertEquals("false&true&false", SpUtils.getString("sp_key_web_test_tag", ""));
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false&false&true", SpUtils.getString("sp_key_web_test_tag", ""));
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.cb_channel)).isChecked());
    }

    @Test
    public void pickingASearchedPresetSetsTheVirtualLocation() {
        DebugSearchLocationActivity search = open(R.id.liv_search_location, DebugSearchLocationActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("拉萨");
        RecyclerView list = search.findViewById(R.id.rv_location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertTrue(SpUtils.getBoolean("virtual_address", false));
        assertEquals("拉萨市 城关区", SpUtils.getString("address", ""));
        assertEquals("91.132212,29.660361,1号,北京中路,城关区,拉萨市,西藏自治区", SpUtils.getString("location", ""));
        assertTrue(search.isFinishing());
    }

    @Test
    public void virtualPositionPicksAPresetAndTurnsOff() {
        VirtualPositionActivity virtual = open(R.id.liv_choice_location, VirtualPositionActivity.class);
        ListView places = virtual.findViewById(R.id.lv_location);
        shadowOf(places).performItemClick(2);
        assertTrue(SpUtils.getBoolean("virtual_address", false));
        assertEquals("广州市 越秀区", SpUtils.getString("address", ""));
        virtual.findViewById(R.id.btn_close_virtual).performClick();
        assertFalse(SpUtils.getBoolean("virtual_address", true));
    }
}
