/*
 * Holds the build's group, artifact and version as compile-time string constants.
 */
package com.fenrano.api;

/**
 * 编译信息
 */
final public class BuildInfo2 {

    public final static String GROUP_ID = "com.example.foundation";
    final public static String artifactId = "rpc";
    public final static String VERSION = "2.1.0.88";

}
