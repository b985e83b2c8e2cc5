import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.ui.activity.chat2.Chat2Activity;
import com.velvavan.tec.ui.activity.chat2.h5.ChatH5Activity;
import com.velvavan.tec.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.photo.SpUtils;
import app.webchat.WebViewManager;

/** The doctor chat, the H5 chat and the chat service, from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatFlowTest {

    private HttpServer server;
    private long userId;

    @Before
    public void activate() throws Exception {
        server = AppFlowSupport.startServer();
        String answer = AppFlowSupport.post(server, "/api/app-active", "{\"common\":{\"device_id\":\"chat-test\"}}");
        userId = Long.parseLong(answer.replaceAll(".*\"user_id\":(\\d+).*", "$1"));
        SpUtils.putLong("user_id", userId);
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("tec.api.url");
        ChatManager.service = null;
    }

    /** The app's clock moves half a second a step (the pulls run every few seconds), for at most a minute. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** A new consultation, opened from the main screen, with the chat service it starts and binds. */
    ActivityController<Chat2Activity> newConsultation() {
        // The system creates a started service before the binding connects.
        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ChatService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertSame(service, ChatManager.service);
        main.findViewById(R.id.btn_new_consult).performClick();
        return Robolectric.buildActivity(Chat2Activity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static List<Map<String, Object>> serverMessages(long chatId) {
        return StubServer.AppApi.chats.get(chatId).messages;
    }

    static List<String> texts(List<ChatMessage> messages) {
        return messages.stream().map(ChatMessage::getMsg).collect(Collectors.toList());
    }

    @Test
    public void sentMessageIsStoredOnTheServer() throws Exception {
        Chat2Activity chat = newConsultation().get();
        await(() -> chat.chatId > 0 && chat.messages.size() == 2);

        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("你好");
        chat.findViewById(R.id.btn_chat_send).performClick();

        await(() -> !serverMessages(chat.chatId).isEmpty());
        assertEquals("你好", serverMessages(chat.chatId).get(0).get("msg"));
        assertEquals(userId, serverMessages(chat.chatId).get(0).get("userid"));
        assertEquals("你好", chat.messages.get(2).getMsg());
        assertEquals(0, chat.messages.get(2).getMsgType());
    }

    @Test
    public void doctorReplyAppearsAfterAPullOnce() throws Exception {
        Chat2Activity chat = newConsultation().get();
        await(() -> chat.chatId > 0);

        AppFlowSupport.post(server, "/doctor/reply", "{\"chat_id\":" + chat.chatId + ",\"msg\":\"请问哪里不舒服？\"}");

        await(() -> texts(chat.messages).contains("请问哪里不舒服？"));
        ChatMessage reply = chat.messages.get(chat.messages.size() - 1);
        assertEquals(1, reply.getMsgType());
        assertEquals(chat.messages.size(), chat.adapter.getItemCount());
        // Received replies are confirmed to the server: later pulls do not bring them again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> StubServer.AppApi.chats.get(chat.chatId).acked > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, texts(chat.messages).stream().filter("请问哪里不舒服？"::equals).count());
    }

    @Test
    public void unreadReplyIsNotifiedWhileNoChatIsOpen() throws Exception {
        ActivityController<Chat2Activity> controller = newConsultation();
        Chat2Activity chat = controller.get();
        await(() -> chat.chatId > 0);
        controller.pause().stop();

        AppFlowSupport.post(server, "/doctor/reply", "{\"chat_id\":" + chat.chatId + ",\"msg\":\"化验单出来了吗？\"}");

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(ChatService.NOTIFICATION_ID) != null);
        assertEquals("您有1条未读消息", shadowOf(shadowOf(notifications).getNotification(ChatService.NOTIFICATION_ID)).getContentText());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ChatService.ACTION.equals(i.getAction())).reduce((a, b) -> b).orElse(null);
        assertNotNull(broadcast);
        assertEquals(1, broadcast.getIntExtra("unread", -1));
    }

    @Test
    public void h5ChatLoadsItsPageAndSyncsBridgeMessages() throws Exception {
        SpUtils.putString("sp_key_web_test_tag", "false&true&false");
        Chat2Activity chat = newConsultation().get();
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatH5Activity.class.getName(), started.getComponent().getClassName());
        long chatId = started.getLongExtra("chat-id", 0);
        assertTrue(chatId > 50000000);

        ActivityController<ChatH5Activity> controller = Robolectric.buildActivity(ChatH5Activity.class, started).setup();
        ChatH5Activity page = controller.get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(StubServer.AppApi.chats.get(chatId).url, web.getLastLoadedUrl());
        ChatH5Activity.JsBridge bridge = (ChatH5Activity.JsBridge) web.getJavascriptInterface("RanknowJavascriptBridge");
        bridge.setClientServerName("msg-client", "msg-agent");
        bridge.message("<div class=\"msg-client\"><p class=\"msg\">头疼三天了</p></div>", "1");
        bridge.message("<div class=\"msg-agent\"><p class=\"msg\">有发烧吗？</p></div>", "2");

        await(() -> serverMessages(chatId).size() == 2 && "connected".equals(StubServer.AppApi.chats.get(chatId).h5State));
        assertEquals("头疼三天了", serverMessages(chatId).get(0).get("msg"));
        assertEquals(userId, serverMessages(chatId).get(0).get("userid"));
        assertEquals(StubServer.AppApi.DOCTOR_ID, serverMessages(chatId).get(1).get("userid"));
        assertEquals(2, page.adapter.getItemCount());

        // Left, the chat's page is kept open headless by the service, and the agent's messages still reach the server.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView headless = shadowOf(ChatService.instance.webViewManager.webView);
        assertEquals(StubServer.AppApi.chats.get(chatId).url, headless.getLastLoadedUrl());
        ((WebViewManager.JavaScriptBridge) headless.getJavascriptInterface("Android"))
                .message("<div class=\"msg-agent\"><p class=\"msg\">记得按时吃药</p></div>");
        await(() -> serverMessages(chatId).size() == 3);
        assertEquals(StubServer.AppApi.DOCTOR_ID, serverMessages(chatId).get(2).get("userid"));
    }

    @Test
    public void swtChatShowsAndSyncsTheMessagesItsPageReportsWithIdZero() throws Exception {
        SpUtils.putString("sp_key_web_test_tag", "false&true&false");
        Chat2Activity chat = newConsultation().get();
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        long chatId = started.getLongExtra("chat-id", 0);
        ChatH5Activity page = Robolectric.buildActivity(ChatH5Activity.class, started).setup().get();
        page.platform = "swt"; // as onPageFinished sets it for the swt page, whose script reports every message as 0
        ChatH5Activity.JsBridge bridge = (ChatH5Activity.JsBridge) shadowOf(page.webView).getJavascriptInterface("RanknowJavascriptBridge");
        bridge.setClientServerName("msg-client", "msg-agent");
        bridge.message("<div class=\"msg-client\"><p class=\"msg\">头疼三天了</p></div>", "0");
        bridge.message("<div class=\"msg-agent\"><p class=\"msg\">有发烧吗？</p></div>", "0");

        await(() -> serverMessages(chatId).size() == 2);
        assertEquals(2, page.adapter.getItemCount());
    }

    @Test
    public void ratingIsStoredAndTheDialogReopensWithIt() throws Exception {
        Chat2Activity chat = newConsultation().get();
        await(() -> chat.chatId > 0);

        chat.findViewById(R.id.btn_appraisal).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar_star)).setRating(4);
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText("很专业");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> StubServer.AppApi.chats.get(chat.chatId).score == 4);
        assertEquals("很专业", StubServer.AppApi.chats.get(chat.chatId).appraisal);
        await(() -> "感谢您的评价".equals(ShadowToast.getTextOfLatestToast()));

        chat.findViewById(R.id.btn_appraisal).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rating_bar_star)).getRating(), 0f);
        assertEquals("很专业", ((EditText) again.findViewById(R.id.et_input_content)).getText().toString());
    }

    @Test
    public void messageNumbersCallOrCopyAndALongPressCopies() throws Exception {
        Chat2Activity chat = newConsultation().get();
        await(() -> chat.chatId > 0);
        AppFlowSupport.post(server, "/doctor/reply", "{\"chat_id\":" + chat.chatId + ",\"msg\":\"电话13800138000，QQ 20250729\"}");
        await(() -> chat.messages.size() == 3 && chat.messageList.findViewHolderForAdapterPosition(2) != null);
        TextView text = chat.messageList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_chat_msg);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);

        links[1].onClick(text);
        assertEquals("20250729", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        text.performLongClick();
        assertEquals("电话13800138000，QQ 20250729", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Calling asks first, then for the permission: denied, the app's settings open; granted, the call starts.
        links[0].onClick(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(chat).getNextStartedActivity().getAction());
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // the system's permission screen, started before
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        links[0].onClick(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }
}
