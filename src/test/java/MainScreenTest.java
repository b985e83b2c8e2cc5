import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.photo.SpUtils;

/** The main screen lists the server's consultations and opens them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlowSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void listsTheUsersConsultationsAndOpensThem() throws Exception {
        String answer = AppFlowSupport.post(server, "/api/app-active", "{\"common\":{\"type\":\"app-active\",\"device_id\":\"main-test\"}}");
        long userId = Long.parseLong(answer.replaceAll(".*\"user_id\":(\\d+).*", "$1"));
        SpUtils.putLong("user_id", userId);
        String user = "{\"common\":{\"user_id\":" + userId + "},\"data\":";
        String created = AppFlowSupport.post(server, "/api/chat-create-v1", user + "{\"hospital_id\":1}}");
        long chatId = Long.parseLong(created.replaceAll(".*\"chat_id\":(\\d+).*", "$1"));
        AppFlowSupport.post(server, "/api/chat-create-v1", user + "{}}");
        AppFlowSupport.post(server, "/doctor/reply", "{\"chat_id\":" + chatId + ",\"msg\":\"请描述症状\"}");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.rv_consult);
        AppFlowSupport.await(() -> list.getChildCount() == 2);
        // Newest first: the second chat, then the first with the doctor's reply.
        TextView firstTitle = list.getChildAt(1).findViewById(R.id.tv_consult_title);
        TextView firstMessage = list.getChildAt(1).findViewById(R.id.tv_consult_msg);
        assertEquals("北京协和医院", firstTitle.getText().toString());
        assertEquals("请描述症状", firstMessage.getText().toString());

        list.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.velvavan.tec.ui.activity.chat2.Chat2Activity", chat.getComponent().getClassName());
        assertEquals(chatId, chat.getLongExtra("chat_id", -1));

        main.findViewById(R.id.btn_new_consult).performClick();
        assertEquals(0L, shadowOf(main).getNextStartedActivity().getLongExtra("chat_id", -1));

        // Closing unregisters the location receiver the screen registered.
        controller.destroy();
    }
}
