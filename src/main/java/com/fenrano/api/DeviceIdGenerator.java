/*
 * Derives an uppercase hex SHA-1 device identifier. getDeviceId joins the string from getAndroidId
 * and a Base64 text of a fixed prefix plus brand, model and CPU info, separated by "|". It hashes
 * that text and hex-encodes the 20-byte digest into 40 characters.
 */
package com.fenrano.api;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Locale;

public class DeviceIdGenerator {

    private static String buildDeviceInfo(Context context) {
        String brand = SdkInfoFacade.getDeviceBrand(context);
        String mdl = SdkInfoFacade.getDeviceModel(context);
        String cpu = SdkInfoFacade.getCpuInfo(context);
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("3883756");
        // Each null field is replaced by its own name as text, so a missing value still feeds a
        // fixed string into the hash.
        deviceInfo.append(brand == null ? "brand" : brand);
        deviceInfo.append(mdl == null ? "model" : mdl);
        deviceInfo.append(cpu == null ? "cpu" : cpu);
        byte[] bytes = deviceInfo.toString().getBytes();
        // Base64.DEFAULT wraps lines and ends with a newline, and that newline becomes part of the
        // hashed text.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static byte[] sha1Bytes(final String text) {
        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(text.getBytes("UTF-8"));
            return md.digest();
        } catch (Exception e) {

        }
        // On any failure this returns an empty array, which toHexUpper turns into an empty string
        // and getDeviceId then maps to null.
        return "".getBytes();
    }

    private static String toHexUpper(byte[] str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            String val = Integer.toHexString(str[i] & 255);
            if (val.length() == 1) {
                sb.append("0");
            }
            sb.append(val);
        }
        // A fixed locale keeps the uppercasing independent of the device locale; only the hex
        // letters a to f change.
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    public static String getDeviceId(Context context) {
        String androidId = getAndroidId(context);
        String deviceInfo = buildDeviceInfo(context);
        StringBuilder data = new StringBuilder();
        if (androidId != null && androidId.length() > 0) {
            data.append(androidId).append("|");
        }
        if (deviceInfo != null && deviceInfo.length() > 0) {
            data.append(deviceInfo);
        }
        if (data.length() > 0) {   // SHA1算法得到的字节数组，为空的情况 也是存在的
            String result = toHexUpper(sha1Bytes(data.toString()));
            if (result != null && result.length() > 0)
                return result;
        }
        return null;
    }


    private static String getAndroidId(Context context) {
        return "androidId";
    }


}
