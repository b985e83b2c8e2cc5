/*
 * Receives a permission outcome; deniedPermissions is null when everything was already granted and
 * no request was made.
 */
package com.fenrano.api;

public interface PermissionCallback {
    void onResult(boolean granted, String[] deniedPermissions);
}
