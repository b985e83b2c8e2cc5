package com.fenrano.api;

import android.content.Context;

@ServiceProvider(service = Mapper.class)
public class ApiCallAdapterFactory extends Mapper<Interceptor2<Request2, Response2>, okhttp3.Interceptor> {
    /**
     * Always returns an interceptor over chain. An HTTP client is attached only when the first
     * argument is an okhttp3.OkHttpClient, with an optional Context as the second.
     */
    @Override
    public okhttp3.Interceptor map(Interceptor2<Request2, Response2> chain, Object... params) {
        HttpCall.BridgeInterceptor interceptor = new HttpCall.BridgeInterceptor(chain);
        if (params == null || params.length <= 0 || !(params[0] instanceof okhttp3.OkHttpClient)) {
            return interceptor;
        }
        okhttp3.OkHttpClient request = (okhttp3.OkHttpClient) params[0];
        if (params.length > 1 && params[1] instanceof Context) {
            interceptor.client = new HttpClient2(request, (Context) params[1]);
        } else {
            interceptor.client = new HttpClient2(request, null);
        }
        return interceptor;
    }
}
