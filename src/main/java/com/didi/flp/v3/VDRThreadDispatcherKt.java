package com.didi.flp.v3;

import c4.d_2;

import com.fenrano.api.aos;

import f2.e_2;

import threading.IThreadDispatcher;

import m4.l_2;
import m4.n_2;

import q4.h_2;

/**
 * Exposes the shared ESKF work-thread dispatcher, built by EskfWorkThreadDispatcherProvider
 * through the delegate below.
 */
public final class VDRThreadDispatcherKt {
    private static final d_2 eskfWorkThreadDispatcherDelegate = e_2.u(EskfWorkThreadDispatcherProvider.INSTANCE);

    @aos
    public static final IThreadDispatcher getEskfWorkThreadDispatcher() {
        d_2 delegate = eskfWorkThreadDispatcherDelegate;
        h_2 property = $$delegatedProperties[0];
        return (IThreadDispatcher) delegate.getValue();
    }

    /**
     * Describes the eskfWorkThreadDispatcher property whose getter reads the delegate.
     */
    public static final h_2[] $$delegatedProperties = {
            new n_2(new l_2(VDRThreadDispatcherKt.class, "flp_release"), "eskfWorkThreadDispatcher", "getEskfWorkThreadDispatcher()Lcom/didichuxing/bigdata/dp/locsdk/common/utils/IThreadDispatcher;")
    };
}
