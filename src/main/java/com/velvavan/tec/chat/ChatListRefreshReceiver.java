/*
 * Receiver that reloads the consult list when a chat-list-refresh broadcast arrives.
 * sendRefreshBroadcast emits that action through LocalBroadcastManager, so only receivers
 * registered with the same process-local manager get it.
 */
package com.velvavan.tec.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvavan.tec.app.MyApp;
import com.velvavan.tec.ui.fragment.consult.ConsultFragment;

import consult.ConsultListPresenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.photo.LogUtils;

public class ChatListRefreshReceiver extends BroadcastReceiver {

    /**
     * Computed from MyApp.instance when the class first loads, so the application's onCreate must
     * already have run.
     */
    public static final String CHAT_LIST_REFRESH_ACTION = MyApp.instance.getPackageName() + "chat.list.refresh";

    public static LocalBroadcastManager localBroadcastManager;

    public static ChatListRefreshReceiver instance;

    public RefreshListener listener;

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtils.info("ChatListRefreshReceiver", "onReceive...");
        if (listener != null) {
            // The listener must be a ConsultFragment. Its presenter reloads the list, and a null
            // presenter skips the refresh.
            ConsultListPresenter presenter = ((ConsultFragment)listener).presenter;
            if (presenter != null) {
                presenter.refreshList();
            }
        }
    }

    public interface RefreshListener {
    }

    public static void sendRefreshBroadcast(final Context context) {
        LogUtils.info("ChatListRefreshReceiver", "sendBroadcast...");
        Intent intent = new Intent(CHAT_LIST_REFRESH_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
