/*
 * Stand-in for the host app's event bus (outside code that can't be had here). Nothing here
 * subscribes to the fusion events posted to it, so post keeps the latest event of each type.
 */
package com.fenrano.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventHub {

    private static final EventHub INSTANCE = new EventHub();
    private final Map<Class<?>, Object> latest = new ConcurrentHashMap<Class<?>, Object>();

    public static EventHub getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        if (event != null) {
            latest.put(event.getClass(), event);
        }
    }
}
