package com.fenrano.api;

import java.io.IOException;

public interface Cancelable<Q, R> {

    void cancel();

    Object execute(Callback<Q, R> callback);

    interface Callback<Q, R> {

        void onSuccess(R response);

        void onFailure(Q request, IOException e);
    }
}
