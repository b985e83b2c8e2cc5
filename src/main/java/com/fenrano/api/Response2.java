/*
 * Describes a received HTTP response, built by ResponseBuilder with a status, reason, protocol
 * value, headers, body and the Request2 that caused it. The URL, client and response type are read
 * from that request. getContent uses createConverter to build the request's converter class
 * reflectively, parses the body with it, and closes the body afterwards.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A response to a {@link Request2}.
 */
@SuppressWarnings("unused")
public final class Response2 extends Request3 implements ModelResult {
    /**
     * Returns null when there is no body. The body is closed in the finally block, so it is closed
     * even if creating the converter or parsing fails, and the content can be read only once.
     */
    @Override
    public <T> T getContent() throws IOException {
        ContentBody body = this.getBody();
        if (body == null)
            return null;
        try {
            ResponseParser<?> converter = createConverter();
            InputStream stream = body.getContent();
            return (T)converter.parse(stream);
        } finally {
            body.close();
        }
    }

    @SuppressWarnings("unchecked")
    public ResponseParser<?> createConverter() {
        final Class<? extends ResponseParser> converterClass = request.getConverterClass();
        final Type responseType = this.getResponseType();
        // Create parser and its references
        try {
            Constructor<? extends ResponseParser> constructor = converterClass.getConstructor(Type.class, Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(responseType, getHeaders2());
        } catch (Exception ex) {
            try {
                Constructor<? extends ResponseParser> constructor = converterClass.getConstructor(Type.class);
                constructor.setAccessible(true);
                return constructor.newInstance(responseType);
            } catch (Exception e) {
                try {
                    Constructor<? extends ResponseParser> constructor = converterClass.getConstructor();
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                } catch (Exception e1) {
                    throw new IllegalArgumentException(e1);
                }
            }
        }
    }

    /**
     * Merges headers that share a name into one value joined by "; ". For example, Set-Cookie a=1
     * and Set-Cookie b=2 become "a=1; b=2". Names are compared exactly, so names differing only in
     * case stay separate.
     */
    public Map<String, String> getHeaders2() {
        Map<String, String> headers = new HashMap<String, String>();
        for (Header header : getHeaders()) {
            String name = header.getName();
            if (headers.containsKey(name)) {
                String value = headers.get(name);
                value += "; " + header.getValue();
                headers.put(name, value);
            } else {
                headers.put(name, header.getValue());
            }
        }
        return headers;
    }

    /**
     * Mutable builder for Response2. Interface overrides delegate to typed setters so call chains
     * keep the ResponseBuilder type.
     */
    public final static class ResponseBuilder extends RequestBuilder2<Response2> implements ResponseBuilderSpec {
        private Headers3 headers3;
        private int status;
        private String reason;
        private Request2 request;

        @Override
        public Request3.RequestBuilder2 protocol(Headers3 protocol) {
            return setProtocol(protocol);
        }

        @Override
        public Request3.RequestBuilder2 addHeaders(Iterable headers) {
            return setHeaders(headers);
        }

        @Override
        public Request3.RequestBuilder2 body(ContentBody body) {
            return setBody(body);
        }

        public ResponseBuilder setHeaders(Iterable<Header> headers) {
            super.addHeaders(headers);
            return this;
        }

        public ResponseBuilder() {

        }

        /**
         * Copy constructor used by newBuilder2. It reuses the same body object and request
         * reference.
         */
        private ResponseBuilder(Response2 builder) {
            headers3 = Response2.headersOf(builder);
            status = Response2.statusOf(builder);
            reason = Response2.reasonOf(builder);
            headers.addAll(builder.headers);
            body = builder.body;
            request = Response2.requestOf(builder);
        }

        @Override
        public Request3.RequestBuilder2 addHeaders(Header[] headers) {
            return setHeaders(headers);
        }

        public ResponseBuilder setHeaders(Header... headers) {
            super.addHeaders(headers);
            return this;
        }

        public ResponseBuilder setProtocol(Headers3 headers3) {
            this.headers3 = headers3;
            return this;
        }

        @Override
        public Request3.RequestBuilder2 addHeader(String name, String value) {
            return addHeader3(name, value);
        }

        public ResponseBuilder addHeader3(String name, String value) {
            super.addHeader(name, value);
            return this;
        }

        public ResponseBuilder setStatus(int code) {
            status = code;
            return this;
        }

        public ResponseBuilder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public ResponseBuilder setRequest(Request2 request) {
            this.request = request;
            return this;
        }

        public ResponseBuilder setBody(ContentBody body) {
            super.body(body);
            return this;
        }

        @Override
        public Response2 create() {
            return build();
        }

        public Response2 build() {
            return new Response2(this);
        }

        @Override
        public ModelResult buildResult() {
            return build();
        }

        public static Headers3 headersOf(ResponseBuilder builder) {
            return builder.headers3;
        }

        public static int statusOf(ResponseBuilder builder) {
            return builder.status;
        }

        public static String reasonOf(ResponseBuilder builder) {
            return builder.reason;
        }

        public static Request2 requestOf(ResponseBuilder builder) {
            return builder.request;
        }
    }

    /**
     * Value passed to ResponseBuilder.setProtocol.
     */
    private final Headers3 headers2;

    private final int status;

    private final String reason;

    private final Request2 request;

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    private Response2(ResponseBuilder builder) {
        super(builder);
        headers2 = ResponseBuilder.headersOf(builder);
        status = ResponseBuilder.statusOf(builder);
        reason = ResponseBuilder.reasonOf(builder);
        request = ResponseBuilder.requestOf(builder);
    }

    public static Headers3 headersOf(Response2 response) {
        return response.headers2;
    }

    public static int statusOf(Response2 response) {
        return response.status;
    }

    public static String reasonOf(Response2 response) {
        return response.reason;
    }

    public static Request2 requestOf(Response2 response) {
        return response.request;
    }

    /**
     * Delegates to the originating request, so a response built without setRequest fails here and
     * in the other request-backed getters.
     */
    @Override
    public String getUrl() {
        return request.getUrl();
    }

    @Override
    public Client client() {
        return request.client();
    }

    public Request2 getRequest() {
        return request;
    }

    @Override
    public ModelParams getParams() {
        return getRequest();
    }

    public Type getResponseType() {
        return request.getResponseType();
    }

    @Override
    public boolean isSuccessful() {
        // Only 2xx codes count as successful; for example, 204 is successful and 304 is not.
        return status >= 200 && status < 300;
    }

    @Override
    public Request3.RequestBuilder2 newBuilder() {
        return newBuilder2();
    }

    public ResponseBuilder newBuilder2() {
        return new ResponseBuilder(this);
    }

    @Override
    public void close() throws IOException {
        // Closes the body directly, which getContent already does after reading.
        getBody().close();
    }
}
