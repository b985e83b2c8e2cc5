/*
 * Runs one Request2 on its HttpClient2's OkHttpClient, either blocking in executeSync or on
 * OkHttp's dispatcher through enqueueAsync. Static converters carry URL, headers, method, body and
 * tag over to OkHttp, and wrap OkHttp responses as Response2 objects whose body still streams from
 * the connection. BridgeInterceptor runs the converters both ways so that an Interceptor2 can sit
 * in OkHttp's chain. The request tag is the shared handle: execute returns it and cancel passes it
 * to HttpClient2.cancelByTag.
 */
package com.fenrano.api;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapts one Request2 to the OkHttpClient of its HttpClient2 and converts requests and responses in
 * both directions.
 */
class HttpCall implements Call<Request2, Response2> {

    private final Request2 request;
    private final HttpClient2 client;

    public HttpCall(HttpClient2 client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Lets the anonymous OkHttp callback reach this call's request.
     */
    public static Request2 getRequest(HttpCall call) {
        return call.request;
    }

    /**
     * Blocks the calling thread. The returned Response2 body still reads from the live network
     * response, so the caller must close it.
     */
    public Response2 executeSync() throws IOException {
        Request okRequest = toOkRequest(request);
        Response response = client.okHttpClient.newCall(okRequest).execute();
        // Errors from execute propagate; the response is left open because its body becomes the
        // Response2 body.
        return toRpcResponse(request, response);
    }

    /**
     * Both overloads enqueue and return the request tag at once, before any result exists.
     */
    @Override
    public Object execute(final Cancelable.Callback<Request2, Response2> callback) {
        return enqueueAsync(callback);
    }

    @Override
    public Object execute(Call.Callback callback) {
        return enqueueAsync(callback);
    }

    /**
     * toOkRequest runs on the calling thread, so a malformed URL or a method/body mismatch throws
     * here instead of reaching the callback. The lock covers only building and enqueuing.
     */
    private synchronized Object enqueueAsync(final Cancelable.Callback<Request2, Response2> callback) {
        client.okHttpClient.newCall(toOkRequest(request)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // With a null callback the call still runs and the response is still closed.
                if (callback != null) {
                    callback.onFailure(getRequest(HttpCall.this), e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The finally closes the response once onSuccess returns, so the callback must
                // finish reading the Response2 body before it returns.
                try {
                    if (callback != null) {
                        // Conversion errors and anything onSuccess throws end in onFailure,
                        // wrapped in an IOException when they are not one already.
                        try {
                            callback.onSuccess(toRpcResponse(getRequest(HttpCall.this), response));
                        } catch (IOException e) {
                            callback.onFailure(getRequest(HttpCall.this), e);
                        } catch (Throwable e) {
                            callback.onFailure(getRequest(HttpCall.this), new IOException(e));
                        }
                    }
                } finally {
                    response.close();
                }
            }
        });
        return request.getTag();
    }

    /**
     * The method is the HttpMethod enum name, e.g. POST; OkHttp's Builder.method rejects a null
     * body for POST and any body for GET.
     */
    public static Request toOkRequest(final Request2 request) {
        final Request.Builder builder = new Request.Builder()//
                .url(request.getUrl())//
                .headers(toOkHeaders(request.getHeaders()))//
                .method(request.getMethod().name(), toOkRequestBody(request))//
                .tag(request.getTag());
        return builder.build();
    }

    /**
     * Returns null for a body-less request. Nothing is copied: each time OkHttp sends the body,
     * writeTo asks the ContentBody to write it again, as on a retry.
     */
    public static RequestBody toOkRequestBody(final Request2 request) {
        final ContentBody mimeBody = request.getBody();
        if (mimeBody == null) {
            return null;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                com.fenrano.api.MediaType mediaType = mimeBody.getMediaType();
                if (mediaType != null) {
                    return MediaType.parse(mediaType.toString());
                } else {
                    return null;
                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                mimeBody.writeTo(sink.outputStream());
            }

            @Override
            public long contentLength() throws IOException {
                // A length of -1 means unknown to OkHttp, which then sends the body chunked.
                return mimeBody.getContentLength();
            }
        };
    }

    /**
     * Entries are added, not set, so order and repeated names survive.
     */
    public static Headers toOkHeaders(List<Header> header) {
        Headers.Builder builder = new Headers.Builder();
        for (Header h : header) {
            builder.add(h.getName(), h.getValue());
        }
        return builder.build();
    }

    public static Response2 toRpcResponse(final Request2 request, final Response response) throws IOException {
        return new Response2.ResponseBuilder()//
                .setProtocol(Headers3.parse(response.protocol().toString()))//
                .setStatus(response.code())//
                .setReason(response.message())//
                .setHeaders(toRpcHeaders(response.headers()))//
                .setBody(toRpcResponseBody(response))//
                .setRequest(request).build();
    }

    /**
     * Nothing is read here. getContent returns OkHttp's byteStream, which draws from one source,
     * so the content can be consumed once; close releases the connection.
     */
    public static ContentBody toRpcResponseBody(Response response) throws IOException {
        final ResponseBody okBody = response.body();
        if (okBody == null) {
            return null;
        }
        // A missing content type reaches com.fenrano.api.MediaType.parse as the text "null".
        final com.fenrano.api.MediaType mediaType = com.fenrano.api.MediaType.parse(String.valueOf(okBody.contentType()));
        return new AbstractBody() {
            @Override
            public com.fenrano.api.MediaType getMediaType() {
                return mediaType;
            }

            @Override
            public void close() throws IOException {
                okBody.close();
            }

            @Override
            public InputStream getContent() throws IOException {
                return okBody.byteStream();
            }

            @Override
            public long getContentLength() throws IOException {
                return okBody.contentLength();
            }
        };
    }

    /**
     * The index loop copies every name/value pair in order, repeats included.
     */
    public static List<Header> toRpcHeaders(Headers headers) {
        List<Header> result = new ArrayList<Header>();
        for (int i = 0, size = headers.size(); i < size; i++) {
            result.add(new Header2(headers.name(i), headers.value(i)));
        }
        return result;
    }

    /**
     * Used by BridgeInterceptor. The protocol is fixed at HTTP_1_1 whatever OkHttp negotiates,
     * HttpMethod.valueOf throws IllegalArgumentException for a method name outside that enum, and
     * model becomes the body factory.
     */
    public static Request2 toRpcRequest(Model<?, ?> model, Request okRequest) throws IOException {
        return new Request2.RequestBuilder()//
                .setProtocol(Headers3.HTTP_1_1)//
                .url(okRequest.url().toString())//
                .withHeaders(toRpcHeaders(okRequest.headers()))//
                .setMethod(HttpMethod.valueOf(okRequest.method()), toRpcRequestBody(okRequest))//
                .setBodyFactory(model)//
                .tag(okRequest.tag())//
                .build();
    }

    /**
     * Each getContent clears the buffer and writes the whole OkHttp body into it again, so the
     * stream starts at the first byte; the buffer lock keeps close and refill apart.
     */
    private static ContentBody toRpcRequestBody(final Request okRequest) throws IOException {
        final RequestBody okBody = okRequest.body();
        if (okBody == null) {
            return null;
        }
        return new AbstractBody() {
            public final Buffer buffer = new Buffer();

            @Override
            public void close() throws IOException {
                synchronized (buffer) {
                    buffer.close();
                }
            }

            @Override
            public InputStream getContent() throws IOException {
                synchronized (buffer) {
                    buffer.clear();
                    okBody.writeTo(buffer);
                    return buffer.inputStream();
                }
            }

            @Override
            public com.fenrano.api.MediaType getMediaType() {
                // Falls back to the request's Content-Type header, and to null when neither gives
                // a type.
                MediaType mediaType = okBody.contentType();
                if (mediaType != null) {
                    return com.fenrano.api.MediaType.parse(mediaType.toString());
                } else if (okRequest.header("Content-Type") != null) {
                    return com.fenrano.api.MediaType.parse(okRequest.header("Content-Type"));
                } else {
                    return null;
                }
            }

            @Override
            public long getContentLength() throws IOException {
                return okBody.contentLength();
            }
        };
    }

    @Override
    public void cancel() {
        // Cancellation goes by tag, so other calls whose tag is equal are cancelled as well.
        client.cancelByTag(getTag());
    }

    @Override
    public Object getTag() {
        return request.getTag();
    }

    @Override
    public Request2 request() {
        return request;
    }

    @Override
    public ModelParams params() {
        // The request doubles as the call's ModelParams, and the client as its Model.
        return request();
    }

    @Override
    public Model<Request2, Response2> model() {
        return client;
    }

    @Override
    public ModelResult result() throws IOException {
        return executeSync();
    }

    /**
     * 把Interceptor2桥接为OkInterceptor，在两种请求/响应之间转换
     */
    public static final class BridgeInterceptor implements Interceptor {

        public final Interceptor2<Request2, Response2> interceptor;
        /**
         * Filled in by HttpClient2 after it builds its OkHttpClient; until then toRpcRequest gets
         * null as the body factory.
         */
        public Model<?, ?> client;

        public BridgeInterceptor(Interceptor2<Request2, Response2> interceptor) {
            this.interceptor = interceptor;
        }

        public BridgeInterceptor(Interceptor2<Request2, Response2> interceptor, Model<?, ?> client) {
            this(interceptor);
            this.client = client;
        }

        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            // The OkHttp request is turned into a Request2 for the Interceptor2. Each
            // proceed converts back, so the Interceptor2 never sees OkHttp types.
            final Request2 apiRequest = toRpcRequest(client, chain.request());
            return toOkResponse(interceptor.intercept(new Interceptor2.Chain() {
                @Override
                public Object proceed(Object childRequest) throws IOException {
                    // A child request that is not a Request2 fails with ClassCastException.
                    return proceed((Request2) childRequest);
                }

                public Response2 proceed(final Request2 request) throws IOException {
                    // Each proceed sends the possibly changed Request2 down the rest of OkHttp's
                    // chain and attaches that Request2 to the returned Response2.
                    return toRpcResponse(request, chain.proceed(toOkRequest(request)));
                }

                public Request2 request() {
                    return apiRequest;
                }

                @Override
                public Object requestObject() {
                    return request();
                }
            }));
        }

        @Override
        public String toString() {
            // Shows the wrapped Interceptor2's simple class name, or the default text when none is
            // set.
            return interceptor != null ? interceptor.getClass().getSimpleName() : super.toString();
        }
    }

