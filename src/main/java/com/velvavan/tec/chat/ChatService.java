package com.velvavan.tec.chat;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.remote.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import app.webchat.ChatCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import presenter.CommonPresenter;

/**
 * The chat service MainActivity starts and binds (ChatManager is its facade): it sends the chat requests with the
 * common parameters and hands each answer to the current callback. The pull state flags are set here for the
 * polling that reads them.
 */
public class ChatService extends Service {

    /** Sent when the chat state (unread messages) changes. */
    public static final String ACTION = "com.velvavan.tec.chat.ACTION";
    /** Sent when the stored location has changed enough to update the chat. */
    public static final String LOCATION_CHANGE_ACTION = "com.velvavan.tec.chat.LOCATION_CHANGE_ACTION";
    public static final int NOTIFICATION_ID = 1001;

    public static ChatService instance;

    public ChatCallback callback;
    public CommonPresenter commonParams;
    public ApiRequest apiRequest;
    public int fetchType;
    public boolean randomPullTime;
    public boolean pullForeground;
    public boolean unreadState;
    public final CompositeDisposable disposables = new CompositeDisposable();
    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        commonParams = new CommonPresenter(0);
        apiRequest = commonParams.request;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public Map<String, Object> buildRequestMap(Common common, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("common", common);
        map.put("data", data);
        return map;
    }

    /** Code 0 goes to the callback's handleSuccess, any other code to handleFailure, an error to showMessage. */
    public void handleResponse(Observable<? extends BaseResponse> observable) {
        disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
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

    public void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    public void useRandomChatPullTime(boolean muted) {
        randomPullTime = muted;
    }

    public void updateChatPullState(boolean foreground) {
        pullForeground = foreground;
    }

    public void updateChatUnReadState(boolean state) {
        unreadState = state;
    }

    public void init(int fetchType, ChatCallback chatCallback) {
        this.fetchType = fetchType;
        this.callback = chatCallback;
    }
}
