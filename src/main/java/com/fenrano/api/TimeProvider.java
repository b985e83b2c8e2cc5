/*
 * Supplies the current time in milliseconds; once installed, CoordinateTransform uses it instead
 * of System.currentTimeMillis.
 */
package com.fenrano.api;

public interface TimeProvider {
    long getTimeMillis();
}
