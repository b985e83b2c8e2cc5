/*
 * Runs one support chat screen. It reads a chat id from the launching intent and stores it through
 * SpUtils, then asks ChatManager either to create a chat or to load its history through a
 * ChatPresenter. The presenter reports back through the ChatView callbacks defined here. Each
 * callback appends to the shared messages list, notifies the ChatAdapter of the new row and
 * scrolls to it. A chat id above 50000000, or an open-web-view pull event, hands the chat to
 * ChatH5Activity and finishes this screen. Received pulls ask ChatService for more messages after
 * the last id seen.
 */
package com.velvavan.tec.ui.activity.chat2;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.chat.ChatListRefreshReceiver;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import com.velvavan.tec.ui.activity.chat2.h5.ChatH5Activity;
import com.velvavan.tec.ui.adapter.ChatAdapter;
import com.velvavan.tec.ui.widget.ChatBottomView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import datetime.DateUtil;

import app.base.BasePresenter;
import app.base.BaseView;

import app.photo.PhotoHelper;
import utils.LogUtil;
import utils.PermissionUtil;
import app.photo.SpUtils;

import dialog.DialogBuilder;

import decoration.ChatItemDecoration;

import listener.OnBottomActionListener;

import chatmvp.AppraisalCancelListener;
import chatmvp.AppraisalSubmitListener;
import chatmvp.ChatPresenter;
import chatmvp.ChatView;
import chatmvp.FetchPageCallback;

public class Chat2Activity extends BaseActivity implements ChatView, ChatAdapter.OnClickLinkListener {
    /**
     * A value of 0 means no chat exists yet. initData uses it to choose between creating a chat
     * and loading history, and onChatCreated replaces it with the server's id.
     */
    public long chatId = 0;

    private static final String TAG = "Chat2Activity";
    public ImageView avatarView;
    public RelativeLayout headerLayout;
    public AutoLinearLayout loadingLayout;
    public TextView statusText;
    public Button appraisalButton;

    public ChatAdapter adapter;
    public RecyclerView messageList;
    public ChatBottomView bottomView;

    /**
     * Backs the ChatAdapter directly. Every append in this class is followed by
     * notifyItemInserted(messages.size() - 1), so the adapter's view of the list stays in step.
     */
    public ArrayList<ChatMessage> messages = new ArrayList<>();

    /**
     * Both values are only read here, by showAppraisalDialog, to prefill the text box and the star
     * rating.
     */
    public String appraisalText;
    public int rating;

