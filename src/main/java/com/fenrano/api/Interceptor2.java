package com.fenrano.api;

import java.io.IOException;

/**
 * Sees every request of a client on its way out and its response on the way back.
 */
public interface Interceptor2<Q, R> {

    R intercept(Chain<Q, R> chain) throws IOException;

    interface Chain<Q, R> {

        Q request();

        Object requestObject();

        R proceed(Q request) throws IOException;
    }
}
