/*
 * Process-wide singleton that wraps the default SharedPreferences and acts as both its reader and
 * its editor. init must run before any other call, because prefs and editor stay null until then.
 * Every put, remove and clear made through this object goes through one shared Editor and is
 * applied at once. putAny and get choose the typed method from the runtime type of the value. Only
 * getInstance is synchronized.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

/**
 * Implementing both interfaces lets callers read and write through one object.
 */
final class PrefsStore implements SharedPreferences, SharedPreferences.Editor {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static PrefsStore instance;
    private SharedPreferences prefs;
    /**
     * One Editor made in init and reused by every write method. Because each write applies right
     * away, no change stays pending on it between calls.
     */
    private SharedPreferences.Editor editor;

    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    private PrefsStore() {
    }

    /**
     * 批量提交
     */
    @Override
    public void apply() {
        // Schedules an asynchronous write of whatever the shared editor holds.
        editor.apply();
    }

    @Override
    public boolean commit() {
        // Writes the shared editor's changes synchronously and reports whether the write
        // succeeded.
        return editor.commit();
    }

    /**
     * 根据key判断是否存在
     *
     * @param key 键值对关键字
     */
    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Editor编辑器
     */
    @Override
    public SharedPreferences.Editor edit() {
        // Returns a new Editor from prefs, not this object. Writes made through it are not applied
        // automatically; the caller must apply or commit them.
        return prefs.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /**
     * Boolean类型读取
     *
     * @param key        键值对关键字
     * @param defaultNum 默认值
     */
    @Override
    public boolean getBoolean(String key, boolean defaultNum) {
        return prefs.getBoolean(key, defaultNum);
    }

    /**
     * float类型读取
     *
     * @param key        键值对关键字
     * @param defaultNum 默认值
     */
    @Override
    public float getFloat(String key, float defaultNum) {
        return prefs.getFloat(key, defaultNum);
    }

    /**
     * int类型读取
     *
     * @param key        键值对关键字
     * @param defaultNum 默认值
     */
    @Override
    public int getInt(String key, int defaultNum) {
        return prefs.getInt(key, defaultNum);
    }

    /**
     * long类型读取
     *
     * @param key        键值对关键字
     * @param defaultNum 默认值
     */
    @Override
    public long getLong(String key, long defaultNum) {
        return prefs.getLong(key, defaultNum);
    }

    /**
     * String类型读取
     *
     * @param key        键值对关键字
     * @param defaultNum 默认值
     */
    @Override
    public String getString(String key, String defaultNum) {
        return prefs.getString(key, defaultNum);
    }

    /**
     * Set类型读取
     *
     * @param key        键值对关键字
     * @param defaultNum 默认的set
     */
    @Override
    public Set<String> getStringSet(String key, Set<String> defaultNum) {
        return prefs.getStringSet(key, defaultNum);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * clear类型提交
     */
    @Override
    public SharedPreferences.Editor clear() {
        // Applied at once, so the stored data is wiped as soon as this returns control.
        SharedPreferences.Editor e = editor.clear();
        e.apply();
        return e;
    }

    /**
     * boolean类型提交
     *
     * @param key   键值对关键字
     * @param value 键值对传入的值
     */
    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        // Applies straight away, so each put in a row of puts triggers its own asynchronous write.
        SharedPreferences.Editor e = editor.putBoolean(key, value);
        e.apply();
        return e;
    }

    /**
     * Float类型提交
     *
     * @param key   键值对关键字
     * @param value 键值对传入的值
     */
    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        SharedPreferences.Editor e = editor.putFloat(key, value);
        e.apply();
        return e;
    }

    /**
     * Int类型提交
     *
     * @param key   键值对关键字
     * @param value 键值对传入的值
     */
    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        SharedPreferences.Editor e = editor.putInt(key, value);
        e.apply();
        return e;
    }

    /**
     * Long类型提交
     *
     * @param key   键值对关键字
     * @param value 键值对传入的值
     */
    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        SharedPreferences.Editor e = editor.putLong(key, value);
        e.apply();
        return e;
    }

    /**
     * String类型提交
     *
     * @param key   键值对关键字
     * @param value 键值对传入的值
     */
    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        SharedPreferences.Editor e = editor.putString(key, value);
        e.apply();
        return e;
    }

    /**
     * Set类型提交
     *
     * @param key    键值对关键字
     * @param values 键值对传入的set
     */
    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        SharedPreferences.Editor e = editor.putStringSet(key, values);
        e.apply();
        return e;
    }

    /**
     * 根据关键值找到内容删除
     *
     * @param key 关键字
     */
    @Override
    public SharedPreferences.Editor remove(String key) {
        SharedPreferences.Editor e = editor.remove(key);
        e.apply();
        return e;
    }

    /**
     * 使用默认的SharedPreferences进行初始化
     */
    public void init(Context context) {
        // Uses the context's default preferences file. Calling init again replaces both prefs and
        // editor.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    /**
     * 按值的类型存储键值对
     */
    public boolean putAny(String key, Object value) {
        // A null key returns false before the store is touched.
        if (key == null) {
            return false;
        }
        // The first matching check decides the stored type. A null value matches none of them and
        // ends in the false branch. A boxed int is stored with putInt, so reading the same key
        // back with get(key, 0L) goes to getLong, which throws ClassCastException for an int
        // value.
        if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Set) {
            //noinspection unchecked
            putStringSet(key, (Set<String>) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            // Types with no branch, such as Double or Short, write nothing and return false.
            return false;
        }
        apply();
        return true;
    }

    /**
     * 通过key值从prefs取值
     */
    public <T> T get(String key, T defaultValue) {
        // The default value's runtime type picks the getter. For example, get("name", "") returns
        // the stored string, or "" when the key is missing. A null default matches no branch and
        // returns null even when the key exists.
        if (key == null) {
            return null;
        }
        if (defaultValue instanceof String) {
            //noinspection unchecked
            return (T) getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Set) {
            //noinspection unchecked
            return (T) getStringSet(key, (Set<String>) defaultValue);
        } else if (defaultValue instanceof Integer) {
            //noinspection unchecked
            return (T) (Integer) getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            //noinspection unchecked,ConstantConditions
            return (T) (Boolean) getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            //noinspection unchecked,ConstantConditions
            return (T) (Float) getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            //noinspection unchecked,ConstantConditions
            return (T) (Long) getLong(key, (Long) defaultValue);
        } else {
            // Reached for default types with no branch, such as Double; nothing is read.
            return null;
        }
    }
}
