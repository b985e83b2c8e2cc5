package com.fenrano.api;

import android.content.Context;

/**
 * The location SDK's configuration, read from the experiments (ApiFacade).
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
