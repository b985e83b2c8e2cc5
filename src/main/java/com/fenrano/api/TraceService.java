package com.fenrano.api;

import android.content.Context;

/**
 * Traces the Wi-Fi access points around while it runs: each startTrace writes the current scan
 * to its logger.
 */
public class TraceService {

    private static volatile TraceService instance;
    private LogSink logger;
    private int level;
    private boolean debugEnabled;
    private volatile boolean running;

    public static TraceService getInstance(Context context) {
        if (instance == null) {
            synchronized (TraceService.class) {
                if (instance == null) {
                    instance = new TraceService();
                }
            }
        }
        return instance;
    }

    public void setLogger(LogSink logger) {
        this.logger = logger;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void startTrace() {
        running = true;
        LogSink sink = logger;
        if (sink != null) {
            StringBuilder line = new StringBuilder("[WIFI AP]");
            for (BufferUtils.WifiEntry entry : LocationRecordStore.getInstance().getWifiEntries(true)) {
                line.append(' ').append(entry.toJson());
            }
            sink.log(line.toString());
        }
    }

    public void stopTrace() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
