package app.photo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.velvavan.tec.app.MyApp;

/** What the device allows for location. */
public final class DeviceUtils2 {

    private DeviceUtils2() {
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The network place lookup is skipped when the app may locate the device itself. */
    public static boolean skipLocation() {
        return hasLocationPermission(MyApp.instance);
    }
}
