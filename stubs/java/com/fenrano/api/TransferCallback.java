/*
 * Stand-in for the driver app's Bluetooth bridge: its log sink (see BluetoothTransferClient).
 */
package com.fenrano.api;

public interface TransferCallback {

    void forceLog(String msg);

    void log(String msg);
}
