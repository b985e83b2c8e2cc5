/*
 * Lazily creates one shared wrapper around the private "http_dns" preferences file, and names keys
 * for an update time and a TTL.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.SharedPreferences;

public final class HttpDnsPrefs {
    public static final String PREFS_NAME = "http_dns";

    public static final String KEY_UPDATE_TIME = "update_time";
    public static final String KEY_TTL = "ttl";

    private SharedPreferences prefs;
    private SharedPreferences.Editor mEditor;

    private static volatile HttpDnsPrefs instance = null;

    private HttpDnsPrefs(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.mEditor = prefs.edit();
    }

    public static HttpDnsPrefs getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check stops two threads from each building one. The Context
        // from the first call wins.
        if (instance == null) {
            synchronized (HttpDnsPrefs.class) {
                if (instance == null) {
                    instance = new HttpDnsPrefs(context);
                }
            }
        }

        return instance;
    }
}
