package com.fenrano.api;

import java.net.CookieHandler;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * A transport that turns request params into calls, with the settings of the client behind it.
 */
public interface Model<P extends ModelParams, R extends ModelResult> {

    Call<P, R> newCall(P request);

    ModelParams.RequestBuilderSpec requestBuilderBase();

    ModelResult.ResponseBuilderSpec responseBuilderBase();

    Builder clientBuilderBase();

    Proxy getProxy();

    SocketFactory getSocketFactory();

    SSLSocketFactory getSSLSocketFactory();

    ExecutorService getExecutorService();

    DnsResolver getDns();

    List<Headers3> getProtocols();

    HostnameVerifier getHostnameVerifier();

    long getConnectTimeout();

    long getReadTimeout();

    long getWriteTimeout();

    String getUserAgent();

    CookieHandler getCookieHandler();

    void cancelByTag(Object tag);

    /**
     * Timeouts are in milliseconds.
     */
    interface Builder<P extends ModelParams, R extends ModelResult> {

        Builder setDns(DnsResolver dnsResolver);

        Builder setInterceptor(Interceptor2 interceptor);

        Builder setCookieHandler(CookieHandler cookieHandler);

        Builder setProxy(Proxy proxy);

        Builder setDispatcher(ExecutorService executor);

        Builder setSocketFactory(SocketFactory factory);

        Builder setHostnameVerifier(HostnameVerifier verifier);

        Builder setSslSocketFactory(SSLSocketFactory factory);

        Builder setSslSocketFactory(SSLSocketFactory factory, TrustManager tm);

        Builder setConnectTimeout(long timeout);

        Builder setReadTimeout(long timeout);

        Builder setWriteTimeout(long timeout);

        Builder setProtocols(String[] protocols) throws IllegalArgumentException;

        Model build2();

        Model buildModel();
    }
}
