/*
 * Exposes the ESKF work-thread dispatcher as a lazily created, process-wide value. The first
 * getEskfWorkThreadDispatcher call runs EskfWorkThreadDispatcherProvider through the Lazy
 * delegate, and later calls return the same instance.
 */
package com.didi.flp.v3;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;

import kotlin.LazyKt;

import threading.IThreadDispatcher;

import kotlin.jvm.internal.PackageReference;
import kotlin.jvm.internal.PropertyReference0Impl;

import kotlin.reflect.KProperty;

public final class VDRThreadDispatcherKt {
    private static final Lazy eskfWorkThreadDispatcherDelegate = LazyKt.lazy(EskfWorkThreadDispatcherProvider.INSTANCE);

    @NotNull
    public static final IThreadDispatcher getEskfWorkThreadDispatcher() {
        Lazy delegate = eskfWorkThreadDispatcherDelegate;
        KProperty property = $$delegatedProperties[0];
        return (IThreadDispatcher) delegate.getValue();
    }

    /**
     * Property reference describing the delegated eskfWorkThreadDispatcher property, for Kotlin
     * reflection.
     */
    public static final KProperty[] $$delegatedProperties = {
            new PropertyReference0Impl(new PackageReference(VDRThreadDispatcherKt.class, "flp_release"), "eskfWorkThreadDispatcher", "getEskfWorkThreadDispatcher()Lcom/didichuxing/bigdata/dp/locsdk/common/utils/IThreadDispatcher;")
    };
}
