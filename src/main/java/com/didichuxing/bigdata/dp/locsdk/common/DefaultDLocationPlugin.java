/*
 * Plugin registered under alias_default that does no location work. Every lifecycle and listener
 * call delegates to DLocationPlugin.DefaultImpls, which only logs. Listeners are never stored, so
 * none receives a location or an error from this class.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import androidx.annotation.Keep;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenrano.api.Register;

import kotlin.jvm.internal.Intrinsics;

/**
 * This label is what getServiceProvider returns, so the log lines read "alias_default start" and
 * so on.
 */
@Keep
@Register(types = DLocationPlugin.class, label = "alias_default")
public final class DefaultDLocationPlugin implements DLocationPlugin {

    @Override
    @Keep
    public void start() {
        DLocationPlugin.DefaultImpls.start(this);
    }

    @Override
    @Keep
    public void stop() {
        DLocationPlugin.DefaultImpls.stop(this);
    }

    @Override
    @Keep
    public void reStart() {
        DLocationPlugin.DefaultImpls.reStart(this);
    }

    @Override
    @Keep
    public void destroy() {
        DLocationPlugin.DefaultImpls.destroy(this);
    }

    /**
     * 设置定位结果监听
     */
    @Override
    @Keep
    public void setLocationListener(@NonNull DLocationListener dLocationListener) {
        // Null is rejected here first, and DefaultImpls repeats the same check.
        Intrinsics.checkNotNullParameter(dLocationListener, "locationListener");
        DLocationPlugin.DefaultImpls.setLocationListener(this, dLocationListener);
    }

    /**
     * 移除定位结果监听
     */
    @Override
    @Keep
    public void removeLocationListener(@NonNull DLocationListener dLocationListener) {
        Intrinsics.checkNotNullParameter(dLocationListener, "locationListener");
        DLocationPlugin.DefaultImpls.removeLocationListener(this, dLocationListener);
    }

    /**
     * 插件描述
     */
    @Override
    @Nullable
    public Register getServiceProvider() {
        // Reads the @Register annotation on this class by reflection. The result is null if the
        // annotation is not kept at run time.
        return DefaultDLocationPlugin.class.getAnnotation(Register.class);
    }
}
