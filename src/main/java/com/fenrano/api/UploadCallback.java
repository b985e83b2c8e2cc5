/*
 * Receives the outcome of an upload; FileUploader passes -1 as the code on every failure.
 */
package com.fenrano.api;

public interface UploadCallback {
    void onError(int code, String msg);
    void onSuccess(String key);
}
