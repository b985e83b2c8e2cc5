/*
 * Stand-in for the vendor's native request signer (a JNI library that can't be had here). It signs
 * for real: an HMAC-SHA256, keyed by the auth info that createAuthorization was given, over the
 * canonical text of the request RequestSigner hands over:
 *   METHOD \n host \n port \n path \n k=v&k=v... (query, in order) \n name:value \n ... (signed
 *   headers, in order) \n hex(SHA-256(body))
 * The result is "hmac-sha256;headers=name,name...;sig=<base64>". The stub server's geocoder checks it
 * with the same key (setting sdk.auth.key).
 */
package com.fenrano.api.auth;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AuthNative {

    public static class HttpHeader {
        public String key;
        public String value;
    }

    public static class HttpRequester {
        public String method;
        public String path;
        public String host;
        public int port;
        public ArrayList<HttpHeader> query;
        public ArrayList<HttpHeader> headers;
    }

    private static final Map<Long, byte[]> keys = new ConcurrentHashMap<Long, byte[]>();
    private static final AtomicLong nextId = new AtomicLong(1);

    private AuthNative() {
    }

    /** Returns the handle of a signer keyed by authInfo, or 0 for an empty one. */
    public static long createAuthorization(Context context, String authInfo) {
        if (authInfo == null || authInfo.isEmpty()) {
            return 0;
        }
        long id = nextId.getAndIncrement();
        keys.put(id, authInfo.getBytes(StandardCharsets.UTF_8));
        return id;
    }

    public static void destroyAuthorization(long id) {
        keys.remove(id);
    }

    /** Returns the signature, or null for a destroyed or unknown handle. */
    public static String authorize(long id, HttpRequester requester, byte[] body, int length) {
        byte[] key = keys.get(id);
        if (key == null) {
            return null;
        }
        try {
            StringBuilder text = new StringBuilder();
            text.append(requester.method).append('\n').append(requester.host).append('\n')
                    .append(requester.port).append('\n').append(requester.path).append('\n');
            for (int i = 0; i < requester.query.size(); i++) {
                HttpHeader q = requester.query.get(i);
                text.append(i == 0 ? "" : "&").append(q.key).append('=').append(q.value);
            }
            text.append('\n');
            StringBuilder names = new StringBuilder();
            for (HttpHeader h : requester.headers) {
                text.append(h.key).append(':').append(h.value).append('\n');
                names.append(names.length() == 0 ? "" : ",").append(h.key);
            }
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(body, 0, length);
            for (byte b : sha256.digest()) {
                text.append(String.format("%02x", b));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] sig = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            return "hmac-sha256;headers=" + names + ";sig=" + Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Encodes the proxy parameters for their header (URL-safe Base64 of the UTF-8 text). */
    public static String encryptOpenInfo(String info) {
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
