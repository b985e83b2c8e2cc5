package com.fenrano.api;

import java.io.IOException;

/**
 * One request sent through a Model, run synchronously (result) or asynchronously (execute).
 */
public interface Call<Q extends ModelParams, R extends ModelResult> extends Cancelable<Q, R> {

    Q request();

    ModelParams params();

    Model<Q, R> model();

    ModelResult result() throws IOException;

    Object getTag();

    Object execute(Callback<Q, R> callback);

    interface Callback<Q, R> extends Cancelable.Callback<Q, R> {
    }

    interface Factory<Q extends ModelParams, R extends ModelResult> {

        Call<Q, R> newCall(Q request);
    }
}
