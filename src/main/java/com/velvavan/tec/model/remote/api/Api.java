package com.velvavan.tec.model.remote.api;

import com.velvavan.tec.model.remote.ApiRequest;

import java.util.concurrent.TimeUnit;

import config.AppConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the API client for the base URL that AppConfig.apiUrl() names, anew when that setting changes. */
public final class Api {

    private static final Api INSTANCE = new Api();

    private String baseUrl;
    private ApiRequest request;

    private Api() {
    }

    public static Api getInstance() {
        return INSTANCE;
    }

    public synchronized ApiRequest provideRequest() {
        String url = AppConfig.apiUrl();
        if (request == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            request = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiRequest.class);
            baseUrl = url;
        }
        return request;
    }
}
