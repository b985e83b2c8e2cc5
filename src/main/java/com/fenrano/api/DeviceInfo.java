/*
 * Device identity and request-signing helpers built on static state shared by all callers. init
 * must store a context first, because getAndroidID, getBuildInfo and getDeviceId pass that stored
 * context on. The fingerprint and the device id are cached once they are non-empty. sign and
 * signWithKey serialize parameters through ParamSerializer and return a lowercase SHA-1 hex
 * digest.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class DeviceInfo {

    private static final String PREFIX = "examplevendorprefix";
    private static String deviceId = "";
    private static Context sContext;
    private static String cachedFingerprint;
    private static String emptyPlaceholder = "";
    private static final String markerPrefix = "__x_";

    /**
     * Null or empty input returns an empty string; bytes come from the platform default charset.
     */
    private static String sha1Hex(String in) throws NoSuchAlgorithmException {
        if(in == null || in.length() == 0) return "";
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        sha.update(in.getBytes());
        return toHex(sha.digest());
    }

    // Serialize using ParamSerializer.serializeWithKey(params, key), then SHA-1 (hex, lowercase)
    public static String signWithKey(Map<String, Object> params, String key) {
        String data = ParamSerializer.serializeWithKey(params, key);
        String sign;
        // A missing SHA-1 provider yields an empty signature instead of an exception.
        try {
            sign = sha1Hex(data);
        } catch (NoSuchAlgorithmException e) {
            sign = "";
        }
        return sign;
    }

    // 获取指纹信息
    public static String getFingerprint() {
        // The cache is reused only when non-empty. For example, androidId 'a', IMEI 'b' and CPU
        // serial 'c' are joined as '1_a2_b3_c' before the MD5 hash.
        if (!TextUtils.isEmpty(cachedFingerprint)) {
            return cachedFingerprint;
        }
        String androidId = getAndroidID();
        String cpuSerialno = SystemUtil.getCPUSerialno();

        String fp = new StringBuilder().append("1_").append(androidId).append("2_")
                .append(SystemUtil.getIMEI()).append("3_").append(cpuSerialno)
                .toString();
        String ret = CryptoUtils.md5Hex(fp);
        cachedFingerprint = ret;
        return ret;
    }

    // 获取设备ID
    public static String getDeviceId() {
        // Lookup failures are swallowed, which leaves the id empty so the next call retries.
        if (StringUtils2.isEmpty(deviceId)) {
            try {
                deviceId = DeviceIds.getDeviceImei(sContext);
            } catch (Throwable t) {

            }
        }
        return deviceId;
    }

    // 签名方法
    public static String sign(Map<String, Object> params) {
        // Works like signWithKey but serializes without a key.
        String data = ParamSerializer.serialize(params);
        String sign;
        try {
            sign = sha1Hex(data);
        } catch (NoSuchAlgorithmException e) {
            sign = "";
        }
        return sign;
    }

    // 转换为十六进制字符串
    private static String toHex(byte[] buffer) {
        String md5 = emptyPlaceholder;
        // Masks each byte to 0..255 and pads single digits, so 10 becomes '0a' and -1 becomes
        // 'ff'. A 20-byte SHA-1 digest therefore gives 40 characters.
        for (int val : buffer) {
            int intVal = val & 0xff;
            String hex = Integer.toHexString(intVal);
            if(hex.length() == 1) {
                md5 = md5 + "0" + hex;
            } else {
                md5 = md5 + hex;
            }

        }
        return md5;
    }

    // 获取构建信息
    public static String getBuildInfo() {
        return SdkInfoFacade.getSystemInfo(sContext);
    }

    // 获取保留值
    public static String getReservedValue() {
        return emptyPlaceholder;
    }

    public static String getAndroidID() {
        return SdkInfoFacade.getAndroidId(sContext);
    }

    // 初始化
    public static void init(Context context) {
        sContext = context;
    }

}
