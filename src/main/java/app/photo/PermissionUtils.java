package app.photo;

import android.Manifest;
import android.os.Build;

import utils.PermissionUtil;

/** The profile's permissions; asking goes through utils.PermissionUtil, whose callback this one is. */
public final class PermissionUtils {

    public interface PermissionCallback extends PermissionUtil.OnPermissionCallback {
    }

    /** Reading the user's photos: its own permission from Android 13 on. */
    public static final String READ_PHOTOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    private PermissionUtils() {
    }
}
