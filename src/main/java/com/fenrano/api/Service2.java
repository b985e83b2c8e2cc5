package com.fenrano.api;

/**
 * An interface whose annotated methods Request2.RequestBuilder.buildRequest turns into requests.
 */
public interface Service2 {

    /**
     * Passed as a method's last argument, it gives the response type T.
     */
    interface Callback<T> {
    }
}
