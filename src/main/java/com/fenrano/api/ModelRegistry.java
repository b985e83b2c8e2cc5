package com.fenrano.api;

import android.content.Context;

/**
 * Gives the transport a model name stands for: "http" is the application's HttpClient2, created
 * once per registry. Other names give null.
 */
public class ModelRegistry {

    private final Context context;
    private HttpClient2 httpClient;

    public ModelRegistry(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Model<? extends ModelParams, ? extends ModelResult>> T getModel(String name) {
        if (!"http".equals(name)) {
            return null;
        }
        if (httpClient == null) {
            httpClient = new HttpClient2.Builder().setContext(context).build();
        }
        return (T) httpClient;
    }
}
