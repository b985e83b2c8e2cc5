/*
 * A singleton that sends status changes, as a type string and an int value, through
 * LocalBroadcastManager, and registers receivers for that single action. init must be called
 * first. Until then, sendStatus and registerReceiver return without doing anything, and
 * unregisterReceiver is skipped.
 */
package com.fenrano.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 向外发送状态变化广播
 */
public class LocationStatusNotifier {

    /**
     * 当前定位模块状态发生变化，如启动
     */
    public static final String ACTION_STATUS_CHANGED = "com.didichuxing.bigdata.dp.locsdk.ACTION_LOCATION_STATUS_CHANGED";
    public static final String EXTRA_STATUS_TYPE = "com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_TYPE";
    public static final String EXTRA_STATUS_VALUE = "com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_VALUE";

    private Context mContext;
    private LocalBroadcastManager broadcastManager;

    private LocationStatusNotifier() {

    }

    /**
     * The holder creates the instance when the holder class is first loaded, which normally
     * happens on the first getInstance call.
     */
    public static class StatusNotifierHolder {
        public static final LocationStatusNotifier INSTANCE = new LocationStatusNotifier();

        private StatusNotifierHolder() {
        }
    }

    public static LocationStatusNotifier getInstance(){
        return StatusNotifierHolder.INSTANCE;
    }

    /**
     * Only the first call that finds either field unset takes effect; later calls with another
     * context are ignored.
     */
    public void init(Context context){
        if(mContext == null || broadcastManager == null) {
            mContext = context;
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }
    }

    public void sendStatus(String type,int status){
        if(broadcastManager == null){
            return ;
        }
        Intent intent = new Intent(ACTION_STATUS_CHANGED);
        intent.putExtra(EXTRA_STATUS_TYPE,type);
        intent.putExtra(EXTRA_STATUS_VALUE,status);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Receivers get only ACTION_STATUS_CHANGED intents and read EXTRA_STATUS_TYPE and
     * EXTRA_STATUS_VALUE from them.
     */
    public void registerReceiver(BroadcastReceiver receiver){
        if(broadcastManager == null){
            return ;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STATUS_CHANGED);
        broadcastManager.registerReceiver(receiver,filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver){
        if(broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

}
