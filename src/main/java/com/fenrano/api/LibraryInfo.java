/*
 * Constant Maven-style coordinates that identify this library: group id, artifact id and version.
 */
package com.fenrano.api;

@SuppressWarnings("WeakerAccess")
public final class LibraryInfo {

    public static final String GROUP_ID = "com.example.tracking";
    public static final String ARTIFACT_ID = "examplehttp";
    public static final String VERSION = "1.0.94.9.4";
}
