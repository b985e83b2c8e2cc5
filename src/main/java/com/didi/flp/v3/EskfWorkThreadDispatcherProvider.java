/*
 * Supplies the ESKF work-thread dispatcher. Under the dispatcher factory's write lock it reuses
 * the factory's default dispatcher when that is a WorkThreadDispatcher, and otherwise asks the
 * factory for a new one. It then installs the shared uncaught-exception handler on the result. The
 * singleton is handed as a zero-argument function to the lazy holder in VDRThreadDispatcherKt,
 * which decides when it runs.
 */
package com.didi.flp.v3;

import org.jetbrains.annotations.NotNull;

import threading.IThreadDispatcher;
import threading.ThreadDispatcherFactory;
import threading.WorkThreadDispatcher;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class EskfWorkThreadDispatcherProvider extends Lambda<IThreadDispatcher> implements Function0<IThreadDispatcher> {
    public static final EskfWorkThreadDispatcherProvider INSTANCE = new EskfWorkThreadDispatcherProvider();

    public EskfWorkThreadDispatcherProvider() {
        super(0);
    }

    @Override
    @NotNull
    public final IThreadDispatcher invoke() {
        Object candidate;
        ThreadDispatcherFactory factory = ThreadDispatcherFactory.INSTANCE;
        ReentrantReadWriteLock reentrantReadWriteLock = ThreadDispatcherFactory.LOCK;
        // Holding the write lock keeps the check of the default dispatcher and the creation of a
        // new one from interleaving with other holders of the same lock.
        reentrantReadWriteLock.writeLock().lock();
        WorkThreadDispatcher dispatcher;
        try {
            // reuse the default dispatcher if it is a work thread dispatcher, else create one
            Object existing = factory.getDefaultDispatcher();
            if (existing instanceof WorkThreadDispatcher) {
                candidate = existing;
            } else {
                candidate = null;
            }
            dispatcher = (WorkThreadDispatcher) candidate;
            if (dispatcher == null) {
                dispatcher = (WorkThreadDispatcher) factory.newDispatcher();
            }
        } catch (Throwable throwable) {
            // A failure releases the lock before rethrowing, so the factory lock is not left held;
            // the normal path unlocks after the try block instead.
            ThreadDispatcherFactory.LOCK.writeLock().unlock();
            throw throwable;
        }
        reentrantReadWriteLock.writeLock().unlock();
        // The handler is set after the lock is released, on either the reused or the newly created
        // dispatcher.
        dispatcher.setUncaughtExceptionHandler(EskfWorkThreadExceptionHandler.INSTANCE);
        return dispatcher;
    }
}
