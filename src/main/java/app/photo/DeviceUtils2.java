package app.photo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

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

    /** The system location switch. */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** Whether the device can locate at all (it has a GPS or network location provider). */
    public static boolean isLocationAvailable() {
        LocationManager manager = (LocationManager) MyApp.instance.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                || manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER));
    }
}
