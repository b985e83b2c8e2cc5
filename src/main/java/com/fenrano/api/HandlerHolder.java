package com.fenrano.api;

import android.os.Looper;

/**
 * The threads of the fused-location side: a looper for the system network provider, the NLP
 * result handler, the callback handler and a worker thread.
 */
public class HandlerHolder {

    private static final HandlerHolder INSTANCE = new HandlerHolder();
    private static final MainThread3 NLP = new MainThread3("flp-nlp");
    private static final MainThread3 CALLBACK = new MainThread3("flp-callback");
    private static final MainThread3 WORKER = new MainThread3("flp-worker");
    private final MainThread3 looperThread = new MainThread3("loc-sys-nlp");

    public static HandlerHolder getInstance() {
        return INSTANCE;
    }

    public Looper getLooper() {
        return looperThread.getLooper();
    }

    public static MainThread3 getNlpHandler() {
        return NLP;
    }

    public static MainThread3 getCallbackHandler() {
        return CALLBACK;
    }

    /** Not started until start() is called on it. */
    public static MainThread3 getWorkerThread() {
        return WORKER;
    }
}
