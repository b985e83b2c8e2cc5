import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.consult.ConsultActivity;
import com.velvavan.tec.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.photo.SpUtils;

/** Consultation management from the main screen: select, select all, delete on the server. */
@RunWith(RobolectricTestRunner.class)
public class ConsultScreenTest {

    private HttpServer server;
    private String user;

    @Before
    public void setUp() throws Exception {
        server = AppFlowSupport.startServer();
        String answer = AppFlowSupport.post(server, "/api/app-active", "{\"common\":{\"type\":\"app-active\",\"device_id\":\"consult-test\"}}");
        long userId = Long.parseLong(answer.replaceAll(".*\"user_id\":(\\d+).*", "$1"));
        SpUtils.putLong("user_id", userId);
        user = "{\"common\":{\"user_id\":" + userId + "},\"data\":{}}";
        for (int i = 0; i < 3; i++) {
            AppFlowSupport.post(server, "/api/chat-create-v1", user);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void selectsAllOrSomeAndDeletesTheSelectionOnTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView mainList = main.findViewById(R.id.rv_consult);
        AppFlowSupport.await(() -> mainList.getChildCount() == 3);
        main.findViewById(R.id.btn_manage).performClick();
        Intent manage = shadowOf(main).getNextStartedActivity();
        ConsultActivity consult = Robolectric.buildActivity(ConsultActivity.class, manage).setup().get();
        RecyclerView list = consult.findViewById(R.id.recycle_view);
        TextView count = consult.findViewById(R.id.tv_num);
        assertEquals(3, list.getChildCount());
        assertEquals("0", count.getText().toString());

        consult.findViewById(R.id.iv_check_all).performClick();
        assertEquals("3", count.getText().toString());
        consult.findViewById(R.id.iv_check_all).performClick();
        assertEquals("0", count.getText().toString());

        // Nothing selected: the server refuses and the list stays.
        consult.findViewById(R.id.btn_clean).performClick();
        AppFlowSupport.await(() -> "没有可删除的会话".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, consult.chatItems.size());

        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("2", count.getText().toString());
        consult.findViewById(R.id.btn_clean).performClick();
        AppFlowSupport.await(() -> consult.chatItems.size() == 1);
        assertEquals("0", count.getText().toString());
        String left = AppFlowSupport.post(server, "/api/chat-list", user);
        assertEquals(1, left.split("\"chat_id\"").length - 1);
        assertTrue(left.contains("\"chat_id\":" + consult.chatItems.get(0).getChat_id()));
        // The main screen's list is told to reload.
        AppFlowSupport.await(() -> mainList.getChildCount() == 1);
    }
}
