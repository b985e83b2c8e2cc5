package com.velvavan.tec.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvavan.tec.chat.ChatService;

import app.photo.LogUtils;

/** Hears that the app's location changed (the broadcast BaseLocationActivity sends) for the screen that registered it. */
public class LocationChangeReceiver extends BroadcastReceiver {

    public static final String LOCATION_CHANGE_ACTION = ChatService.LOCATION_CHANGE_ACTION;

    public LocationChangeListener locationChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info("LocationChangeReceiver", "onReceive: listener=" + locationChangeListener);
    }

    public interface LocationChangeListener {
    }
}
