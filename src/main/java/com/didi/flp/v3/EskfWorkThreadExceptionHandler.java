/*
 * Handles uncaught exceptions on the ESKF work thread. The generic two-argument entry casts its
 * arguments and delegates to the typed overload, which writes the stack trace to the app log and
 * uploads it to crash monitoring under the eskf_work_thread tag.
 */
package com.didi.flp.v3;

import android.util.Log;

import kotlin.Unit;

import com.didi.flp.v2.omega.LocCrashMonitorOmegaUtils;
import org.jetbrains.annotations.NotNull;

import logging.AppLogger;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class EskfWorkThreadExceptionHandler extends Lambda implements Function2 {
    public static final EskfWorkThreadExceptionHandler INSTANCE = new EskfWorkThreadExceptionHandler();

    public EskfWorkThreadExceptionHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object thread, Object throwable) {
        // Returns Unit so the handler fits a Kotlin function type with no result.
        invoke((Thread) thread, (Throwable) throwable);
        return Unit.INSTANCE;
    }

    // logs an uncaught exception of the ESKF work thread and reports it to crash monitoring
    public final void invoke(@NotNull Thread t, @NotNull Throwable e) {
        AppLogger.INSTANCE.log(Log.getStackTraceString(e));
        LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("eskf_work_thread", Log.getStackTraceString(e));
    }
}
