package com.fenrano.api.poibase;

import java.io.IOException;

/**
 * The outcome of one HttpModel request, delivered on the main thread.
 */
public interface IHttpListener<T> {

    void onSuccess(T result);

    void onFail(IOException e);
}
