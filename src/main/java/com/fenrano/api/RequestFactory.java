/*
 * Mapper service that wraps an OkHttpClient in an HttpClient2. An Android Context passed as the
 * first extra argument goes to the builder; other arguments are ignored.
 */
package com.fenrano.api;

import android.content.Context;

@ServiceProvider(Mapper.class)
public class RequestFactory extends Mapper<okhttp3.OkHttpClient, HttpClient2> {
    public HttpClient2 map(okhttp3.OkHttpClient request, Object... args) {
        HttpClient2.Builder builder = new HttpClient2.Builder(request);
        if (null != args && args.length > 0 && args[0] instanceof Context) {
            builder.setContext((Context) args[0]);
        }
        return builder.build();
    }
}
