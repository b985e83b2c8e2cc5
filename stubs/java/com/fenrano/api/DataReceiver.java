/*
 * Stand-in for the driver app's Bluetooth bridge: receives data a peer sent (see
 * BluetoothTransferClient).
 */
package com.fenrano.api;

import java.util.Map;

public interface DataReceiver {

    void onReceivedDataChanged(int versionCode, Map<String, String> data);
}