    /**
     * Set by jumpToWeb just before finishing. onStop reads it to skip muting when the chat moved
     * to the web page.
     */
    public boolean jumpedToWeb = false;
    /**
     * One-shot guards. After the first close-chat or open-web-view pull event, later events of the
     * same kind are ignored.
     */
    public boolean closeSent = false;
    public boolean webOpened = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_chat_2;
    }

    @Override
    public final void initListener() {
        avatarView = findViewById(R.id.iv_photo);

        TextView nameText = findViewById(R.id.tv_name);
        statusText = findViewById(R.id.tv_status);
        loadingLayout = findViewById(R.id.chat_header_loading);
        headerLayout = findViewById(R.id.chat_header_top);

        messageList = findViewById(R.id.recycler_view);


        AutoFrameLayout chatBottomView = findViewById(R.id.ChatBottom);
        bottomView = findViewById(R.id.chat_action_send);

        appraisalButton = findViewById(R.id.btn_appraisal);

        // The header starts as a loading placeholder. showOnlineStatus later swaps the two
        // visibilities.
        bottomView.init();

        loadingLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.INVISIBLE);
        TextView tipText = findViewById(R.id.tv_tip);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottomView.onActionListener = new OnBottomActionListener() {
            @Override
            public void onAction(int type) {
                // Only action type 1 sends. Any other action code from the bottom view is ignored.
                if (type == 1) {
                    onClickSend();
                }

            }
        };

        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtil.i(TAG, "bottom=" + bottom + ";oldBottom=" + oldBottom);
                // 列表底部上移时延迟滚动到最后一条
                if (bottom < oldBottom) {
                    // The scroll is posted 100 ms later rather than run inside the layout
                    // callback, so it runs after this layout pass. For example, bottom 1100 with
                    // oldBottom 1800 triggers it, while a growing list does not.
                    messageList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                }
            }
        });

        appraisalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static helper takes the activity explicitly, so it can read the activity's
                // saved rating and text.
                Chat2Activity.showAppraisalDialog(Chat2Activity.this);
            }
        });
    }


    @Override
    public final void initData() {

        // An existing adapter is kept, but the link listener, layout manager, decoration and
        // adapter are attached again on every call.
        if (adapter == null) {
            adapter = new ChatAdapter(messages);
        }
        adapter.setOnClickLinkListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        messageList.setLayoutManager(lm);

        ChatItemDecoration dm = new ChatItemDecoration();
        messageList.addItemDecoration(dm);
        messageList.setAdapter(adapter);

        Intent intent = getIntent();
        // A missing extra yields 0, which leads to chat creation below.
        chatId = intent.getLongExtra("chat_id", 0);

        // onChatCreated stores the id again under the same key once the server assigns one.
        SpUtils.put("chat_id", chatId);

        LogUtil.i(TAG, "initData...chat id =" + chatId);

        BasePresenter presenter = this.presenter;
        if (presenter != null) {
            // Chat id 0 creates a new chat. Any other id loads that chat's history, whose reply
            // arrives in onChatHistorySuccess or onChatHistoryFail.
            if (chatId == 0)
                ChatManager.chatCreate((ChatPresenter) presenter);
            else
                ChatManager.chatHistory((ChatPresenter) presenter);
        }

        // The status is shown as online right away, before any server reply arrives.
        showOnlineStatus();
        // While the screen is open, the ChatManager service is unbound and stopped, and muting is
        // turned off. onStop turns muting back on unless the chat moved to the web page.
        ChatManager.unbindService();
        ChatManager.stopService();
        ChatManager.setMuted(false);
    }


    @Override
    public final BasePresenter createPresenter() {
        return new ChatPresenter();
    }

    private void onClickSend() {
        BasePresenter presenter = this.presenter;
        BaseView view = presenter.view;
        // isEmpty ends up true when the presenter has no view, or when the input is empty. Only
        // the empty-input case shows a toast.
        boolean isEmpty;
        if (view != null) {
            if (!TextUtils.isEmpty(((ChatView) view).getInputContent())) {
                isEmpty = false;
            } else {
                ((ChatView) presenter.view).showToast("不能发送空内容");
                isEmpty = true;
            }
        } else {
            isEmpty = true;
        }
        if (isEmpty)
            return;

        ChatPresenter chatPresenter = (ChatPresenter) presenter;
        // The presenter's view is this activity, so this sends the same text that getInputContent
        // returns below.
        ChatManager.chatSendMsg(chatPresenter.view.getInputContent(), chatPresenter);

        // Builds a local echo of the sent text and appends it at once, without waiting for
        // onSendSuccess. Msgid 0 and msgType 0 mark it as the user's own message, the same msgType
        // that history uses for the current user.
        ChatMessage msg = new ChatMessage();
        msg.setMsg(getInputContent());
        msg.setTime(DateUtil.formatDate(new Date()));
        msg.setType("text");
        msg.setUserid(((ChatPresenter) presenter).getUserId());
        msg.setMsgid(0);
        msg.setMsgType(0);
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);

        scrollToBottom();
        // The input is cleared only after the echo has read it. Clearing it earlier would make the
        // echoed message empty.
        bottomView.setContent("");
    }

    public final void scrollToBottom() {
        // The guard avoids calling scrollToPosition(-1) on an empty list.
        if (messages != null && messages.size() > 0) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public final void showCallDialog(final String phoneNum) {
        DialogBuilder b = new DialogBuilder(this);
        b.setTitle("温馨提示");
        String message = "您是否要拨打客服电话:" + phoneNum;
        b.setMessage(message);
        b.setCancelable(false);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                PermissionUtil.OnPermissionCallback call = new PermissionUtil.OnPermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.d(TAG, "onGranted... true");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean all) {
                        LogUtil.i(TAG, "onDenied... false");
                        PermissionUtil.openSettings(Chat2Activity.this, permissions);
                    }
                };

                PermissionUtil.request(Chat2Activity.this, call, Manifest.permission.CALL_PHONE);

            }
        });
        // A null listener on the negative button just dismisses the dialog.
        b.setNegativeButton("取消", null);
        b.show();
    }

    @Override
    public final void showErrorDialog(String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle("温馨提示");
        b.setMessage(msg);
        b.setPositiveButton("结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });
        b.show();
    }

    @Override
    public final String getInputContent() {
        return bottomView.getContent();
    }

    @Override
    public final void onChatHistorySuccess(ChatHistoryResponse response) {
        LogUtil.i(TAG, "chatHistorySuccess...");

        // If the chat service is running, its notification is cancelled and set up again each time
        // history loads.
        if (presenter != null) {
            ChatService service = ChatManager.service;
            if (service != null) {
                LogUtil.i("ChatService", "retryInitNotify...");
                service.cancelNotification();
                service.initNotify();
            }
        }

        ChatHistoryResponse.ChatHistoryInfo chatHistory = response.getData();
        if (chatHistory != null) {
            long chat_id = Long.valueOf(chatHistory.getChat_id());
            String url = chatHistory.getUrl();
            // A history chat id such as 50000001 goes to the web page, and no messages are shown
            // here. An id of 50000000 or lower stays in this screen.
            if (chat_id > 50000000) {
                //跳转web端
                jumpToWeb(chat_id, url);
                return;
            }
        }

        List<ChatResponse.ChatMessageInfo> msgList = chatHistory != null ? chatHistory.getMessages() : null;
        if (msgList != null && msgList.size() > 0) {
            for (ChatResponse.ChatMessageInfo msg : msgList) {
                // Messages with empty text are skipped and never reach the list.
                if (TextUtils.isEmpty(msg.getMsg())) continue;
                ChatMessage message = new ChatMessage();
                message.setMsg(msg.getMsg());
                message.setType(msg.getType());
                message.setMsgid(msg.getMsgid());
                message.setTime(msg.getTime());
                message.setUserid(msg.getUserid());
                // The sender is compared with the current user. For example, with user id 42, a
                // message from user 42 gets msgType 0 (own), and a message from anyone else gets
                // msgType 1.
                if (((ChatPresenter) presenter).getUserId() == msg.getUserid())
                    message.setMsgType(0);
                else
                    message.setMsgType(1);
                messages.add(message);

                adapter.notifyItemInserted(messages.size() - 1);
                scrollToBottom();
            }
        }

        // After history loads, fetchByType(0) is started. onChatHistoryFail starts the same fetch,
        // so pulling begins whether history succeeds or fails.
        BasePresenter presenter = this.presenter;
        if (presenter != null)
            ChatManager.fetchByType(0, (ChatPresenter) presenter);
    }

    @Override
    public final void onChatHistoryFail() {
        LogUtil.i(TAG, "chatHistoryFail...");

        BasePresenter presenter = this.presenter;
        if (presenter != null) {
            ChatManager.fetchByType(0, (ChatPresenter) presenter);
        }
    }

    @Override
    public final void onChatCreated(ChatResponse.ChatInfo chatInfo) {
        LogUtil.i(TAG, "chatCreateSuccess...");

        if (chatInfo == null) {
            showErrorDialog("返回数据缺失，会话创建失败");
            return;
        }

        chatId = chatInfo.getChat_id();

        ChatListRefreshReceiver.sendRefreshBroadcast(this);

        SpUtils.put("chat_id", chatId);

        if (chatId > 50000000) {
            //跳转web端
            jumpToWeb(chatId, chatInfo.getUrl());
            return;
        }


        BasePresenter presenter = this.presenter;
        if (presenter != null) {
            // Here chatId is 0 only if the server returned 0 as the new chat's id. In that case it
            // fetches by type instead of loading history.
            if (chatId == 0) {
                ChatManager.fetchByType(0, (ChatPresenter) presenter);
            } else {
                ChatManager.chatHistory((ChatPresenter) presenter);
            }
        }

        String msg1 = getResources().getString(R.string.text_chat_welcome1);
        String msg2 = getResources().getString(R.string.text_chat_welcome2);

        // Appends the two welcome strings as incoming messages (msgType 1) with msgid 0 and 1.
        // They carry no time or user id.
        for (int i = 0; i < 2; i++) {
            ChatMessage msg = new ChatMessage();
            msg.setMsgid(i);
            if (i == 0) {
                msg.setMsg(msg1);
            } else {
                msg.setMsg(msg2);
            }
            msg.setMsgType(1);
            messages.add(msg);
            adapter.notifyItemInserted(messages.size() - 1);

            scrollToBottom();
        }
    }

    @Override
    public final void onChatPullReceived(List<ChatPullResponse.ChatMessageInfo> chatMessageInfos) {
        LogUtil.i(TAG, "chatPullReceiveMessageType...");
        // The foreground flag is cleared while messages are processed, and set again at the end of
        // the method.
        ChatManager.setForeground(false);
        long lastId = 0;
        ChatPullResponse.ChatMessageInfo lastInfo = new ChatPullResponse.ChatMessageInfo();
        if (chatMessageInfos != null && chatMessageInfos.size() > 0) {
            for (ChatPullResponse.ChatMessageInfo msg : chatMessageInfos) {
                // Every pulled message that has text is shown as incoming (msgType 1), whoever
                // sent it.
                if (TextUtils.isEmpty(msg.getMsg())) continue;
                ChatMessage message = new ChatMessage();
                message.setMsg(msg.getMsg());
                message.setType(msg.getType());
                message.setMsgid(msg.getMsgid());
                message.setTime(msg.getTime());
                message.setUserid(msg.getUserid());
                message.setMsgType(1);
                messages.add(message);

                adapter.notifyItemInserted(messages.size() - 1);
                scrollToBottom();
            }

            // The last id comes from the raw list, not from the filtered messages. For pulled ids
            // 7, 8 and 9, where 9 has empty text, 9 is hidden but lastId is still 9.
            lastInfo = chatMessageInfos.get(chatMessageInfos.size() - 1);
        }

        // When the list is null or empty, lastId comes from the freshly constructed info object
        // created above.
        lastId = lastInfo.getMsgid();
        BasePresenter presenter = this.presenter;
        if (presenter != null) {
            ChatPresenter chatPresenter = (ChatPresenter) presenter;
            ChatService service = ChatManager.service;
            if (service != null) {
                // Asks the service to pull again, starting from lastId. The result is reported to
                // onChatPullRecvMessageSuccess or onChatPullRecvMessageFail.
                service.pullRecvMessage(lastId, chatPresenter);
            }
        }
        ChatManager.setForeground(true);
        showOnlineStatus();
    }

    @Override
    public final void onChatPullRecvMessageSuccess() {
        LogUtil.i(TAG, "chatPullRecvMessageSuccess...");

    }

    @Override
    public final void onChatPullRecvMessageFail(String message) {
        LogUtil.i(TAG, "chatPullRecvMessageFail...");
    }

    @Override
    public final void onChatPullFetchPage(ChatPullResponse response) {
        LogUtil.i(TAG, "chatPullFetchPageType...");
        ChatManager.setForeground(false);
        BasePresenter presenter = this.presenter;
        if (presenter != null) {
            ChatPresenter chatPresenter = (ChatPresenter) presenter;
            ChatPullResponse.ChatInfo data = response.data;
            // Missing data ends the chat through the error dialog.
            if (data == null) {
                chatPresenter.view.showErrorDialog("本地区暂未开放，暂不支持创建对话");
            } else {
                // Copies the pulled chat fields into a ChatResponse.ChatInfo. It sends that
                // object, together with the chat id, as params through request.lastFunction.
                // FetchPageCallback then reports the outcome.
                HashMap<String, Object> params = new HashMap<>();
                ChatResponse.ChatInfo chatInfo = new ChatResponse.ChatInfo();
                chatInfo.setCookie(data.getCookie());
                chatInfo.setUrl(data.getUrl());
                chatInfo.setRefer(data.getRefer());
                chatInfo.setChat_id(data.getChat_id());
                params.put("data", chatInfo);
                params.put("chat_id", data.getChat_id());
                chatPresenter.request.lastFunction(data.getCookie(), data.getRefer(), params, data.getUrl())
                        .enqueue(new FetchPageCallback(chatPresenter));
            }
        }
    }

    @Override
    public final void onChatPullFetchPageSuccess() {
        LogUtil.i(TAG, "chatPullFetchPageSuccess...");
        BasePresenter presenter = this.presenter;
        if (presenter != null) {
            // A successful page fetch starts fetchByType(0) again. onChatPullFetchPageFail only
            // logs, so no further fetch is started from there.
            ChatManager.fetchByType(0, (ChatPresenter) presenter);
        }
    }

    @Override
    public final void onChatPullFetchPageFail(String message) {
        LogUtil.i(TAG, "chatPullFetchPageFail...");
    }

    @Override
    public final void onChatPullSuccess() {
        LogUtil.i(TAG, "chatPullSuccess...");
        showOnlineStatus();
    }

    @Override
    public final void onSendSuccess() {
        LogUtil.i(TAG, "chatSendMsgSuccess...");
    }

    @Override
    public final void onSendFail(String message) {

    }

    public final void showOnlineStatus() {
        // Sets the status text, shows the real header in place of the loading layout, and loads
        // the avatar through PhotoHelper.
        statusText.setText("在线");

        headerLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);

        PhotoHelper.getInstance().loadDoctorImage(this, avatarView);
    }

    /**
     * Opens ChatH5Activity with the url and chat id. The bundle key is "chat-id", with a hyphen,
     * unlike the "chat_id" extra read in initData. jumpedToWeb is set before finish so that onStop
     * skips muting.
     */
    public final void jumpToWeb(long chatId, String url) {
        LogUtil.i(TAG, "executeJumpToWeb...chat_id=" + chatId + ";url=" + url);

        Intent intent = new Intent(this, ChatH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putLong("chat-id", chatId);
        intent.putExtras(bundle);
        startActivity(intent);
        jumpedToWeb = true;

        this.finish();
    }

    public static void showAppraisalDialog(Chat2Activity activity) {

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_layout_appraisal, null);
        final RatingBar bar = (RatingBar) view.findViewById(R.id.rating_bar_star);
        final EditText edit = (EditText) view.findViewById(R.id.et_input_content);

        // The saved int rating is converted to a float for the RatingBar. For example, a rating of
        // 4 shows as 4.0 stars.
        bar.setRating((float) activity.rating * 1.0f);
        edit.setText(activity.appraisalText);

        DialogBuilder b = new DialogBuilder(activity);
        b.setView(view);
        b.setCancelable(false);

        b.setNegativeButton("取消", new AppraisalCancelListener());
        // The submit listener gets the activity, the text box and the rating bar, so it can read
        // what the user entered.
        b.setPositiveButton("提交", new AppraisalSubmitListener(activity, edit, bar));

        b.show();
    }


    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen any other way turns muting on, which reverses the setMuted(false)
        // call in initData.
        if (!jumpedToWeb)
            ChatManager.setMuted(true);
    }

    @Override
    public final void onCopyClick(String content) {
        // A tap on the copy control and a long press on a message both copy the same text.
        copyToClipboard(content);
    }

    @Override
    public final void onMessageLongClick(String content) {
        copyToClipboard(content);
    }

    public final void copyToClipboard(String content) {
        // CLIPBOARD_SERVICE is a static Context constant, read here through the instance.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
        Toaster.show(content + "已复制到剪贴板");
    }

    @Override
    public final void onChatPullCloseChat(ChatPullResponse pullResponse) {
        LogUtil.i(TAG, "chatPullCloseChat...");
        // Only the first close-chat event is shown. Any later event returns at once because
        // closeSent is already true.
        if (closeSent) return;
        closeSent = true;

        ChatMessage msg = new ChatMessage();
        msg.setMsg(pullResponse.getMsg());
        // The notice uses formatTime with the current milliseconds, while sent messages use
        // formatDate with a Date.
        msg.setTime(DateUtil.formatTime(System.currentTimeMillis()));
        msg.setType("text");
        msg.setUserid(((ChatPresenter) presenter).getUserId());
        msg.setMsgid(100000000000000000L);
        // The notice uses msgType 2 and the same fixed msgid that onChatPullOpenWebView uses.
        msg.setMsgType(2);
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    @Override
    public final void onChatPullOpenWebView(ChatPullResponse pullResponse) {
        LogUtil.i(TAG, "chatPullOpenWebView...");
        // The webOpened guard means only the first open-web-view event appends its notice and
        // starts the web page.
        if (webOpened) return;
        webOpened = true;

        ChatMessage msg = new ChatMessage();
        // The event type is appended to the message text, separated by ";type=".
        msg.setMsg(pullResponse.getMsg() + ";type=" + pullResponse.getType());
        msg.setTime(DateUtil.formatTime(System.currentTimeMillis()));
        msg.setType("text");
        msg.setUserid(((ChatPresenter) presenter).getUserId());
        msg.setMsgid(100000000000000000L);
        msg.setMsgType(2);
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();

        ChatPullResponse.ChatInfo chatInfo = pullResponse.getData();
        String url = chatInfo.getUrl();
        long chat_id = chatInfo.getChat_id();

        // Uses the same extras as jumpToWeb. Unlike jumpToWeb, this path leaves jumpedToWeb false,
        // so onStop will call setMuted(true).
        Intent intent = new Intent(this, ChatH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putLong("chat-id", chat_id);
        intent.putExtras(bundle);
        startActivity(intent);

        this.finish();

    }
}
