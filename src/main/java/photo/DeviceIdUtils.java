package photo;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenrano.api.CryptoUtils;

import java.util.UUID;

import app.photo.SpUtils;

/** The app's device id: an MD5 hex of the OAID, or else of the Android id (a random one kept when there is none). */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    public static String getDeviceIdFromOaid(String oaid) {
        return CryptoUtils.md5Hex(oaid);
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
        return CryptoUtils.md5Hex(androidId);
    }
}
