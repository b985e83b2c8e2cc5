package photo;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import app.photo.SpUtils;

/** The app's device id: an MD5 hex of the OAID, or else of the Android id (a random one kept when there is none). */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    public static String getDeviceIdFromOaid(String oaid) {
        return md5(oaid);
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = SpUtils.getString("random_device_seed", "");
            if (androidId.isEmpty()) {
                androidId = UUID.randomUUID().toString();
                SpUtils.putString("random_device_seed", androidId);
            }
        }
        return md5(androidId);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
