package com.velvavan.tec.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.remote.ApiRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.base.BaseView;
import app.photo.LogUtils;
import app.webchat.ChatCallback;
import app.webchat.ChatLastMessageCallback;
import app.webchat.WebViewInitializer;
import app.webchat.WebViewManager;
import app.webchat.WebViewReleaser;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import presenter.CommonPresenter;

/**
 * The chat service MainActivity starts and binds (ChatManager is its facade): it sends the chat requests with the
 * common parameters and hands each answer to the current callback. While a chat screen is open (not muted) it
 * pulls that chat's new messages every few seconds, unless the pull is paused; while muted it asks the server for
 * unread messages at a random interval and shows them in a notification. An H5 chat left by its screen is kept open
 * in a headless page, whose messages are synced to the server.
 */
public class ChatService extends Service {

    /** Sent when the chat state (unread messages) changes. */
    public static final String ACTION = "com.velvavan.tec.chat.ACTION";
    /** Sent when the stored location has changed enough to update the chat. */
    public static final String LOCATION_CHANGE_ACTION = "com.velvavan.tec.chat.LOCATION_CHANGE_ACTION";
    public static final int NOTIFICATION_ID = 1001;
    public static final String CHANNEL_ID = "chat";
    static final long PULL_INTERVAL = 3000;
    static final int MUTED_INTERVAL_MIN = 10000;
    static final int MUTED_INTERVAL_SPREAD = 20000;

    static final Gson GSON = new Gson();

    public static ChatService instance;

    public ChatCallback callback;
    public CommonPresenter commonParams;
    public ApiRequest apiRequest;
    /** 0: a native chat screen pulls its messages; 2: an H5 chat screen; -1: none yet. */
    public int fetchType = -1;
    public boolean randomPullTime = true;
    public boolean pullForeground = true;
    public boolean unreadState = true;
    public boolean syncH5State;
    public long lastMsgId;
    public int unreadCount;
    public final WebViewManager webViewManager = new WebViewManager(this);
    public final CompositeDisposable disposables = new CompositeDisposable();
    private final LocalBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    public class LocalBinder extends Binder {
    }

    private final Runnable pullTask = new Runnable() {
        @Override
        public void run() {
            if (randomPullTime) {
                if (unreadState) {
                    chatUnread(callback);
                }
            } else if (pullForeground && fetchType == 0 && callback != null && commonParams.getChatId() > 0) {
                chatPull(callback);
            }
            handler.postDelayed(this, randomPullTime ? MUTED_INTERVAL_MIN + random.nextInt(MUTED_INTERVAL_SPREAD) : PULL_INTERVAL);
        }
    };

    /** The stored location changed: the common parameters are read anew. */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("ChatService", "location changed");
            commonParams = new CommonPresenter(0);
            apiRequest = commonParams.request;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        commonParams = new CommonPresenter(0);
        apiRequest = commonParams.request;
        initNotify();
        registerReceiver(locationReceiver, new IntentFilter(LOCATION_CHANGE_ACTION));
        handler.postDelayed(pullTask, PULL_INTERVAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pullTask);
        unregisterReceiver(locationReceiver);
        new WebViewReleaser(webViewManager).run();
        disposables.dispose();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * The common parameters are one object that each call retypes, and a request is written only when it is sent:
     * the map takes them as they are now, so that calls under way at once keep their own type.
     */
    public Map<String, Object> buildRequestMap(Common common, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("common", GSON.toJsonTree(common));
        map.put("data", data);
        return map;
    }

    /** The common parameters for a call of this type, with the current user. */
    Common common(String type) {
        Common common = commonParams.getCommon();
        common.setUser_id(commonParams.getUserId());
        common.setType(type);
        return common;
    }

