/*
 * Build-time constants; VERSION is one string joined from two literals at compile time.
 */
package com.fenrano.api;

public final class BuildInfo {
    public static final String GROUP_ID = "com.example.foundation";
    public static final String VERSION = "2.1.0." + "88";
    public static final String SCHEME = "http";
}
