package com.velvavan.tec.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/** Tells its listener that the personalised-recommendation switch changed. */
public class PersonalizationSwitchReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.velvavan.tec.PERSONALIZATION_SWITCH";

    public WeakReference<OnSwitchChangedListener> listenerRef;

    @Override
    public void onReceive(Context context, Intent intent) {
        OnSwitchChangedListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onSwitchChanged();
        }
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged();
    }
}
