/*
 * Builds 32-character hex identifiers from 16 bytes: 4 fresh random bytes, the current time in
 * seconds, the process id and a process-wide counter. The counter starts at a random value and
 * advances atomically, so concurrent callers within one process get distinct counter bytes until
 * it wraps around after 2^32 calls.
 */
package com.fenrano.api;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class UniqueIdGenerator {
    private static final AtomicInteger sequenceCounter 
        = new AtomicInteger(new SecureRandom().nextInt());

    // 16 bytes as hex: 4 random bytes, seconds timestamp, process id, running counter.
    public  static final String generateId() {
        byte[] bytes = new byte[16];

        byte[] randomBytes = new byte[4];
        new SecureRandom().nextBytes(randomBytes);
        System.arraycopy(randomBytes, 0, bytes, 0, 4);

        // Seconds since the epoch, cast to int and written big-endian into bytes 4 to 7.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        bytes[4] = (byte) ((timestamp >> 24) & 0xFF);
        bytes[5] = (byte) ((timestamp >> 16) & 0xFF);
        bytes[6] = (byte) ((timestamp >> 8) & 0xFF);
        bytes[7] = (byte) (timestamp & 0xFF);

        int pid = android.os.Process.myPid();
        bytes[8] = (byte) ((pid >> 24) & 0xFF);
        bytes[9] = (byte) ((pid >> 16) & 0xFF);
        bytes[10] = (byte) ((pid >> 8) & 0xFF);
        bytes[11] = (byte) (pid & 0xFF);

        // getAndIncrement wraps from Integer.MAX_VALUE to Integer.MIN_VALUE without error, and the
        // four bytes are still written.
        int count = sequenceCounter.getAndIncrement();
        bytes[12] = (byte) ((count >> 24) & 0xFF);
        bytes[13] = (byte) ((count >> 16) & 0xFF);
        bytes[14] = (byte) ((count >> 8) & 0xFF);
        bytes[15] = (byte) (count & 0xFF);

        return toHex(bytes);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps a byte such as -1 to 255, printed as "ff", and %02x pads 10
            // to "0a" so every byte takes two characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
