/*
 * Static helpers that return the current time in milliseconds as a decimal string and two IMEI
 * getters. Both getters ignore their context and delegate to SystemUtil.getIMEI().
 */
package com.fenrano.api;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;

public class DeviceIds {

    // 获取当前时间戳
    public static String currentTimestamp() {
        return System.currentTimeMillis() + "";
    }

    public static String getImei(Context context) {
        return SystemUtil.getIMEI();
    }

    public static String getDeviceImei(Context context) {
        return SystemUtil.getIMEI();
    }

}
