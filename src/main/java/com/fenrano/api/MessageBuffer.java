/*
 * Process-wide buffer keyed by int type. TYPE_VALUE_A and TYPE_VALUE_B keep only the latest
 * object, while TYPE_QUEUE keeps a bounded FIFO that callers drain in batches. Every method is
 * synchronized on the single instance.
 */
package com.fenrano.api;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class MessageBuffer {
    public static final int TYPE_QUEUE = 4098;
    public static final int TYPE_VALUE_A = 4097;
    public static final int TYPE_VALUE_B = 4099;
    private static final int MAX_QUEUE_SIZE = 3600;
    private SparseArray<Object> objectStore = new SparseArray<>();
    private SparseArray<Queue<Object>> queueStore = new SparseArray<>();

    public static MessageBuffer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MessageBuffer() {
        this.queueStore.put(4098, new ArrayDeque());
    }

    /**
     * Keys other than the three types are ignored without error.
     */
    public synchronized void put(int key, Object value) {
        if (key == 4097 || key == 4099) {
            this.objectStore.put(key, value);
        } else if (key == 4098) {
            Queue<Object> queue = this.queueStore.get(key);
            // drop the oldest entry once the queue is full
            if (queue.size() >= 3600) {
                // With 3600 entries, the next put removes the oldest before adding, so the size
                // stays at 3600.
                queue.poll();
            }
            queue.offer(value);
        }
    }

    public synchronized Object getValue(int key) {
        return this.objectStore.get(key);
    }

    /**
     * Only TYPE_QUEUE has a queue in queueStore, so it is the key this expects.
     */
    public synchronized int queueSize(int key) {
        return this.queueStore.get(key).size();
    }

    public synchronized <T> List<T> drain(int key, Class<T> type, int maxCount) {
        ArrayList drained = new ArrayList();
        Queue<Object> queue = this.queueStore.get(key);
        // Removes up to maxCount of the oldest entries in order. With 5 queued and maxCount 3,
        // three are returned and two remain; a maxCount of 0 or less returns an empty list.
        for (int i = 0; !queue.isEmpty() && i < maxCount; i++) {
            try {
                drained.add((T) queue.poll());
            } catch (Exception ignored) {
            }
        }
        return drained;
    }

    public static class InstanceHolder {
        public static MessageBuffer INSTANCE = new MessageBuffer();

        private InstanceHolder() {
        }
    }
}
