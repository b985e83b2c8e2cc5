package com.fenrano.api;

import android.content.Context;

/**
 * The app's user id for the location SDK, kept in preferences; "0" until the app sets one.
 */
public class AppUidProvider {

    private static final String KEY = "locsdk_uid";

    public static String getUid(Context context) {
        return PrefsUtil.getString2(context, KEY, "0");
    }

    public static void setUid(Context context, String uid) {
        PrefsUtil.putString(context, KEY, uid);
    }
}
