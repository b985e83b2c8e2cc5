/*
 * Describes a push message channel: its connection state, transport security, IP version and
 * connection details, a send call, and a listener that receives incoming messages. NO_CONNECTION
 * is a placeholder implementation for when no channel exists. It reports not connected and not
 * secure, IPv4 and null details, rejects every send with -1, and ignores listeners.
 */
package com.fenrano.api;

import diditransreq.pb.PushMsg;

public interface PushConnection {
    /**
     * Callers can hold this instead of null, but must still handle the null ConnectionInfo it
     * returns.
     */
    public static final PushConnection NO_CONNECTION = new PushConnection() {
        @Override
        public boolean isSecure() {
            return false;
        }

        @Override
        public IpType getIpVersion() {
            return IpType.IPv4;
        }

        @Override
        public ConnectionInfo getConnectionInfo() {
            return null;
        }

        @Override
        public int send(int type, byte[] data, int sequence, byte[] extra, boolean flag) {
            return -1;
        }

        @Override
        public void setPushListener(PushListener pushListener) {
        }

        @Override
        public boolean isConnected() {
            return false;
        }
    };

    /**
     * A mutable holder whose fields are all public; token starts as null and retryCount as -1
     * until a caller sets them.
     */
    public static class ConnectionInfo {
        public String host;
        public int port;
        public boolean secure;
        public int timeoutMs;
        public String token = null;
        public int retryCount = -1;
    }

    public interface PushListener {
        /**
         * Delivers the message type and sequence together with both the raw bytes and the parsed
         * PushMsg.
         */
        void onMessage(int type, int sequence, byte[] data, PushMsg pushMsg);
    }

    ConnectionInfo getConnectionInfo();

    IpType getIpVersion();

    boolean isConnected();

    boolean isSecure();

    /**
     * In NO_CONNECTION, -1 means the send was refused.
     */
    int send(int type, byte[] data, int sequence, byte[] extra, boolean flag);

    void setPushListener(PushListener pushListener);
}
