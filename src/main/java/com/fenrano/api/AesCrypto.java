/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as single-line Base64. Both directions report any failure by printing the stack trace
 * and returning null, so callers must check for null.
 */
package com.fenrano.api;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密服务
 * 
 */
public class AesCrypto {

    private static final String TAG = "fc";

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * The key's UTF-8 bytes are used directly as the AES key, so they must total 16, 24 or 32
     * bytes, or init throws and null is returned. Padding rounds up to whole 16-byte blocks: a
     * 5-byte input becomes 16 bytes, which encode as 24 Base64 characters.
     */
    public static String encrypt(String key, String input) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encryptedData = cipher.doFinal(input.getBytes(CHARSET));
            return base64Encode(encryptedData);
        } catch (Exception e) {
            logError("encrypt", e);
            return null;
        }
    }

    /**
     * Malformed Base64, a wrong key and corrupt padding all end in the catch and return null.
     */
    public static String decrypt(String paramString1, String paramString2) {
        try {
            byte[] encryptedData = base64Decode(paramString2);
            SecretKeySpec secretKeySpec = new SecretKeySpec(paramString1.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, CHARSET);
        } catch (Exception e) {
            logError("decrypt", e);
            return null;
        }
    }

    private static void logError(String methodName, Exception e) {
        e.printStackTrace();
    }

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
