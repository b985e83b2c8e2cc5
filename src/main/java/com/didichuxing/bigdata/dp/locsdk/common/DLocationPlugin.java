/*
 * Contract for a pluggable location source with a start, stop, restart and destroy lifecycle, plus
 * a listener that receives results. The alias strings name plugins, and DefaultDLocationPlugin
 * uses ALIAS_DEFAULT as its @Register label. DefaultImpls holds static fallbacks that
 * implementations call with themselves as the first argument. Each fallback only writes "<label>
 * <action>" to AppLogger, taking the label from getServiceProvider.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import androidx.annotation.Keep;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenrano.api.Register;

import logging.AppLogger;

import kotlin.jvm.internal.Intrinsics;

/**
 * 定位插件抽象接口
 *
 */
@Keep
public interface DLocationPlugin {

    @NonNull
    String ALIAS_DEFAULT = "alias_default";
    @NonNull
    String ALIAS_DIDI_BD = "alias_didi_bd";
    @NonNull
    String ALIAS_DIDI_FLP = "alias_didi_flp";
    @NonNull
    String ALIAS_DIDI_RTK = "alias_didi_rtk";
    @NonNull
    String ALIAS_DIDI_VDR = "alias_didi_vdr";
    @NonNull
    String ALIAS_DIDI_WIFI = "alias_didi_wifi";
    @NonNull
    String ALIAS_GPS = "alias_gps";
    @NonNull
    String ALIAS_NLP = "alias_nlp";
    /**
     * Refers to the empty CompanionObject singleton, which carries no state.
     */
    CompanionObject Companion = CompanionObject.instance;

    /**
     * 启动定位插件
     */
    @Keep
    void start();

    /**
     * 停止定位插件
     */
    @Keep
    void stop();

    /**
     * 重启定位插件
     */
    @Keep
    void reStart();

    /**
     * 销毁定位插件
     */
    @Keep
    void destroy();

    /**
     * 设置该定位插件的定位结果接收监听
     *
     * @param dLocationListener 业务执行回调
     */
    @Keep
    void setLocationListener(@NonNull DLocationListener dLocationListener);

    /**
     * 移除该定位插件的定位结果接收监听
     *
     * @param dLocationListener 业务执行回调
     */
    @Keep
    void removeLocationListener(@NonNull DLocationListener dLocationListener);

    /**
     * 插件描述
     */
    @Nullable
    Register getServiceProvider();

    /**
     * Static helpers that take the plugin as an explicit first argument. None of them changes
     * plugin state; they only log.
     */
    final class DefaultImpls {
        @Keep
        public static void destroy(DLocationPlugin dLocationPlugin) {
            AppLogger appLogger = AppLogger.instance;
            StringBuilder sb = new StringBuilder();
            Register serviceProvider = dLocationPlugin.getServiceProvider();
            // A null provider makes the ternary yield a null String, which append writes as
            // "null", giving "null destroy".
            appLogger.log(sb.append(serviceProvider != null ? serviceProvider.label() : null).append(" destroy").toString());
        }

        @Keep
        public static void reStart(DLocationPlugin dLocationPlugin) {
            AppLogger appLogger = AppLogger.instance;
            StringBuilder sb = new StringBuilder();
            Register serviceProvider = dLocationPlugin.getServiceProvider();
            appLogger.log(sb.append(serviceProvider != null ? serviceProvider.label() : null).append(" reStart").toString());
        }

        @Keep
        public static void removeLocationListener(DLocationPlugin dLocationPlugin, @NonNull DLocationListener dLocationListener) {
            // Throws for a null listener, naming it locationListener, before anything is logged.
            Intrinsics.checkNotNullParameter(dLocationListener, "locationListener");
            AppLogger appLogger = AppLogger.instance;
            StringBuilder sb = new StringBuilder();
            Register serviceProvider = dLocationPlugin.getServiceProvider();
            // Appends the listener's runtime class name after the label and action.
            appLogger.log(sb.append(serviceProvider != null ? serviceProvider.label() : null).append(" removeLocationListener ").append(dLocationListener.getClass().getName()).toString());
        }

        @Keep
        public static void setLocationListener(DLocationPlugin dLocationPlugin, @NonNull DLocationListener dLocationListener) {
            Intrinsics.checkNotNullParameter(dLocationListener, "locationListener");
            AppLogger appLogger = AppLogger.instance;
            StringBuilder sb = new StringBuilder();
            Register serviceProvider = dLocationPlugin.getServiceProvider();
            appLogger.log(sb.append(serviceProvider != null ? serviceProvider.label() : null).append(" setLocationListener ").append(dLocationListener.getClass().getName()).toString());
        }

        @Keep
        public static void start(DLocationPlugin dLocationPlugin) {
            AppLogger appLogger = AppLogger.instance;
            StringBuilder sb = new StringBuilder();
            Register serviceProvider = dLocationPlugin.getServiceProvider();
            appLogger.log(sb.append(serviceProvider != null ? serviceProvider.label() : null).append(" start").toString());
        }

        @Keep
        public static void stop(DLocationPlugin dLocationPlugin) {
            AppLogger appLogger = AppLogger.instance;
            StringBuilder sb = new StringBuilder();
            Register serviceProvider = dLocationPlugin.getServiceProvider();
            appLogger.log(sb.append(serviceProvider != null ? serviceProvider.label() : null).append(" stop").toString());
        }
    }

    /**
     * Has no fields or methods; its single instance is created when the class loads.
     */
    final class CompanionObject {
        public static final CompanionObject instance = new CompanionObject();
    }
}
