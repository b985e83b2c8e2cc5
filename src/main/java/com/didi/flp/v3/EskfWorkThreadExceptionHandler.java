package com.didi.flp.v3;

import android.util.Log;

import c4.k_2;

import com.didi.flp.v2.omega.LocCrashMonitorOmegaUtils;
import com.fenrano.api.aos;

import logging.AppLogger;

import l4.p_2;

import m4.i_2;

/**
 * Installed by EskfWorkThreadDispatcherProvider as the uncaught exception handler of the ESKF work
 * dispatcher.
 */
final class EskfWorkThreadExceptionHandler extends i_2 implements p_2 {
    public static final EskfWorkThreadExceptionHandler INSTANCE = new EskfWorkThreadExceptionHandler();

    public EskfWorkThreadExceptionHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object thread, Object throwable) {
        // Generic entry point; the casts throw ClassCastException unless given a Thread and a
        // Throwable.
        invoke((Thread) thread, (Throwable) throwable);
        return k_2.a;
    }

    // logs an uncaught exception of the ESKF work thread and reports it to crash monitoring
    public final void invoke(@aos Thread t, @aos Throwable e) {
        AppLogger appLogger = AppLogger.INSTANCE;
        appLogger.log(Log.getStackTraceString(e));
        // The same stack trace text goes to crash monitoring under the "eskf_work_thread" tag.
        LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("eskf_work_thread", Log.getStackTraceString(e));
    }
}
