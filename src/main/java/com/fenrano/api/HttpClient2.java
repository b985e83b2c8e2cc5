/*
 * Configures OkHttpClient instances and exposes them through the library's Client API. A static
 * base client supplies 10-second timeouts, a dispatcher capped at 256 requests and 32 per host,
 * and a shared cookie jar over the default CookieHandler. It also carries a silent logging
 * interceptor and one BridgeInterceptor per Interceptor2 found by ServiceLoader. Builder copies a
 * base and applies settings, and the private constructor then installs a single
 * UserAgentInterceptor and points every BridgeInterceptor at the new instance. newCall hands
 * requests to HttpCall, cancelByTag finds their OkHttp calls again through the dispatcher, and
 * class loading registers an OkHttp-backed URL stream handler factory for the process.
 */
package com.fenrano.api;

import android.content.Context;
import android.os.Build;

import didinet.ProblemTracking;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP客户端实现类
 */
public class HttpClient2 extends Client implements NetworkConstants, Cloneable {

    /**
     * Log file path passed to ProblemTracking together with the outcome of the URL handler
     * registration.
     */
    private static final String SDCARD_CLASSLOADER_CRASH_DUMP_LOG = "/sdcard/.classloader_crash_dump.log";

    /**
     * Built User-Agent strings keyed by package name; a null Context uses one shared key.
     */
    public final static Map<String, String> userAgentCache = new ConcurrentHashMap<String, String>();
    // 默认CookieJar，包装系统默认的CookieHandler
    public final static CookieJar cookieJar = new CookieJarAdapter();

    /**
     * Static fields initialise in text order, so cookieJar above is set before createBaseBuilder
     * reads it here, and baseClient exists before the static block copies it.
     */
    public static final OkHttpClient baseClient = createBaseBuilder().build();

    static {
        // 为URL连接创建一个默认client，并注册URLStreamHandlerFactory
        OkHttpClient.Builder builder = baseClient.newBuilder();
        // This URL-connection client gets its own dispatcher, capped at 128 requests and 32 per
        // host, instead of sharing the base one.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(128);
        dispatcher.setMaxRequestsPerHost(32);
        builder.dispatcher(dispatcher);

        OkHttpClient okClient = builder.build();
        // The HttpClient2 exists only so the bridges copied from baseClient get a client. Those
        // bridge objects are shared with baseClient and every client built from it, so this
        // assignment reaches them all.
        HttpClient2 client = new HttpClient2(okClient, null);
        for (Interceptor i : okClient.interceptors()) {
            if (i instanceof HttpCall.BridgeInterceptor) {
                ((HttpCall.BridgeInterceptor) i).client = client;
            }
        }
        try {
            // The JVM accepts this factory only once and throws an Error on a second call, so the
            // catch records the failure rather than breaking class loading.
            URL.setURLStreamHandlerFactory(new OkUrlFactory(okClient));
            ProblemTracking.getInstance().recordContextInfo(HttpClient2.class, false, SDCARD_CLASSLOADER_CRASH_DUMP_LOG);
        } catch (Throwable e) {
            ProblemTracking.getInstance().recordContextInfo(HttpClient2.class, true, SDCARD_CLASSLOADER_CRASH_DUMP_LOG);
        }
    }

    /**
     * Builds "Android/<release>" plus fixed library tokens and version, then "
     * <package>/<versionName>" when a Context is given; e.g. package a.b at versionName 1.2
     * appends " a.b/1.2". A failed package lookup drops only that suffix, and the shorter string
     * is still cached.
     */
    private static String buildUserAgent(final Context mContext) {
        final String packageName = mContext == null ? "" : mContext.getPackageName();
        if (!userAgentCache.containsKey(packageName)) {
            StringBuilder userAgent = new StringBuilder();
            userAgent.append("Android/").append(Build.VERSION.RELEASE).append(" ").//
                    append("examplehttp").append(" ").append("OneNet/").append("2.1.0.88");
            if (mContext != null) {
                try {
                    String versionName = mContext.getPackageManager().//
                            getPackageInfo(packageName, 0).versionName;
                    userAgent.append(" ").append(packageName).append("/").append(versionName);
                } catch (Exception e) {
                    // noop
                }
            }
            userAgentCache.put(packageName, userAgent.toString());
        }
        return userAgentCache.get(packageName);
    }

