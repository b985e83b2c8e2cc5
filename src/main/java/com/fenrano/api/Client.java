/*
 * Defines an abstract HTTP client for Request2 and Response2 that plugs into the generic Model
 * contract. Each generic Model method hands off to a typed counterpart: requestBuilderBase,
 * responseBuilderBase and clientBuilderBase return whatever newRequestBuilder, newResponseBuilder
 * and newClientBuilder return. ClientBuilder does the same for configuration: each Model.Builder
 * setter forwards to an abstract with-method, and build2 forwards to build. A subclass therefore
 * implements only the typed methods, and both call styles act on one builder state.
 */
package com.fenrano.api;

import java.net.CookieHandler;
import java.net.Proxy;
import java.util.concurrent.ExecutorService;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class Client implements Model<Request2, Response2> {

    /**
     * Returns the raw Call type; which call implementation is made for the request is left to the
     * subclass.
     */
    @Override
    public abstract Call newCall(Request2 request);

    /**
     * Creates a fresh builder on every call, so callers never share builder state.
     */
    public Response2.ResponseBuilder newResponseBuilder() {
        return new Response2.ResponseBuilder();
    }

    public Request2.RequestBuilder newRequestBuilder() {
        return new Request2.RequestBuilder();
    }

    public abstract ClientBuilder newClientBuilder();

    /**
     * Each setX override returns whatever its withX method returns, normally the concrete builder
     * itself, so chains that mix setX and withX keep acting on one builder.
     */
    public static abstract class ClientBuilder implements
            Model.Builder<Request2, Response2> {

        public abstract ClientBuilder withDns(DnsResolver factory);

        @Override
        public Model.Builder setDns(DnsResolver factory) {
            return withDns(factory);
        }

        public abstract ClientBuilder withInterceptor(Interceptor2<Request2, Response2> listener);

        @Override
        public Model.Builder setInterceptor(Interceptor2 listener) {
            return withInterceptor(listener);
        }

        public abstract ClientBuilder withCookieHandler(CookieHandler cookieHandler);

        @Override
        public Model.Builder setCookieHandler(CookieHandler cookieHandler) {
            return withCookieHandler(cookieHandler);
        }

        public abstract ClientBuilder withProxy(Proxy proxy);

        @Override
        public Model.Builder setProxy(Proxy proxy) {
            return withProxy(proxy);
        }

        public abstract ClientBuilder withDispatcher(ExecutorService dispatcher);

        @Override
        public Model.Builder setDispatcher(ExecutorService dispatcher) {
            return withDispatcher(dispatcher);
        }

        public abstract ClientBuilder withSocketFactory(SocketFactory factory);

        @Override
        public Model.Builder setSocketFactory(SocketFactory factory) {
            return withSocketFactory(factory);
        }

        public abstract ClientBuilder withHostnameVerifier(HostnameVerifier hostnameVerifier);

        @Override
        public Model.Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            return withHostnameVerifier(hostnameVerifier);
        }

        public abstract ClientBuilder withSslSocketFactory(SSLSocketFactory sslSocketFactory);

        @Override
        public Model.Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            return withSslSocketFactory(sslSocketFactory);
        }

        /**
         * Timeouts are passed through unchanged; their unit and allowed range are decided by the
         * subclass.
         */
        public abstract ClientBuilder connectTimeout(long timeout);

        @Override
        public Model.Builder setConnectTimeout(long timeout) {
            return connectTimeout(timeout);
        }

        public abstract ClientBuilder readTimeout(long timeout);

        @Override
        public Model.Builder setReadTimeout(long timeout) {
            return readTimeout(timeout);
        }

        public abstract ClientBuilder writeTimeout(long timeout);

        @Override
        public Model.Builder setWriteTimeout(long timeout) {
            return writeTimeout(timeout);
        }

        public abstract ClientBuilder withProtocols(String... protocol) throws IllegalArgumentException;

        /**
         * Passes the array straight into the varargs withProtocols; any IllegalArgumentException
         * thrown for an unacceptable protocol reaches the caller unchanged.
         */
        @Override
        public Model.Builder setProtocols(String[] protocols) throws IllegalArgumentException {
            return withProtocols(protocols);
        }

        public abstract Client build();

        /**
         * Lets generic code obtain the typed Client through the Model interface.
         */
        @Override
        public Model build2() {
            return build();
        }
    }

    /**
     * Goes through the overridable factory method, so a subclass that customises newRequestBuilder
     * also changes what generic Model code receives.
     */
    @Override
    public ModelParams.RequestBuilderSpec requestBuilderBase() {
        return newRequestBuilder();
    }

    @Override
    public ModelResult.ResponseBuilderSpec responseBuilderBase() {
        return newResponseBuilder();
    }

    @Override
    public Model.Builder clientBuilderBase() {
        return newClientBuilder();
    }
}
