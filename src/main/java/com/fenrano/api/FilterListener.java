package com.fenrano.api;

/**
 * Decides whether EventFilter lets an item through.
 */
public interface FilterListener {

    boolean accept(FilterItem item);
}
