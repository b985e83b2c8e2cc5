/*
 * Static entry point for data collection: configuration setters, identity and location setters,
 * WebView hooks, provider and callback registration, and event tracking calls. In this class the
 * setters and tracking methods keep no state. The getters return fixed values such as "" or false,
 * and the factory methods build a DelegatingWebViewClient or an Event.
 */
package com.fenrano.api;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * 数据采集主接口
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class Tracker {

    private static Context mContext;

    /**
     * 是否打开调试模式
     *
     * @param isTest true为打开调试模式，false为非调试模式
     */
    public static void setDebugMode(boolean isTest) {

    }

    /**
     * 是否开启日志
     *
     * @param isLogEnabled true为打开日志，false为关闭日志
     */
    public static void setLogEnabled(boolean isLogEnabled) {

    }

    /**
     * 是否开启错误捕获模式
     *
     * @param isCrashReporting true为打开错误捕获模式，false为关闭错误捕获模式
     */
    public static void setCrashReporting(boolean isCrashReporting) {

    }

    /**
     * 是否开启自动事件
     *
     * @param enabled true为开启自动事件，false为关闭自动事件
     */
    public static void setAutoTrack(boolean enabled) {

    }

    /**
     * 设置网络联接
     *
     * @param enabled true为开启网络联接，false为关闭网络联接
     */
    public static void setNetworkEnabled(boolean enabled) {

    }

    /**
     * 设置加密传输
     *
     * @param enabled true为开启加密传输，false为关闭加密传输
     */
    public static void setEncryptionEnabled(boolean enabled) {

    }

    /**
     * 设置位置信息收集
     *
     * @param enabled true为开启位置信息收集，false为关闭位置信息收集
     */
    public static void setLocationEnabled(boolean enabled) {

    }

    /**
     * 设置页面跟踪是否开启
     *
     * @param enabled true为开启页面跟踪，false为关闭页面跟踪
     */
    public static void setPageTracking(boolean enabled) {

    }

    /**
     * 设置是否开启会话跟踪
     *
     * @param enabled true为开启会话跟踪，false为关闭会话跟踪
     */
    public static void setSessionTracking(boolean enabled) {

    }

    /**
     * 设置是否开启设备识别
     *
     * @param enabled true为开启设备识别，false为关闭设备识别
     */
    public static void setDeviceIdEnabled(boolean enabled) {

    }

    /**
     * 设置是否开启推送
     *
     * @param enabled true为开启推送，false为关闭推送
     */
    public static void setPushEnabled(boolean enabled) {

    }

    /**
     * 设置是否压缩传送
     *
     * @param enabled true为开启压缩传送，false为关闭压缩传送
     */
    public static void setCompressEnabled(boolean enabled) {

    }

    /**
     * 设置是否开启缓存
     *
     * @param enabled true为开启缓存，false为关闭缓存
     */
    public static void setCacheEnabled(boolean enabled) {

    }


    /**
     * 设置自定义值
     */
    public static void setCustomValue(Context ctx, String key, Object value) {
    }


    /**
     * 设置最大缓存数量
     */
    public static void setMaxCacheSize(int cacheSize) {

    }

    /**
     * 设置最大的重试次数
     *
     * @param count 重试次数
     */
    public static void setMaxRetry(int count) {

    }

    /**
     * 设置处理线程数
     *
     * @param count 线程数
     */
    public static void setThreadCount(int count) {

    }


    /**
     * 设置应用key
     *
     * @param key 应用唯一识别码
     */
    public static void setAppKey(String key) {
    }

    /**
     * 设置应用密钥
     *
     * @param secret 应用密钥
     */
    public static void setAppSecret(String secret) {
    }

    /**
     * 设置目标服务区域
     *
     * @param url 区域url
     */
    public static void setServerUrl(String url) {
    }


    /**
     * 设置用户识别码
     */
    public static void setUserId(String uid) {

    }


    /**
     * 设置本次会话的唯一识别码
     *
     * @param sessionId 唯一识别码
     */
    public static void setSessionId(String sessionId) {
    }

    /**
     * 设置渠道名
     */
    public static void setChannelName(String channelName) {

    }

    /**
     * 设置app版本标识
     *
     * @param appVersion app版本
     */
    public static void setAppVersion(String appVersion) {
    }

    /**
     * 设置用户所在区域
     */
    public static void setRegion(String region) {
    }

    /**
     * 设置用户所在的国家
     */
    public static void setCountry(String country) {

    }

    /**
     * 设置用户访问数据时使用的通信运营商
     */
    public static void setCarrier(String carrier) {

    }

    /**
     * 设置用户所在城市
     */
    public static void setCity(String city) {

    }

    /**
     * 设置语言
     */
    public static void setLanguage(String language) {

    }

    /**
     * 设置时区
     */
    public static void setTimeZone(String timeZone) {

    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {

    }

    public static void logEvent(String firstLevel, String secondLevel, String thirdLevel) {

    }

    public static void flush() {

    }

    /**
     * 获取appKey
     *
     * @return app唯一识别码key
     */
    public static String getAppKey() {
        // Returns "" on every call; the key passed to setAppKey is not stored in this class.
        return "";
    }


    /**
     * 当前是否已经初始化
     *
     * @return true为已经初始化，false为未初始化
     */
    public static boolean isInitialized() {
        // Returns false on every call, and init sets no flag, so code that checks this before
        // tracking takes the not-initialized path.
        return false;
    }

    /**
     * 重新设置本次会话
     */
    public static void resetSession() {

    }

    /**
     * 当前是否启用数据采集
     *
     * @return true为开启数据采集，false为关闭数据采集
     */
    public static boolean isEnabled() {
        // Returns false on every call, whatever the setters received.
        return false;
    }

    /**
     * 创建WebViewClient
     */
    public static DelegatingWebViewClient createWebViewClient() {
        // Builds a new client with no delegate on each call, so shouldInterceptRequest falls back
        // to WebViewClient's default and the other overridden callbacks do nothing.
        return new DelegatingWebViewClient();
    }

    /**
     * 获取UserAgent
     */
    public static String getUserAgent() {
        // Returns "" on every call.
        return "";
    }

    /**
     * 获取sdk版本
     */
    public static String getSdkVersion() {
        // Returns "" on every call.
        return "";
    }


    /**
     * 返回当前的渠道
     *
     * @return 当前渠道名称
     */
    public static String getChannel() {
        // Returns "" on every call; neither setChannelName nor setChannelProvider changes it.
        return "";
    }

    /**
     * 记录错误
     */
    public static void logError(Object tag) {

    }

    /**
     * 警告
     */
    public static void logWarning(Object tag) {

    }

    /**
     * 采样率设置
     */
    public static void setSampleRate(float sample) {

    }

    /**
     * 是否调试模式
     */
    public static boolean isDebugMode() {
        // Returns false on every call, whatever setDebugMode received.
        return false;
    }


    // With no values after firstLevel, value is an empty array, not null.
    @Deprecated
    public static void sendBatch(String firstLevel, String... value) {

    }

    /**
     * 设置唯一识别码
     */
    @Deprecated
    public static void setUserIdLegacy(String uid) {

    }

    /**
     * 设置设备识别码
     *
     * @param deviceId 设备识别码
     */
    public static void setDeviceId(String deviceId) {

    }


    /**
     * 设置本地安装uid
     */
    @Deprecated
    public static void setDeviceIdLegacy(String idType) {

    }

    public static void bindView(View view, String key, Object value) {
    }

    public static void attachWebView(WebView webView) {
    }

    public static void attachWebViewClient(WebView webView, WebViewClient client) {
    }

    public static void attachWebViewClients(WebView webView, WebViewClient client, WebChromeClient chromeClient) {
    }

    public static void setEventListener(EventListener listener) {
    }

    public static void setInitCallback(Callbacks.InitCallback callback) {
    }

    public static void setErrorCallback(Callbacks.ErrorCallback callback) {
    }

    public static void setPriorityProvider(Providers.PriorityProvider provider) {
    }

    public static void setChannelProvider(Providers.ChannelProvider provider) {
    }

    public static void setUserIdProvider(Providers.UserIdProvider provider) {
    }

    public static void setPhoneProvider(Providers.PhoneProvider provider) {
    }

    public static void setSessionProvider(Providers.SessionProvider provider) {
    }

    // Takes a raw Map, so maps with any key and value types compile.
    public static void recordMap(String key, Map map) {
    }

    /**
     * @param event 用户行为数据
     */
    @Deprecated
    public static void trackEvent(Event event) {
    }

    public static void trackEventWithValue(Event event, float value) {
    }

    public static void trackCustom(String firstLevel, String secondLevel, String thirdLevel, Map<String, Object> params) {
    }

    // params is a raw Map, so any key and value types compile.
    public static void trackWithParams(String firstLevel, String secondLevel, Map params) {
    }

    public static void setUserProperty(String key, String value) {
    }

    @Deprecated
    public static void setUserPropertyLegacy(String key, String value) {
    }

    // Event's two-argument constructor throws IllegalArgumentException for a null eventId, stores
    // the id under "e" and the current time under "ts", and stores name under "l" only when it is
    // not null.
    public static Event createEvent(String eventId, String name) {
        return new Event(eventId, name);
    }

    /**
     * @param eventId 事件标识
     */
    public static Event createNamedEvent(String eventId) {
        // Passes no name, so the event holds only the "e" and "ts" entries; a null eventId throws
        // IllegalArgumentException.
        return new Event(eventId);
    }

    public static void setMinIntervalMs(long intervalMs) {
    }

    public static void setMaxIntervalMs(long intervalMs) {
    }

    public static void setFlushIntervalMs(long intervalMs) {
    }

    @Deprecated
    public static void sendLegacyEvent(String firstLevel, String secondLevel, Map<String, Object> params) {
    }

    public static void sendEvent(Event event) {
    }

    public static void putExtra(String key, Object value) {
    }

    public static void addProperty(String key, Object value) {
    }
}
