/*
 * Holds one static FilterListener that decides whether each FilterItem passes. With no listener
 * set, or when the listener throws an Exception, accept lets the item through.
 */
package com.fenrano.api;

public class EventFilter {
    private static FilterListener listener;

    public static void setListener(FilterListener newListener) {
        listener = newListener;
    }

    public static boolean accept(FilterItem item) {
        try {
            return listener != null ? listener.accept(item) : true;
        } catch (Exception e) {
            return true;
        }
    }
}
