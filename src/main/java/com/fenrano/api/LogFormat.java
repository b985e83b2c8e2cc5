/*
 * Two layout choices that a Logger3 reports through getFormat.
 */
package com.fenrano.api;

public enum LogFormat {
    SHORT,

    LONG
}
