package com.fenrano.api;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's protobuf records (EnvCollector's environment samples, LocationReporter's
 * movements) to the record server named by the setting sdk.record.url. addRecord keeps a record
 * for the next upload; upload sends the kept records and the given one, each as one POST of
 * application/x-protobuf, on a worker thread. Without the setting, or after a failed POST, the
 * records stay kept.
 */
public class RecordUploader {

    private static volatile RecordUploader instance;

    private final List<byte[]> pending = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static RecordUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordUploader.class) {
                if (instance == null) {
                    instance = new RecordUploader();
                }
            }
        }
        return instance;
    }

    public synchronized void addRecord(byte[] record) {
        pending.add(record);
    }

    public void upload(byte[] record) {
        addRecord(record);
        worker.execute(this::sendPending);
    }

    private void sendPending() {
        String url = System.getProperty("sdk.record.url");
        if (url == null) {
            return;
        }
        while (true) {
            byte[] record;
            synchronized (this) {
                if (pending.isEmpty()) {
                    return;
                }
                record = pending.get(0);
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code;
                try {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-protobuf");
                    connection.setFixedLengthStreamingMode(record.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(record);
                    }
                    code = connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
                if (code / 100 != 2) {
                    Logger.warn("RecordUploader", "record server answered " + code);
                    return;
                }
            } catch (IOException e) {
                Logger.warn("RecordUploader", "record upload failed: " + e);
                return;
            }
            synchronized (this) {
                pending.remove(record);
            }
        }
    }
}
