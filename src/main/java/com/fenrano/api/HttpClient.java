package com.fenrano.api;

import android.content.Context;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The location SDK's blocking HTTP calls (run them off the main thread) over LocHttpClient.
 */
class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Status and body of an answer; status -1 with the error text when the call failed. */
    public static class HttpResponse {
        public int statusCode;
        public String body;
    }

    /** A POST without a body. */
    public static HttpResponse post(Context context, String url) {
        return post(context, url, "");
    }

    /** A POST of JSON text. */
    public static HttpResponse post(Context context, String url, String json) {
        HttpResponse result = new HttpResponse();
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        try (Response response = LocHttpClient.get(context).newCall(request).execute()) {
            result.statusCode = response.code();
            result.body = response.body() == null ? "" : response.body().string();
        } catch (IOException | RuntimeException e) {
            result.statusCode = -1;
            result.body = String.valueOf(e);
        }
        return result;
    }
}
