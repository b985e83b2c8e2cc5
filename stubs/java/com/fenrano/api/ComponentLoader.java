/*
 * Stand-in for the host app's component loader (outside code that can't be had here): it finds
 * the first implementation of a service registered through java.util.ServiceLoader, or null.
 */
package com.fenrano.api;

import java.util.Iterator;

public final class ComponentLoader<T> {

    private final Class<T> type;

    private ComponentLoader(Class<T> type) {
        this.type = type;
    }

    public static <T> ComponentLoader<T> of(Class<T> type) {
        return new ComponentLoader<T>(type);
    }

    public T get() {
        Iterator<T> it = java.util.ServiceLoader.load(type).iterator();
        return it.hasNext() ? it.next() : null;
    }
}
