package com.fenrano.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The location SDK's own HTTP client (network location and token check), set up once with
 * 10 s timeouts.
 */
class LocHttpClient {

    private static volatile OkHttpClient client;

    public static synchronized void init(Context appContext) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    static OkHttpClient get(Context appContext) {
        if (client == null) {
            init(appContext);
        }
        return client;
    }
}
