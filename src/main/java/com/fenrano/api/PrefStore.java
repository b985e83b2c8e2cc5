/*
 * A lazily created singleton that forwards string writes and reads to PrefsStore, with '[]' as
 * getArray's default. getInstance is synchronized so concurrent first calls share one instance.
 */
package com.fenrano.api;

public class PrefStore {

    private static PrefStore instance;

    public synchronized static PrefStore getInstance() {
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    private PrefStore() {
    }

    public void put(String key, String value) {
        PrefsStore.getInstance().putString(key, value);
    }

    public String getArray(String key) {
        return PrefsStore.getInstance().getString(key, "[]");
    }

}
