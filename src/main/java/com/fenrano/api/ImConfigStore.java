/*
 * Reads typed settings from the "imconfig" preferences file through an in-memory map shared with
 * the PrefsBatchWriter singleton. Each getter checks the map first and falls back to the file only
 * when the key exists there, caching what it reads. Writes go through the writer's put methods
 * into the same map, so readers see them before they reach disk.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public class ImConfigStore {
    private static ImConfigStore instance;
    private PrefsBatchWriter prefsWriter;
    private SharedPreferences prefs;
    private ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    /**
     * Hands the writer this store's editor and map. Because the writer is a singleton, building
     * another store repoints it at the newer pair.
     */
    public ImConfigStore(Context context) {
        this.prefs = context.getSharedPreferences("imconfig", Context.MODE_PRIVATE);
        this.prefsWriter = PrefsBatchWriter.getInstance();
        this.prefsWriter.setEditor(this.prefs.edit());
        this.prefsWriter.setValues(this.values);
    }

    public boolean getBoolean(String name, boolean defValue) {
        Object cached = this.values.get(name);
        // Cached values are parsed from their string form, so a value cached under another type is
        // converted; for example, an Integer 1 read here gives false.
        if (cached != null) return Boolean.parseBoolean(String.valueOf(cached));
        if (this.prefs.contains(name)) {
            defValue = this.prefs.getBoolean(name, defValue);
            this.values.put(name, defValue);
        }
        return defValue;
    }

    public int getInt(String name, int defValue) {
        Object cached = this.values.get(name);
        if (cached != null) return Integer.parseInt(String.valueOf(cached));
        // MIN_VALUE marks "not read", so a stored value equal to it also yields defValue.
        int value = Integer.MIN_VALUE;

        if (this.prefs.contains(name)) {
            value = this.prefs.getInt(name, defValue);
            this.values.put(name, value);
        }
        return value != Integer.MIN_VALUE ? value : defValue;
    }

    public long getLong(String name, long defValue) {
        Object cached = this.values.get(name);
        if (cached != null) return Long.parseLong(String.valueOf(cached));
        long value = Long.MIN_VALUE;

        if (this.prefs.contains(name)) {
            value = this.prefs.getLong(name, defValue);
            this.values.put(name, value);
        }
        return value != Long.MIN_VALUE ? value : defValue;
    }

    public String getString(String name, String defValue) {
        Object cached = this.values.get(name);
        if (cached != null) return String.valueOf(cached);

        String value = null;
        if (this.prefs.contains(name)) {
            value = this.prefs.getString(name, defValue);
            // A null string is returned but not cached, so the next call reads the file again.
            if (value != null) {
                this.values.put(name, value);
            }
        }

        return value != null ? value : defValue;
    }

    public long getLongWithIntDefault(String name, int defValue) {
        Object cached = this.values.get(name);
        if (cached != null) return Long.parseLong(String.valueOf(cached));
        long value = Long.MIN_VALUE;

        if (this.prefs.contains(name)) {
            // The int default widens to long here.
            value = this.prefs.getLong(name, defValue);
            this.values.put(name, value);
        }
        return value == Long.MIN_VALUE ? defValue : value;
    }

    public float getFloatWithIntDefault(String key, int defValue) {
        Object cached = this.values.get(key);
        if (cached != null) return Float.parseFloat(String.valueOf(cached));
        // Float.MIN_VALUE, the smallest positive float, serves as the "not read" marker.
        float value = Float.MIN_VALUE;

        if (this.prefs.contains(key)) {
            value = this.prefs.getFloat(key, defValue);
            this.values.put(key, value);
        }
        return value == Float.MIN_VALUE ? defValue : value;
    }

    public String getRawString(String name, String defValue) {
        // Bypasses the cache, so values that are pending but not yet flushed are not seen.
        return this.prefs.getString(name, defValue);
    }

    public PrefsBatchWriter getPrefsWriter() {
        return this.prefsWriter;
    }
}
