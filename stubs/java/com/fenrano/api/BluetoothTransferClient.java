/*
 * Stand-in for the driver app's Bluetooth bridge (a device link that can't be had here). It keeps
 * the receivers and callback it is given; with no paired peer, data and messages sent go nowhere
 * and are only logged through the callback.
 */
package com.fenrano.api;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BluetoothTransferClient {

    private static final BluetoothTransferClient INSTANCE = new BluetoothTransferClient();
    private final CopyOnWriteArrayList<DataReceiver> receivers = new CopyOnWriteArrayList<DataReceiver>();
    private TransferCallback callback;
    private boolean started;
    private int status;

    public static BluetoothTransferClient getInstance() {
        return INSTANCE;
    }

    public void addDataReceiver(DataReceiver receiver) {
        receivers.addIfAbsent(receiver);
    }

    public void removeDataReceiver(DataReceiver receiver) {
        receivers.remove(receiver);
    }

    public void setCallback(TransferCallback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public void sendData(int versionCode, Map<String, String> data) {
        log("[Bluetooth] no peer, data v" + versionCode + " not sent (started=" + started + ")");
    }

    public void sendMessage(int type, Map<String, ?> message) {
        log("[Bluetooth] no peer, message " + type + " not sent (started=" + started + ")");
    }

    public void onStatusChanged(int status) {
        this.status = status;
        log("[Bluetooth] status " + status);
    }

    private void log(String msg) {
        TransferCallback cb = callback;
        if (cb != null) {
            cb.log(msg);
        }
    }
}
