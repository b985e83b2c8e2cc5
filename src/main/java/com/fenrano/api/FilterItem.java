package com.fenrano.api;

/**
 * An item that EventFilter checks against its listener.
 */
public interface FilterItem {
}