    /**
     * Turns the Interceptor2's Response2 back into OkHttp form. The protocol text is lower-cased
     * for Protocol.get, which throws IOException on a name it does not know.
     */
    public static Response toOkResponse(Response2 apiResponse) throws IOException {
        final ContentBody apiBody = apiResponse.getBody();
        return new Response.Builder()//
                .request(toOkRequest(apiResponse.getRequest()))//
                .protocol(Protocol.get(apiResponse.protocol().toString().toLowerCase()))//
                .code(apiResponse.getStatus())//
                .message(apiResponse.getReason())//
                .headers(toOkHeaders(apiResponse.getHeaders()))//
                .body(apiBody == null ? null : new ResponseBody() {
                    // getContent is called once, here, and OkHttp reads that one stream. A null
                    // media type becomes the text "null", which MediaType.parse rejects by
                    // returning null, so the body then has no type.
                    public final BufferedSource source = Okio.buffer(Okio.source(apiBody.getContent()));
                    public final long contentLength = apiBody.getContentLength();
                    public final MediaType contentType = MediaType.parse(String.valueOf(apiBody.getMediaType()));

                    @Override
                    public BufferedSource source() {
                        return source;
                    }

                    @Override
                    public MediaType contentType() {
                        return contentType;
                    }

                    @Override
                    public long contentLength() {
                        return contentLength;
                    }
                }).build();
    }
}
