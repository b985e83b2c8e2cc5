/*
 * Contract: call init with a context, then set or clear a listener.
 */
package com.fenrano.api;

import android.content.Context;

/**
 * <p>监听接口类唯一型
 */
 interface StateMonitor {

    void init(Context context);

    void setListener(StateListener listener);

}
