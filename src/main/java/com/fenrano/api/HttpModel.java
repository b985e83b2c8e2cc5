/*
 * Sends GET requests built from a ParamMapProvider and delivers parsed results to an IHttpListener
 * on the main thread. request builds the callback, buildUrl appends the parameters, and execute
 * derives a per-call client from the registry's "http" client, adding timeouts, an auth
 * interceptor and pinned TLS. The listener is held only through a WeakReference, so callers must
 * keep it reachable until it fires; a collected listener receives nothing.
 */
package com.fenrano.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrano.api.auth.http.AuthRpcInterceptor;
import com.fenrano.api.poibase.IHttpListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

public class HttpModel extends BaseModel {

    private final Context mContext;
    private final Client httpClient;
    private static final int TIMEOUT_MS = 10000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpModel(Context context) {
        super(context);
        mContext = context;
        // Relies on the registry returning a Client under the name "http"; the generic getModel
        // takes its type from this assignment.
        httpClient = getModel("http");
    }

    /**
     * Appends each entry as key=value& in the map's iteration order, without encoding, then drops
     * the last character: base "u?" with {a=1} gives "u?a=1&", then "u?a=1". With an empty map,
     * the character removed is the last one of baseUrl itself.
     */
    private String buildUrl(String baseUrl, Map<String, Object> paramMap) {
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            urlBuilder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        String url = urlBuilder.toString();
        return url.substring(0, url.length() - 1);
    }

    public <T> void get(String url, ParamMapProvider param, IHttpListener<T> listener, Class<T> clazz) {
        request(HttpMethod.GET, url, param, listener, clazz);
    }

    private <T> void request(HttpMethod method, String url, ParamMapProvider param, IHttpListener<T> listener, Class<T> clazz) {
        // Held weakly, so this model never keeps the caller's listener alive.
        final WeakReference listenerRef = new WeakReference(listener);
        Call.Callback<Request2, Object> callback = new Call.Callback<Request2, Object>() {
            @Override
            public void onFailure(Request2 request, final IOException e) {
                // Transport failures are always posted, even when already on the main thread,
                // whereas the response path may run inline.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IHttpListener listener = (IHttpListener) listenerRef.get();
                        if ( listener != null) {
                            listener.onFail(e);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {
                onResponse((Response2) o);
            }

            public void onResponse(final Response2 response) {
                // Only status 200 with a body counts; anything else becomes an IOException
                // "response null".
                if (response != null && response.getStatus() == 200 && response.getBody() != null) {
                    final Exception exceptionE;
                    try (InputStream is = response.getBody().getContent()) {
                        // Parsing happens on the calling thread, and a null parse result is
                        // reported as a failure rather than a success.
                        final Object result = new JsonResponseReader<>(clazz).parse(is);
                        HttpModel.postAction(HttpModel.this, new Action() {
                            @Override
                            public void apply() {
                                IHttpListener listener = (IHttpListener) listenerRef.get();
                                if (listener != null) {
                                    if (result == null) {
                                        listener.onFail(new IOException("response null"));
                                    } else {
                                        listener.onSuccess(result);
                                    }
                                }
                            }
                        });
                        // Returning skips the failure post below, which is reached only when
                        // parsing or closing the stream throws.
                        return;
                    } catch (final Exception e) {
                        exceptionE = e;
                    }

                    HttpModel.postAction(HttpModel.this, new Action() {
                        @Override
                        public void apply() {
                            IHttpListener listener = (IHttpListener) listenerRef.get();
                            if (listener != null) {
                                listener.onFail(new IOException(exceptionE.getMessage()));
                            }
                        }
                    });

                } else {
                    HttpModel.postAction(HttpModel.this, new Action() {
                        @Override
                        public void apply() {
                            IHttpListener listener = (IHttpListener) listenerRef.get();
                            if (listener != null) {
                              listener.onFail(new IOException("response null"));
                            }
                        }
                    });
                }
            }
        };
        String fullUrl = buildUrl(url, param.getParamMap());
        execute(mContext, method, fullUrl, httpClient, TIMEOUT_MS, callback);
    }

    /**
     * method only sets the request method with a null body; the Content-Encoding and
     * Encode-Version headers are sent on every request.
     */
    private void execute(Context context, HttpMethod method, String url, Client client, int requestTimeout, Call.Callback<Request2, Object> callback) {
        Request2 request = new Request2.RequestBuilder().url(url)
                .setMethod(method, null)
                .addHeader2("Content-Encoding", "gzip")
                .addHeader2("Encode-Version", "1.0")
                .build();
        // Each call builds a fresh client from httpClient's builder, with 10 s connect and read
        // timeouts and an AuthRpcInterceptor carrying the SDK version.
        Client.ClientBuilder clientBuilder = client.newClientBuilder();
        clientBuilder
                .connectTimeout(requestTimeout)
                .readTimeout(requestTimeout)
                .withInterceptor(new AuthRpcInterceptor(context, BuildConfig2.VERSION_NAME));

        // TLS uses the pinned socket factory and trust manager from the shared SslContextProvider
        // instance.
        final SslContextProvider sslContextProvider = SslContextProvider.getInstance();
        clientBuilder.setSslSocketFactory(sslContextProvider.getPinnedSocketFactory(), sslContextProvider.getPinnedTrustManager());
        clientBuilder.build().newCall(request).execute(callback);
    }

    private static void postAction(HttpModel httpModel, Action action) {
        httpModel.runOnUiThread(action);
    }

    private void runOnUiThread(final Action action) {
        // Runs inline when already on the main thread; from any other thread it posts to mHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.apply();
        } else {
            mHandler.post(new Runnable() {
                public void run() {
                    action.apply();
                }
            });
        }
    }

    public interface Action {
        void apply();
    }


}
