package app.photo;

import android.text.TextUtils;

import com.velvavan.tec.app.MyApp;

import photo.DeviceIdUtils;

/** Keeps the device identifiers the OAID SDK reports, then tells the screen that waits for them. */
public final class AppInitializer implements OaidInitializer.Callback {

    public InitListener listener;

    public static final class Holder {
        public static final AppInitializer INSTANCE = new AppInitializer();
    }

    public interface InitListener extends OaidInitializer.Callback {
    }

    /** An all-zero OAID counts as none: the device id then comes from the device itself. */
    @Override
    public void onIdsValid(String oaid) {
        String deviceId;
        if (!TextUtils.isEmpty(oaid) && !"00000000-0000-0000-0000-000000000000".equals(oaid)
                && !"00000000000000000000000000000000".equals(oaid)) {
            SpUtils.putString("oaid", oaid);
            deviceId = DeviceIdUtils.getDeviceIdFromOaid(oaid);
        } else {
            SpUtils.putString("oaid", "");
            deviceId = DeviceIdUtils.getDeviceId(MyApp.instance);
        }
        SpUtils.putString("device_id", deviceId);
        LogUtils.info("AppInitializer", "onIdsValid: device_id=" + deviceId);
        if (listener != null) {
            listener.onIdsValid(oaid);
        }
    }
}
