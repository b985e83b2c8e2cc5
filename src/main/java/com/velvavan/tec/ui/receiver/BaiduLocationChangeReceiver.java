package com.velvavan.tec.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its callback that a new location fix was stored. */
public class BaiduLocationChangeReceiver extends BroadcastReceiver {

    public static final String BAIDU_LOCATION_CHANGE_ACTION = "com.velvavan.tec.BAIDU_LOCATION_CHANGE";

    public Callback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.updateLocationUI();
        }
    }

    public interface Callback {
        void updateLocationUI();
    }
}
