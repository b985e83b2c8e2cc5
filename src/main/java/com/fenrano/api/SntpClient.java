package com.fenrano.api;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client for requesting network time.
 */
public class SntpClient {

    private static final String TAG = "SntpClient";

    /**
     * Packet offset of the reference timestamp
     */
    private static final int REFERENCE_TIME_OFFSET = 16;

    /**
     * Packet offset of the originate timestamp (copy of the client request's transmit timestamp)
     */
    private static final int ORIGINATE_TIME_OFFSET = 24;

    /**
     * Packet offset of the receive timestamp
     */
    private static final int RECEIVE_TIME_OFFSET = 32;

    /**
     * Packet offset of the transmit timestamp
     */
    private static final int TRANSMIT_TIME_OFFSET = 40;

    /**
     * Request packet size
     */
    private static final int PACKET_SIZE = 48;

    private static final int NTP_PORT = 123;

    private static final int NTP_VERSION = 3;

    private static final int NTP_MODE_CLIENT = 3;

    /**
     * Seconds between 1.1.1900 (start of NTP epoch) and 1.1.1970 (start of Unix epoch)
     */
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    private long cachedNtpTime;
    private long cachedDeviceTime;
    private long roundTripDelay;

    /**
     * Write NTP timestamp to a packet byte array
     */
    private void writeTimestamp(byte[] buffer, int offset, long timeStampMs) {
        // Whole seconds go in the first four bytes, moved from the Unix to the NTP epoch; each
        // byte cast keeps only the low 8 bits of the shift.
        long seconds = timeStampMs / 1000L;
        long bigSeconds = seconds + NTP_EPOCH_OFFSET;
        buffer[offset++] = (byte) (bigSeconds >> 24);
        buffer[offset++] = (byte) (bigSeconds >> 16);
        buffer[offset++] = (byte) (bigSeconds >> 8);
        buffer[offset++] = (byte) (bigSeconds >> 0);

        // Fraction part
        long fractionValue = (timeStampMs - seconds * 1000L) * 0x100000000L / 1000L;
        // The fraction is milliseconds in units of 2^-32 s, high byte first: 500 ms gives
        // 0x80000000.
        buffer[offset++] = (byte) (fractionValue >> 24);
        buffer[offset++] = (byte) (fractionValue >> 16);
        buffer[offset++] = (byte) (fractionValue >> 8);
        // The lowest fraction byte holds random bits instead of the computed value; it is worth
        // under 2^-24 s.
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }

    /**
     * Reads four bytes as a big-endian unsigned 32-bit value held in a long.
     */
    private long readUnsignedInt(byte[] bytes, int offset) {
        int byte0;
        int byte1;
        int byte2;
        int byte3;

        byte0 = bytes[offset + 0];
        byte1 = bytes[offset + 1];
        byte2 = bytes[offset + 2];
        byte3 = bytes[offset + 3];

        // Java bytes are signed, so a negative byte is mapped to 128..255: -1 becomes 255, the
        // same as b & 0xff.
        if ((byte0 & 0x80) == 0x80) {
            byte0 = (byte0 & 0x7f) + 0x80;
        }
        if ((byte1 & 0x80) == 0x80) {
            byte1 = (byte1 & 0x7f) + 0x80;
        }
        if ((byte2 & 0x80) == 0x80) {
            byte2 = (byte2 & 0x7f) + 0x80;
        }
        if ((byte3 & 0x80) == 0x80) {
            byte3 = (byte3 & 0x7f) + 0x80;
        }
        return (((long) byte0) << 24) + (((long) byte1) << 16) + (((long) byte2) << 8) + (long) byte3;
    }

    /**
     * Read timestamp from a received SNTP packet byte array as Unix milliseconds
     */
    private long readTimestamp(byte[] bytes, int offset) {
        // The seconds field is moved back to the Unix epoch, and the fraction is scaled to
        // milliseconds: 0x80000000 adds 500 ms.
        return (readUnsignedInt(bytes, offset) - NTP_EPOCH_OFFSET) * 1000L + (readUnsignedInt(bytes, offset + 4) * 1000L) / 0x100000000L;
    }

    /**
     * Requests current time from an SNTP server
     *
     * @param ntpAddress    server host name or IP address
     * @param timeoutMillis socket timeout in milliseconds
     * @return true if operation was successful, false otherwise
     */
    public boolean requestTime(String ntpAddress, int timeoutMillis) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // This bounds receive(); a missing reply ends in the catch, which returns false.
            socket.setSoTimeout(timeoutMillis);
            InetAddress address = InetAddress.getByName(ntpAddress);
            byte[] buffer = new byte[PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            /*
             * bit 0: leap second indicator (2 bits)
             * bit 1: leap second indicator
             * bit 2: version number (3 bits)
             * bit 3: version number
             * bit 4: version number
             * bit 5: mode (3 bits)
             * bit 6: mode
             * bit 7: mode
             */
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3); // should be 0x1b
            // Wall time is read only once. The reply time below comes from the monotonic clock, so
            // a wall-clock change during the exchange does not skew it.
            long createTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, TRANSMIT_TIME_OFFSET, createTime);
            // request is ready
            socket.send(request);
            // The reply overwrites the request buffer in place.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = createTime + (responseTicks - requestTicks);

            // Unmarshall response and read data
            long originalRequestTime = readTimestamp(buffer, ORIGINATE_TIME_OFFSET);
            long serverReceiveTime = readTimestamp(buffer, RECEIVE_TIME_OFFSET);
            long serverResponseTime = readTimestamp(buffer, TRANSMIT_TIME_OFFSET);
            // Offset = ((T2 - T1) + (T3 - T4)) / 2. For example, T1=1000, T2=1600, T3=1610 and
            // T4=1030 give 590 ms.
            long clockOffset = ((serverReceiveTime - originalRequestTime) + (serverResponseTime - responseTime)) / 2L;
            // The cached fields change only after a full exchange; any failure keeps the previous
            // values.
            cachedNtpTime = responseTime + clockOffset;
            // This pairs with cachedNtpTime: network time now = cachedNtpTime + elapsedRealtime()
            // - cachedDeviceTime.
            cachedDeviceTime = responseTicks;
            // This is the round trip minus the server hold time; the example above gives 30 - 10 =
            // 20 ms.
            roundTripDelay = (responseTicks - requestTicks) - (serverResponseTime - serverReceiveTime);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Stays 0 until the first successful requestTime call.
     */
    public long getCachedNtpTime() {
        return cachedNtpTime;
    }

    public long getCachedDeviceTime() {
        return cachedDeviceTime;
    }

    public long getRoundTripDelay() {
        return roundTripDelay;
    }
}
