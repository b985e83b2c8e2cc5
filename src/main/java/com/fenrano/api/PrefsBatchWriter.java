/*
 * Buffers typed preference writes in memory and flushes them in batches on its own HandlerThread.
 * A put stores the value in the shared map and a type tag in pendingTypes. commit queues a flush
 * only once five keys are pending. postCommit always queues one, then calls its listener on the
 * worker thread. setEditor and setValues must run before any put or flush, as ImConfigStore's
 * constructor does.
 */
package com.fenrano.api;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;

public class PrefsBatchWriter {
    /**
     * For example, with four pending keys commit does nothing; the fifth key lets it queue a
     * flush.
     */
    private static final int MIN_COMMIT_COUNT = 5;
    private final static int TYPE_INT = 0;
    private final static int TYPE_LONG = 1;
    private final static int TYPE_FLOAT = 2;
    private final static int TYPE_STRING = 3;
    private final static int TYPE_BOOLEAN = 4;
    private static volatile PrefsBatchWriter instance;
    private SharedPreferences.Editor editor;
    /**
     * Keys awaiting a flush, each mapped to its TYPE_ tag; the values themselves live in the
     * shared map.
     */
    private ConcurrentHashMap<String, Integer> pendingTypes = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Object> values;
    private Handler handler;

    private PrefsBatchWriter() {
        HandlerThread thread = new HandlerThread("hk");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message triggers a full flush, whatever its what value. When obj is set,
                // it is the listener from postCommit and runs after the flush.
                PrefsBatchWriter.this.flushOf(PrefsBatchWriter.this);
                if (msg.obj == null) {
                    return;
                }
                ((OnCommitListener) msg.obj).onCommit();
            }
        };
    }

    public static void flushOf(PrefsBatchWriter writer) {
        writer.save();
    }

    /**
     * Double-checked locking; the volatile field makes the new instance fully visible to other
     * threads.
     */
    public static PrefsBatchWriter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PrefsBatchWriter.class) {
            if (instance == null) {
                instance = new PrefsBatchWriter();
            }
        }
        return instance;
    }

    // Writes every pending value into the editor with its recorded type, then applies.
    private void save() {
        // Each key leaves pendingTypes before its value is read, so a key put again during the
        // flush is picked up by the next one. The values map keeps its entries because it also
        // serves as the store's read cache.
        for (String key : pendingTypes.keySet()) {
            // The key leaves pendingTypes before its value is read.
            Integer type = pendingTypes.remove(key);
            writeValue(key, values.get(key), type);
        }
        // apply queues the disk write without waiting for it.
        editor.apply();
    }

    public void writeString(String key, String value) {
        // Writes straight to the editor, skipping the values map and pending set, so the value is
        // saved only by the next apply or commit.
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
    }

    public void clear() {
        // Clears the file only; the in-memory values map keeps its entries, so reads still return
        // cached values.
        editor.clear();
        editor.apply();
    }

    // Flushes on the worker thread only once enough values are pending.
    public void commit() {
        if (this.pendingTypes.size() < MIN_COMMIT_COUNT) {
            return;
        }
        handler.sendEmptyMessage(0);
    }

    public void writeInt(String key, int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
        pendingTypes.put(key, TYPE_BOOLEAN);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
        pendingTypes.put(key, TYPE_FLOAT);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
        pendingTypes.put(key, TYPE_INT);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
        pendingTypes.put(key, TYPE_LONG);
    }

    public void putString(String key, String value) {
        // Null is stored as an empty string.
        if (value == null) value = "";

        this.values.put(key, value);
        this.pendingTypes.put(key, TYPE_STRING);
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void setValues(ConcurrentHashMap<String, Object> values) {
        this.values = values;
    }

    public void postCommit(OnCommitListener commitListener) {
        handler.sendMessage(Message.obtain(handler, 0, commitListener));
    }

    private void writeValue(String key, Object value, int type) {
        // Each value is parsed from its string form; for example, TYPE_LONG with an Integer 7
        // gives putLong(7). An unknown tag writes nothing.
        if (type != TYPE_INT) {
            if (type != TYPE_LONG) {
                if (type != TYPE_FLOAT) {
                    if (type != TYPE_STRING) {
                        if (type == TYPE_BOOLEAN) {
                            this.editor.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
                        }
                    } else {
                        this.editor.putString(key, String.valueOf(value));
                    }
                } else {
                    this.editor.putFloat(key, Float.parseFloat(String.valueOf(value)));
                }
            } else {
                this.editor.putLong(key, Long.parseLong(String.valueOf(value)));
            }
        } else {
            this.editor.putInt(key, Integer.parseInt(String.valueOf(value)));
        }

    }

    public void commitSync() {
        // Commits only what the editor already holds; pending values that have not been flushed
        // are not written.
        editor.commit();
    }

    public interface OnCommitListener {
        void onCommit();
    }
}
