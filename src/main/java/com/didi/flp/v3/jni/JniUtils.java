/*
 * Keeps one shared instance whose native methods pass data into the library loaded in the static
 * block. That data is accelerometer and gyroscope samples with two timestamps, GPS and Wi-Fi
 * fixes, link info, route ids, tunnel points and flags, order and navigation values, and
 * start/stop commands. The Java class holds no state of its own. Touching INSTANCE or any method
 * first runs the static block, so the library is loaded before the first native call can run.
 */
package com.didi.flp.v3.jni;

import android.location.Location;

import androidx.annotation.Keep;

import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public final class JniUtils {
    public static final JniUtils INSTANCE;

    private JniUtils() {
    }

    @Keep
    public final native void initWrapper(int mode, boolean firstOption, boolean secondOption);

    @Keep
    public final native void lostESKF();

    @Keep
    public final native void setDeviceModel(@NonNull String deviceModel);

    @Keep
    public final native void setNaviStop(int naviStop);

    @Keep
    public final native void setOrderId(int orderState, @NonNull String orderId);

    @Keep
    public final native void setTunnelGeoPoints(@NonNull GeoPoint[] geoPoints);

    @Keep
    public final native void startVDR();

    @Keep
    public final native void stopVDR();

    @Keep
    public final native void updateAcceleration(@NonNull float[] values, long timestamp, long elapsedTime);

    @Keep
    public final native void updateGps(@NonNull Location location, boolean flag);

    @Keep
    public final native void updateGyroscope(@NonNull float[] values, long timestamp, long elapsedTime);

    @Keep
    public final native void updateMM(@NonNull VDRLinkInfo linkInfo);

    @Keep
    public final native void updateRgBytes(@Nullable byte[] bytes, int length);

    @Keep
    public final native void updateRouteIds(@Nullable long[] routeIds, long routeId);

    @Keep
    public final native int updateToken(@NonNull String token);

    @Keep
    public final native void updateTunnelFlag(int tunnelFlag);

    @Keep
    public final native void updateWifiLocation(@NonNull DidiWifiLocation wifiLocation);

    static {
        // The instance is created before loadLibrary runs. If loading throws, class initialization
        // fails as a whole, and later uses of JniUtils in the process get NoClassDefFoundError
        // instead of a usable instance.
        JniUtils jniUtils = new JniUtils();
        INSTANCE = jniUtils;
        System.loadLibrary("didi_loc_flp_v3");
    }
}