    /**
     * Each timeout is 10000 ms; logging level NONE makes the logging interceptor pass requests
     * through without writing anything.
     */
    private static OkHttpClient.Builder createBaseBuilder() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(256);
        dispatcher.setMaxRequestsPerHost(32);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))//
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)//
                .readTimeout(10000L, TimeUnit.MILLISECONDS)//
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)//
                .cookieJar(cookieJar)
                .dispatcher(dispatcher);
        //添加拦截器
        for (Interceptor2 i : ServiceLoader.of(Interceptor2.class)) {
            // Null ServiceLoader entries are skipped; each bridge starts without a client until an
            // HttpClient2 constructor assigns one.
            if (i != null) {
                okHttpBuilder.interceptors().add(new HttpCall.BridgeInterceptor(i));
            }
        }
        return okHttpBuilder;
    }

    public final OkHttpClient okHttpClient;

    /**
     * Computed for every instance from its Context; clients made by Builder also send it through
     * the UserAgentInterceptor.
     */
    public final String userAgent;

    /**
     * May be null; here it only feeds the package name and versionName of the User-Agent.
     */
    public final Context mContext;

    public Context getContext() {
        return mContext;
    }

    /**
     * Holds an OkHttpClient.Builder copied from a base, plus a Context. Each with or set override
     * forwards to the matching apply method, so both interface names of a setting behave the same.
     * build passes everything to the private constructor.
     */
    public static final class Builder extends Client.ClientBuilder {

        final private OkHttpClient.Builder clientBuilder;
        private Context mContext;

        public Builder() {
            // Starts from baseClient with no Context; OkHttp's newBuilder shares the base
            // dispatcher and connection pool, so such clients share the 256-request limit.
            clientBuilder = baseClient.newBuilder();
        }

        /**
         * Copies the Context and every OkHttp setting, including the old UserAgentInterceptor,
         * which the constructor removes before adding a fresh one.
         */
        public Builder(HttpClient2 client3) {
            mContext = client3.mContext;
            clientBuilder = client3.okHttpClient.newBuilder();
        }

        /**
         * No Context is taken, so the User-Agent lacks the package part unless setContext is
         * called.
         */
        public Builder(OkHttpClient okHttpClient) {
            this.clientBuilder = okHttpClient.newBuilder();
        }

        public static OkHttpClient.Builder getClientBuilder(Builder builder) {
            return builder.clientBuilder;
        }

        public static Context getContextOf(Builder builder) {
            return builder.mContext;
        }

        public HttpClient2 build() {
            return new HttpClient2(this);
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        /**
         * Added after the existing interceptors; the UserAgentInterceptor is added after it at
         * build, so this one still sees the caller's User-Agent. Its client is set by the
         * constructor.
         */
        public Builder applyInterceptor(Interceptor2<Request2, Response2> interceptor) {
            HttpCall.BridgeInterceptor bridge = new HttpCall.BridgeInterceptor(interceptor);
            clientBuilder.addInterceptor(bridge);
            return this;
        }

        /**
         * A null handler gives a new empty CookieManager instead of the shared default jar.
         */
        public Builder applyCookieHandler(CookieHandler cookieHandler) {
            clientBuilder.cookieJar(new CookieJarAdapter(cookieHandler));
            return this;
        }

        /**
         * A new Dispatcher over this executor replaces the shared one and uses OkHttp's default
         * request limits, not 256 and 32.
         */
        public Builder applyDispatcher(ExecutorService executor) {
            clientBuilder.dispatcher(new Dispatcher(executor));
            return this;
        }

        public Builder applyProxy(Proxy proxy) {
            clientBuilder.proxy(proxy);
            return this;
        }

        public Builder applySocketFactory(SocketFactory factory) {
            clientBuilder.socketFactory(factory);
            return this;
        }

        public Builder applyHostnameVerifier(HostnameVerifier verifier) {
            clientBuilder.hostnameVerifier(verifier);
            return this;
        }

        /**
         * Names that Headers3.parse maps to none of the three handled values are dropped, and a
         * null or empty array changes nothing. OkHttp's protocols rejects, with
         * IllegalArgumentException, a list that lacks HTTP/1.1 or holds HTTP/1.0, so passing only
         * an HTTP/2 name throws.
         */
        public Builder applyProtocols(String... protocols) {
            if (protocols != null && protocols.length > 0) {
                List<Protocol> result = new ArrayList<Protocol>();
                for (String p : protocols) {
                    switch (Headers3.parse(p)) {
                        case HTTP_1_0:
                            result.add(Protocol.HTTP_1_0);
                            break;
                        case HTTP_1_1:
                            result.add(Protocol.HTTP_1_1);
                            break;
                        case HTTP_2_0:
                            result.add(Protocol.HTTP_2);
                            break;
                        default:
                            break;
                    }
                }
                clientBuilder.protocols(result);
            }
            return this;
        }

        /**
         * A null resolver throws NullPointerException at setup. A custom answer is used only when
         * non-empty; null, an empty list or UnknownHostException falls back to the system DNS,
         * while other exceptions propagate.
         */
        public Builder applyDns(final DnsResolver dnsResolver) {
            Objects.requireNonNull(dnsResolver, "DNS resolver is null");
            clientBuilder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    try {
                        final List<InetAddress> lookup = dnsResolver.lookup(hostname);
                        if (lookup != null && lookup.size() > 0) {
                            return lookup;
                        }
                    } catch (UnknownHostException ignored) {
                    }
                    return Dns.SYSTEM.lookup(hostname);
                }
            });
            return this;
        }

        /**
         * All three timeouts are in milliseconds, and 0 means no timeout in OkHttp.
         */
        public Builder applyConnectTimeout(long timeout) {
            clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder applyReadTimeout(long timeout) {
            clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder applyWriteTimeout(long timeout) {
            clientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder applySslSocketFactory(SSLSocketFactory factory) {
            clientBuilder.sslSocketFactory(factory);
            return this;
        }

        /**
         * The TrustManager is cast to X509TrustManager, so another kind throws ClassCastException.
         */
        public Builder applySslSocketFactory(SSLSocketFactory factory, TrustManager tm) {
            clientBuilder.sslSocketFactory(factory, (X509TrustManager) tm);
            return this;
        }

        @Override
        public Client.ClientBuilder withDns(DnsResolver dnsResolver) {
            return applyDns(dnsResolver);
        }

        @Override
        public Model.Builder setDns(DnsResolver dnsResolver) {
            return applyDns(dnsResolver);
        }

        @Override
        public Client.ClientBuilder withInterceptor(Interceptor2 interceptor) {
            return applyInterceptor(interceptor);
        }

        @Override
        public Model.Builder setInterceptor(Interceptor2 interceptor) {
            return applyInterceptor(interceptor);
        }

        @Override
        public Client.ClientBuilder withCookieHandler(CookieHandler cookieHandler) {
            return applyCookieHandler(cookieHandler);
        }

        @Override
        public Model.Builder setCookieHandler(CookieHandler cookieHandler) {
            return applyCookieHandler(cookieHandler);
        }

        @Override
        public Client.ClientBuilder withProxy(Proxy proxy) {
            return applyProxy(proxy);
        }

        @Override
        public Model.Builder setProxy(Proxy proxy) {
            return applyProxy(proxy);
        }

        @Override
        public Client.ClientBuilder withDispatcher(ExecutorService executor) {
            return applyDispatcher(executor);
        }

        @Override
        public Model.Builder setDispatcher(ExecutorService executor) {
            return applyDispatcher(executor);
        }

        @Override
        public Client.ClientBuilder withSocketFactory(SocketFactory factory) {
            return applySocketFactory(factory);
        }

        @Override
        public Model.Builder setSocketFactory(SocketFactory factory) {
            return applySocketFactory(factory);
        }

        @Override
        public Client.ClientBuilder withHostnameVerifier(HostnameVerifier verifier) {
            return applyHostnameVerifier(verifier);
        }

        @Override
        public Model.Builder setHostnameVerifier(HostnameVerifier verifier) {
            return applyHostnameVerifier(verifier);
        }

        @Override
        public Client.ClientBuilder withSslSocketFactory(SSLSocketFactory factory) {
            return applySslSocketFactory(factory);
        }

        @Override
        public Model.Builder setSslSocketFactory(SSLSocketFactory factory) {
            return applySslSocketFactory(factory);
        }

        @Override
        public Model.Builder setSslSocketFactory(SSLSocketFactory factory, TrustManager tm) {
            return applySslSocketFactory(factory, tm);
        }

        @Override
        public Client.ClientBuilder connectTimeout(long timeout) {
            return applyConnectTimeout(timeout);
        }

        @Override
        public Client.ClientBuilder readTimeout(long timeout) {
            return applyReadTimeout(timeout);
        }

        @Override
        public Client.ClientBuilder writeTimeout(long timeout) {
            return applyWriteTimeout(timeout);
        }

        @Override
        public Model.Builder setWriteTimeout(long timeout) {
            return applyWriteTimeout(timeout);
        }

        @Override
        public Model.Builder setReadTimeout(long timeout) {
            return applyReadTimeout(timeout);
        }

        @Override
        public Model.Builder setConnectTimeout(long timeout) {
            return applyConnectTimeout(timeout);
        }

        @Override
        public Client.ClientBuilder withProtocols(String[] protocols) throws IllegalArgumentException {
            return applyProtocols(protocols);
        }

        @Override
        public Model.Builder setProtocols(String[] protocols) throws IllegalArgumentException {
            return applyProtocols(protocols);
        }

        @Override
        public Client build2() {
            return build();
        }

        @Override
        public Model buildModel() {
            return build();
        }
    }

    /**
     * 替换请求中的User-Agent头
     */
    public static final class UserAgentInterceptor implements Interceptor {

        public final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Removing first keeps exactly one User-Agent, replacing any value set by the caller
            // or an earlier interceptor rather than adding a second.
            return chain.proceed(chain.request()//
                    .newBuilder()//
                    .removeHeader("User-Agent")//
                    .addHeader("User-Agent", userAgent)//
                    .build());
        }
    }

    @Override
    public CookieHandler getCookieHandler() {
        // Only a CookieJarAdapter reveals its handler; for any other jar the process-wide default
        // is returned, which may be null.
        CookieJar jar = okHttpClient.cookieJar();
        if (jar instanceof CookieJarAdapter) {
            return CookieJarAdapter.cookieHandlerOf((CookieJarAdapter) jar);
        }
        return CookieHandler.getDefault();
    }

    /**
     * Returns copy() instead of a field-by-field Object clone, so the result is a new HttpClient2
     * over a rebuilt OkHttpClient.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Keeps this client's Context and OkHttp settings; building it swaps in a fresh
     * UserAgentInterceptor.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public Client.ClientBuilder newClientBuilder() {
        return newBuilder();
    }

    @Override
    public Model.Builder clientBuilderBase() {
        return newBuilder();
    }

    @Override
    public Proxy getProxy() {
        return okHttpClient.proxy();
    }

    @Override
    public javax.net.SocketFactory getSocketFactory() {
        return okHttpClient.socketFactory();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return okHttpClient.sslSocketFactory();
    }

    @Override
    public ExecutorService getExecutorService() {
        // OkHttp creates the dispatcher's executor on first access, so this call may create it.
        return okHttpClient.dispatcher().executorService();
    }

    @Override
    public DnsResolver getDns() {
        final Dns dns = okHttpClient.dns();
        // Adapts OkHttp's Dns to DnsResolver, falling back to DnsResolver.SYSTEM for a null Dns.
        return dns == null ? DnsResolver.SYSTEM : new DnsResolver() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                return dns.lookup(hostname);
            }
        };
    }

    @Override
    public List<Headers3> getProtocols() {
        // Any OkHttp protocol other than the three mapped ones is left out, and the returned list
        // cannot be modified.
        final List<Protocol> protocols = okHttpClient.protocols();
        final List<Headers3> result = new ArrayList<Headers3>();
        for (Protocol i : protocols) {
            switch (i) {
                case HTTP_1_0:
                    result.add(Headers3.HTTP_1_0);
                    break;
                case HTTP_1_1:
                    result.add(Headers3.HTTP_1_1);
                    break;
                case HTTP_2:
                    result.add(Headers3.HTTP_2_0);
                    break;
                default:
                    break;
            }
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return okHttpClient.hostnameVerifier();
    }

    @Override
    public long getConnectTimeout() {
        // Milliseconds; 10000 for a client left on the base settings.
        return okHttpClient.connectTimeoutMillis();
    }

    @Override
    public long getReadTimeout() {
        return okHttpClient.readTimeoutMillis();
    }

    @Override
    public long getWriteTimeout() {
        return okHttpClient.writeTimeoutMillis();
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    public HttpClient2 copy() {
        // The new OkHttpClient is built from the same settings. Its interceptor list, including the
        // existing UserAgentInterceptor, is kept as is.
        return new HttpClient2(okHttpClient.newBuilder().build(), mContext);
    }

    /**
     * 将CookieHandler适配为CookieJar
     */
    public final static class CookieJarAdapter implements CookieJar {

        /**
         * Never null, because the constructor substitutes a new CookieManager.
         */
        private final CookieHandler cookieHandler;

        public CookieJarAdapter() {
            // CookieHandler.getDefault may return null, which the other constructor replaces with
            // a CookieManager.
            this(CookieHandler.getDefault());
        }

        public static CookieHandler cookieHandlerOf(CookieJarAdapter adapter) {
            return adapter.cookieHandler;
        }

        public CookieJarAdapter(CookieHandler cookieHandler) {
            this.cookieHandler = cookieHandler != null ? cookieHandler : new CookieManager();
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Cookies are rendered back into Set-Cookie values for the handler's header-map API;
            // no cookies gives an empty map. Any failure, such as a URL that is not a valid URI,
            // is swallowed and the cookies are not stored.
            Map<String, List<String>> setCookies = new LinkedHashMap<String, List<String>>();
            List<String> values = new ArrayList<String>();
            for (Cookie c : cookies) {
                values.add(c.toString());
            }
            if (!values.isEmpty()) {
                setCookies.put("Set-Cookie", values);
            }
            try {
                cookieHandler.put(new URI(url.toString()), setCookies);
            } catch (Exception ignored) {
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            try {
                // No request headers are offered to the handler. On any failure no cookies are
                // sent.
                // The handler answers with request Cookie headers, which JavaNetCookieJar decodes.
                return new JavaNetCookieJar(cookieHandler).loadForRequest(url);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Strips every UserAgentInterceptor already on the builder, e.g. one copied by
     * Builder(HttpClient2), so the built client has exactly one, placed last.
     */
    private HttpClient2(Builder builder) {
        Iterator<Interceptor> it = Builder.getClientBuilder(builder).interceptors().iterator();
        while (it.hasNext()) {
            Interceptor interceptor = it.next();
            if (interceptor instanceof UserAgentInterceptor) {
                it.remove();
            }
        }
        mContext = Builder.getContextOf(builder);
        userAgent = buildUserAgent(Builder.getContextOf(builder));
        //添加user-agent
        okHttpClient = Builder.getClientBuilder(builder)//
                .addInterceptor(new UserAgentInterceptor(userAgent))//
                .build();
        // Bridge objects are shared by all clients built from the same base, so each construction
        // reassigns them and the most recently built HttpClient2 is the one they report.
        for (Interceptor i : okHttpClient.interceptors()) {
            if (i instanceof HttpCall.BridgeInterceptor) {
                ((HttpCall.BridgeInterceptor) i).client = this;
            }
        }
    }

    /**
     * The OkHttpClient is used as given. No UserAgentInterceptor is added and bridges are not
     * reassigned; userAgent is only computed.
     */
    public HttpClient2(OkHttpClient okHttpClient, Context context) {
        this.okHttpClient = okHttpClient;
        mContext = context;
        userAgent = buildUserAgent(context);
    }

    @Override
    public Call newCall(Request2 request) {
        return new HttpCall(this, request);
    }

    /**
     * A Cancelable tag cancels itself. Any other tag is compared with equals against the running
     * and queued calls of this dispatcher. Clients built from the same base share that dispatcher
     * unless given their own, so matching calls of those clients are cancelled too.
     */
    @Override
    public synchronized void cancelByTag(Object tag) {
        if (tag instanceof Cancelable) {
            Cancelable cancelable = (Cancelable) tag;
            cancelable.cancel();
        } else {
            for (okhttp3.Call call : okHttpClient.dispatcher().runningCalls()) {
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                }
            }
            for (okhttp3.Call call : okHttpClient.dispatcher().queuedCalls()) {
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                }
            }
        }
    }

}
