package com.fenrano.api;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class CryptoUtils {
    public static int shiftCount = 2;
    public static int mask = 0x43;
    public static long seedOne = 777855877777L;
    public static long seedTwo = 65637656371231L;
    public static int chunkSize = 40;
    public static int bufferSize = 96;
    public static int maxRetries = 100;
    public static int randomInt(){
        return new Random().nextInt();
    }
    public static int decodeInt(byte[] bytes){
        int value = CryptoUtils.readIntLE(bytes, 0);
        value ^= 0x2201990;
        return value;
    }

    /**
     * Fisher–Yates shuffle in place: i walks down from the length to 2, and slot i-1 is swapped
     * with a random index in [0, i), so every permutation is equally likely; arrays of length 0 or
     * 1 are left as they are.
     */
    public static void shuffle(int[] ints) {
        Random rnd = new Random();
        for (int i = ints.length; i > 1; i--) {
            swap(ints, i - 1, rnd.nextInt(i));
        }
    }
    private static void swap(int[] arr, int i, int j) {
        int tmp = arr[i];
        arr[i] = arr[j];
        arr[j] = tmp;
    }

    /**
     * Builds an int from bytes o to o+3 with b[o] as the lowest byte; masking with 0xFF stops sign
     * extension, e.g. bytes {0x01, 0x00, 0x00, 0x80} give 0x80000001.
     */
    public static int readIntLE(byte[] b, int o) {
        return b[o + 0] & 0x000000FF
                | (b[o + 1] & 0x000000FF) << 8
                | (b[o + 2] & 0x000000FF) << 16
                | (b[o + 3] & 0x000000FF) << 24;
    }

    /**
     * Reverse of readIntLE, e.g. 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytesLE(int value) {
        byte[] data = new byte[4];
        data[3] = (byte)((value>>24)&0xff);
        data[2] = (byte)((value>>16)&0xff);
        data[1] = (byte)((value>>8)&0xff);
        data[0] = (byte)((value >> 0)&0xff);
        return data;
    }
    /**
     * Reads four bytes from the stream and turns them into an int the same way decodeInt does.
     */
    public static int readObfuscatedInt(InputStream inputStream) throws IOException {
        byte[] bArr = new byte[4];
        inputStream.read(bArr);
        int value = CryptoUtils.readIntLE(bArr, 0);
        value ^= 0x2201990;
        return value;
    }
    public static String bStoStr(byte[] bArr){
        // Null passes through as null; any other array is decoded with the platform default
        // charset.
        return bArr==null ? null : new String(bArr);
    }
    public static byte[] dob(byte[] bArr) {
        // Flag 0 is Base64.DEFAULT.
        return Base64.decode(bArr, 0);
    }
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message.getBytes("UTF-8"));
            //converting byte array to Hexadecimal String

            StringBuilder sb = new StringBuilder(2 * hash.length);
            for (byte b : hash) {
                // Masking gives 0 to 255, and values below 0x10 get a leading zero, so each byte
                // yields exactly two hex digits and the result is 32 characters long.
                int i = b&0xff;
                if (i < 0x10) sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            // Checked exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException("NoSuchAlgorithmException",e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException",e);
        }
    }

    public static String md5Short(String message){
        // Keeps hex characters 8 to 23 of the 32-character digest, which are the middle 16
        // characters.
        return md5Hex(message).substring(8, 24);
    }
    public static String randomAlphanumeric(int count) {
        Random random = new Random();
        String ALPHA_NUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<count;i++){
            // Each character is drawn uniformly from the 62 letters and digits; a count of 0 or
            // less gives an empty string.
            builder.append(ALPHA_NUMERIC.charAt(random.nextInt(ALPHA_NUMERIC.length())));
        }
        return builder.toString();
    }
}
