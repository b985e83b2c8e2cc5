/*
 * Turns local broadcasts about the driver's listening state and order state into DriverEvent
 * callbacks on a StateListener. init keeps the application context and builds two action names by
 * prefixing the package name from SdkInfoFacade. setListener then registers or removes one
 * receiver with LocalBroadcastManager, so init must run first. On each broadcast the receiver
 * picks the order or user parser by action, maps the integer extra to an event and hands it to the
 * listener together with the phone and order id extras.
 */
package com.fenrano.api;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class DriverStateMonitor implements StateMonitor {

    // 传给SDK的action格式
    private static final String USER_STATE_ACTION = ".action.DRIVER_USER_STATE_CHANGED";
    private static final String ORDER_STATE_ACTION = ".action.DRIVER_ORDER_STATE_CHANGED";
    /**
     * Static, so every instance shares these names and a later init overwrites them for all; they
     * stay empty until init runs.
     */
    private static String userStateAction = "";
    private static String orderStateAction = "";

    // Intent EXTRA key
    private static final String EXTRA_USER_STATE = "user_state";
    private static final String EXTRA_ORDER_STATE = "order_state";
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_ORDER_ID = "order_id";

    // value of EXTRA_USER_STATE
    private static final int USER_START_CODE = 1;
    private static final int USER_END_CODE = 0;

    // value of EXTRA_ORDER_STATE
    private static final int ORDER_PICKUP_CODE = 1;
    private static final int ORDER_WAIT_CODE = 2;
    private static final int ORDER_ONTRIP_CODE = 4;
    private static final int ORDER_COMPLETE_CODE = 5;
    private static final int ORDER_CANCEL_CODE = 7;

    /**
     * Default for a missing state extra; no parser maps it, so it becomes INVAILD.
     */
    private static final int INVALID_CODE = -1;

    public DriverStateMonitor() {
    }

    private Context appContext;
    private StateReceiver receiver;
    private StateListener listener;


    /**
     * Only 1 and 0 are known; any other value, such as -1, yields INVAILD rather than null.
     */
    private DriverEvent parseUserState(int state) {
        DriverEvent event;
        switch (state) {
            case USER_START_CODE:
                event = DriverEvent.USER_DRIVER_START_OFF;
                break;
            case USER_END_CODE:
                event = DriverEvent.USER_DRIVER_END_OFF;
                break;
            default:
                event = DriverEvent.INVAILD;
                break;

        }
        return event;
    }


    /**
     * Codes 3 and 6 have no case, so for example 6 yields INVAILD.
     */
    private DriverEvent parseOrderState(int state) {
        DriverEvent event;
        switch (state) {
            case ORDER_PICKUP_CODE:
                event = DriverEvent.ORDER_PICKUP;
                break;

            case ORDER_WAIT_CODE:
                event = DriverEvent.ORDER_WAIT;
                break;

            case ORDER_ONTRIP_CODE:
                event = DriverEvent.ORDER_ONTRIP;
                break;


            case ORDER_COMPLETE_CODE:
                event = DriverEvent.ORDER_COMPLETE;
                break;

            case ORDER_CANCEL_CODE:
                event = DriverEvent.ORDER_CANCEL;
                break;

            default:
                event = DriverEvent.INVAILD;
                break;
        }
        return event;
    }


    @Override
    public void init(Context context) {
        // A null context leaves appContext null, which turns later register and unregister calls
        // into no-ops.
        this.appContext = context == null ? null : context.getApplicationContext();
        String pkgName = SdkInfoFacade.getPackageName(appContext);
        userStateAction = pkgName + USER_STATE_ACTION;
        orderStateAction = pkgName + ORDER_STATE_ACTION;
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
        // Passing null both clears the listener and removes the receiver.
        if (this.listener != null) {
            registerReceiver();
        } else {
            unregisterReceiver();
        }
    }


    private void unregisterReceiver() {
        if (appContext != null && receiver != null) {
            LocalBroadcastManager.getInstance(appContext)
                    .unregisterReceiver(receiver);
            // Clearing the field lets a later non-null listener register a fresh receiver.
            receiver = null;
        }
    }

    private void registerReceiver() {
        // The receiver == null check stops a second setListener from registering twice; the new
        // listener is still used, because onReceive reads the field at delivery time.
        if (appContext != null && receiver == null) {
            receiver = new StateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(userStateAction);
            intentFilter.addAction(orderStateAction);
            LocalBroadcastManager.getInstance(appContext)
                    .registerReceiver(receiver, intentFilter);
        }
    }

    public class StateReceiver extends BroadcastReceiver {
        private StateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (action == null) {
                return;
            }

            String phone = intent.getStringExtra(EXTRA_PHONE);
            String orderId = intent.getStringExtra(EXTRA_ORDER_ID);

            DriverEvent callbackEvent = null;

            // Actions other than the two built in init leave callbackEvent null and nothing is
            // sent, while unknown codes still reach the listener as INVAILD.
            if (orderStateAction.equals(action)) {
                int orderState = intent.getIntExtra(EXTRA_ORDER_STATE, INVALID_CODE);
                callbackEvent = parseOrderState(orderState);
            } else if (userStateAction.equals(action)) {
                int userState = intent.getIntExtra(EXTRA_USER_STATE, INVALID_CODE);
                callbackEvent = parseUserState(userState);
            }

            if (callbackEvent != null && listener != null) {
                listener.onStateChanged(callbackEvent, phone, orderId);
            }
        }
    }
}
