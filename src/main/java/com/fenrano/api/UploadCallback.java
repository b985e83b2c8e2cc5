package com.fenrano.api;

public interface UploadCallback {
    void onError(int i, String msg);
    void onSuccess(String key);
}
