/*
 * Stand-in for the driver app's order-state dispatcher (outside code that can't be had here): it
 * keeps the listeners registered with it; no driver app runs here to report states.
 */
package com.fenrano.api;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DriverStateDispatcher {

    private static final DriverStateDispatcher INSTANCE = new DriverStateDispatcher();
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    public static DriverStateDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(StateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(StateListener listener) {
        listeners.remove(listener);
    }
}
