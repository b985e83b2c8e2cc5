/*
 * Callback interfaces a host app hands to Tracker for the end of initialization and for errors.
 */
package com.fenrano.api;

public class Callbacks {

    public interface InitCallback {
        void init();
    }

    public interface ErrorCallback {
        void onError(int code, String message, Throwable throwable);
    }
}
