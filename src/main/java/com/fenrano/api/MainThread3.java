package com.fenrano.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * The engine's threads: the main thread and named looper threads (worker for GPS, net for network
 * location requests, loc for results, handler and dispatcher for helpers). Each thread starts on
 * first use; stop quits it and start brings it back.
 */
public class MainThread3 {

    private static final MainThread3 MAIN = new MainThread3(null);
    private static final MainThread3 WORKER = new MainThread3("loc-worker");
    private static final MainThread3 WORKER_THREAD = new MainThread3("loc-worker-thread");
    private static final MainThread3 NET = new MainThread3("loc-net");
    private static final MainThread3 LOC = new MainThread3("loc-result");
    private static final MainThread3 HANDLER = new MainThread3("loc-handler");
    private static final MainThread3 DISPATCHER = new MainThread3("loc-dispatcher");

    private final String name;
    private HandlerThread thread;
    private Handler handler;

    MainThread3(String name) {
        this.name = name;
    }

    public static MainThread3 getMainThread() {
        return MAIN;
    }

    public static MainThread3 getWorker() {
        return WORKER.started();
    }

    public static MainThread3 getWorkerThread() {
        return WORKER_THREAD.started();
    }

    public static MainThread3 getNetThread() {
        return NET.started();
    }

    public static MainThread3 getLocThread() {
        return LOC.started();
    }

    public static MainThread3 getHandler() {
        return HANDLER.started();
    }

    public static MainThread3 getDispatcher() {
        return DISPATCHER.started();
    }

    private MainThread3 started() {
        start();
        return this;
    }

    public synchronized void start() {
        if (name == null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return;
        }
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    public synchronized boolean isAlive() {
        return name == null || (thread != null && thread.isAlive());
    }

    /** The android Handler of this thread. */
    public synchronized Handler getThreadHandler() {
        start();
        return handler;
    }

    public Looper getLooper() {
        return getThreadHandler().getLooper();
    }

    public boolean isCurrentThread() {
        return Looper.myLooper() == getLooper();
    }

    public void post(Runnable r) {
        getThreadHandler().post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        getThreadHandler().postDelayed(r, delayMillis);
    }

    /** Posts r as a message whose what is token, so Handler.hasMessages(token) sees it until it runs. */
    public void postDelayed(int token, Runnable r, long delayMillis) {
        Handler h = getThreadHandler();
        Message message = Message.obtain(h, r);
        message.what = token;
        h.sendMessageDelayed(message, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        getThreadHandler().removeCallbacks(r);
    }

    /** Runs r now when called on this thread, else posts it. */
    public void run(Runnable r) {
        if (isCurrentThread()) {
            r.run();
        } else {
            post(r);
        }
    }
}