    /** The current chat's id and the given pairs, as a request's data. */
    Map<String, Object> chatData(Object... pairs) {
        Map<String, Object> data = new HashMap<>();
        data.put("chat_id", commonParams.getChatId());
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /** Code 0 goes to the callback's handleSuccess, any other code to handleFailure, an error to showMessage. */
    public void handleResponse(Observable<? extends BaseResponse> observable) {
        disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response instanceof ChatPullResponse && "fetch-page".equals(((ChatPullResponse) response).getType())
                            && !(callback instanceof chatmvp.ChatPresenter)) {
                        // No native chat screen takes the page fetch: the service fetches the page itself.
                        ChatPullResponse.ChatInfo page = ((ChatPullResponse) response).getData();
                        apiRequest.lastFunction(page.getCookie(), page.getRefer(), chatData(), page.getUrl())
                                .enqueue(new ChatLastMessageCallback(this));
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    if (response.code == 0) {
                        callback.handleSuccess(response);
                    } else {
                        callback.handleFailure(response);
                    }
                }, error -> {
                    if (callback != null) {
                        callback.showMessage("网络异常，请检查网络");
                    }
                }));
    }

    /** Sends a request whose answer goes to the given handlers (a failure or an error to onFail with its message). */
    <T extends BaseResponse> void send(Observable<T> observable, Consumer<T> onOk, Consumer<String> onFail) {
        disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        onOk.accept(response);
                    } else {
                        onFail.accept(response.getMsg());
                    }
                }, error -> onFail.accept("网络异常，请检查网络")));
    }

    public void initNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.chat_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /** Muted (no chat screen open): unread messages are asked for at a random interval, and notified. */
    public void useRandomChatPullTime(boolean muted) {
        randomPullTime = muted;
        if (muted) {
            unreadState = true;
        }
    }

    /** The pull pauses while false (a screen applies a batch or fetches a page). */
    public void updateChatPullState(boolean foreground) {
        pullForeground = foreground;
    }

    /** Whether unread messages are watched for and notified. */
    public void updateChatUnReadState(boolean state) {
        unreadState = state;
    }

    /** A chat screen starts: 0 pulls its messages; 2 (an H5 chat) closes the headless page and learns the chat's page. */
    public void init(int fetchType, ChatCallback chatCallback) {
        this.fetchType = fetchType;
        this.callback = chatCallback;
        pullForeground = true;
        lastMsgId = 0;
        if (fetchType == 2) {
            syncH5State = true;
            new WebViewReleaser(webViewManager).run();
            handleResponse(apiRequest.chatHistory(buildRequestMap(common("chat-history"), chatData()))
                    .doOnNext(history -> {
                        if (history.getData() != null) {
                            webViewManager.retryUrl = history.getData().getUrl();
                        }
                    }));
        }
    }

    public void chatPull(ChatCallback chatCallback) {
        callback = chatCallback;
        handleResponse(apiRequest.chatPull(buildRequestMap(common("chat-pull"), chatData("msgid", lastMsgId))));
    }

    /** Tells the server the messages up to lastId arrived; later pulls start after them. */
    public void pullRecvMessage(long lastId, chatmvp.ChatPresenter presenter) {
        lastMsgId = Math.max(lastMsgId, lastId);
        send(apiRequest.chatPullRecv(buildRequestMap(common("chat-pull-recv"), chatData("msgid", lastId))),
                response -> {
                    if (presenter.view != null) {
                        presenter.view.onChatPullRecvMessageSuccess();
                    }
                }, msg -> {
                    if (presenter.view != null) {
                        presenter.view.onChatPullRecvMessageFail(msg);
                    }
                });
    }

    /** Hands the page the server asked for back to it. */
    public void pullFetchPage(String page, ChatCallback chatCallback) {
        chatmvp.ChatPresenter presenter = chatCallback instanceof chatmvp.ChatPresenter ? (chatmvp.ChatPresenter) chatCallback : null;
        send(apiRequest.chatPullFetchPage(buildRequestMap(common("chat-pull-fetch-page"), chatData("page", page))),
                response -> {
                    if (presenter != null && presenter.view != null) {
                        presenter.view.onChatPullFetchPageSuccess();
                    }
                }, msg -> {
                    if (presenter != null && presenter.view != null) {
                        presenter.view.onChatPullFetchPageFail(msg);
                    }
                });
    }

    /** Asks for the user's unread messages: a change is broadcast (ACTION), a rise notified while watched. */
    public void chatUnread(ChatCallback chatCallback) {
        send(apiRequest.chatUnread(buildRequestMap(common("chat-unread"), new HashMap<>())), response -> {
            int count = ((Number) response.getData().get("count")).intValue();
            if (count == unreadCount) {
                return;
            }
            if (count > unreadCount && unreadState) {
                notifyUnread(count);
            } else if (count == 0) {
                cancelNotification();
            }
            unreadCount = count;
            sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra("unread", count));
        }, msg -> LogUtils.info("ChatService", "chatUnread..." + msg));
    }

    void notifyUnread(int count) {
        Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(getPackageName());
        PendingIntent pending = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(getString(R.string.chat_notify_title))
                        .setContentText(getString(R.string.chat_notify_text, count))
                        .setContentIntent(pending)
                        .setAutoCancel(true)
                        .build());
    }

    /** Rates the current chat; the view shows the outcome. */
    public void chatAppraisal(int score, String content, BaseView view) {
        send(apiRequest.chatAppraisal(buildRequestMap(common("chat-appraisal"), chatData("score", score, "content", content))),
                response -> view.showToast("感谢您的评价"), view::showToast);
    }

    /** Stores a message of the H5 chat (the user's, or the agent's with user id 1) on the server. */
    public void syncChatH5Msg(String msg, long userId, chath5.ChatPresenter presenter) {
        // One after another on a single thread, so the server stores the page's messages in the page's order.
        send(apiRequest.chatH5Sync(buildRequestMap(common("chat-h5-sync"), chatData("msg", msg, "userid", userId)))
                        .subscribeOn(Schedulers.single()),
                response -> {
                    if (presenter != null && presenter.view != null) {
                        presenter.view.onChatSendSuccess();
                    }
                }, error -> {
                    if (presenter != null && presenter.view != null) {
                        presenter.view.onChatSendFail();
                    }
                });
    }

    /** Reports the H5 chat's connection state (helper.ConcatHelper.stateOf) and the page it is about. */
    public void updateChatH5ConnectedState(String state, String url, chath5.ChatPresenter presenter) {
        send(apiRequest.chatH5State(buildRequestMap(common("chat-h5-state"), chatData("state", state, "url", url))),
                response -> {
                    if (presenter != null) {
                        presenter.chatState = 0;
                    }
                }, msg -> LogUtils.info("ChatService", "updateChatH5ConnectedState..." + msg));
    }

    /** Whether an H5 chat screen syncs its messages itself. */
    public void updateSyncChatH5MsgState(boolean state) {
        syncH5State = state;
    }

    /** With no H5 screen syncing, the chat's page is opened headless and keeps syncing its messages. */
    public void retrySyncH5Message() {
        if (!syncH5State && fetchType == 2 && webViewManager.retryUrl != null && !webViewManager.retryUrl.isEmpty()) {
            handler.post(new WebViewInitializer(webViewManager));
        }
    }
}
