/*
 * Counts accelerometer and gyroscope samples in static counters and reports received against
 * expected counts under OG_SENSOR_INTERRUPTION, adding device, order and driver-state context.
 * Callers bump the counters once per sample. uploadAccGyroRealExceptNumber reports once a
 * 15-minute window has passed, using fixed expectations. The InDisableSensor variant reports the
 * partial window against a count derived from elapsed time. Both share lastOmegaUploadTime, where
 * 0 means no window is open, and both reset the counters after reporting.
 */
package com.didi.vdr.omegautils;

import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRSensorTraceManager;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.SdkInfoFacade;

import java.util.HashMap;

public class SensorDataOmegaUtils {

    public final static String OG_SENSOR_INTERRUPTION = "pub_sensor_interruption_bt";
    /**
     * Start of the current counting window in milliseconds; 0 means no window has been opened.
     */
    public static long lastOmegaUploadTime;

    public static final String OG_SENSOR_REGISTER_STATUS = "pub_sensor_register_failed_bt";

    /**
     * 90000 matches EXCEPT_SENSOR_FREQUENCY of 100 samples per second over the 900 s window.
     */
    public static int accExpectNumber = 90000;//15分钟
    public static int gyroExpectNumber = 90000;
    public static int accRealNumber;
    public static int gyroRealNumber;
    public static final long OG_UPLOAD_SAMPLE_TIME_MS = 15 * 60 * 1000;//上传间隔,15分钟

    /**
     * Expected samples per second, used to scale the expectation for a partial window.
     */
    public static long EXCEPT_SENSOR_FREQUENCY = 100;

    public static void resetSensorRealNumber() {
        accRealNumber = 0;
        gyroRealNumber = 0;
    }

    public static void uploadAccGyroRealExceptNumber(long now) {
        // The first call only opens the window. Counters are not reset here, so anything counted
        // earlier is included in the first report.
        if (lastOmegaUploadTime == 0L) {
            lastOmegaUploadTime = now;
        } else {
            long delta = now - lastOmegaUploadTime;
            // The ratio divides by the fixed 90000 even when more than 15 minutes have passed, so
            // 45000 acc samples give 0.5 regardless of the actual delay.
            if (delta >= OG_UPLOAD_SAMPLE_TIME_MS) {
                float expectAccTmp = (float) accRealNumber / accExpectNumber;
                float expectGyroTmp = (float) gyroRealNumber / gyroExpectNumber;
                HashMap<String, Object> map = new HashMap<>();
                map.put("android_acc_real_expect", accRealNumber + "," + accExpectNumber);
                map.put("android_gyro_real_expect", gyroRealNumber + "," + gyroExpectNumber);
                map.put("android_acc_real_ratio_expect", String.valueOf(expectAccTmp));
                map.put("android_gyro_real_ratio_expect", String.valueOf(expectGyroTmp));
                map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                map.put("order_id", VDRSensorTraceManager.mOrderId);
                map.put("driver_state", VDRSensorTraceManager.mDriverState);
                map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                ExtendedTracker.recordMap(OG_SENSOR_INTERRUPTION, map);
                // now must come from the same clock as System.currentTimeMillis, because the
                // disable variant measures elapsed time from this stored value.
                lastOmegaUploadTime = now;
                resetSensorRealNumber();
            }
        }
    }

    public static void uploadAccGyroRealExceptNumberInDisableSensor() {
        if (lastOmegaUploadTime != 0) {
            // The expectation scales with elapsed time: 30000 ms at 100 per second gives 3000.
            long expectNumber = EXCEPT_SENSOR_FREQUENCY * (System.currentTimeMillis() - lastOmegaUploadTime) / 1000;
            // Under 10 ms elapsed the integer result is 0. In that case nothing is sent, and the
            // window and counters are kept.
            if (expectNumber > 0) {
                float expectAccTmp = (float) accRealNumber / expectNumber;
                float expectGyroTmp = (float) gyroRealNumber / expectNumber;
                HashMap<String, Object> map = new HashMap<>();
                map.put("android_acc_real_expect", accRealNumber + "," + expectNumber);
                map.put("android_gyro_real_expect", gyroRealNumber + "," + expectNumber);
                map.put("android_acc_real_ratio_expect", String.valueOf(expectAccTmp));
                map.put("android_gyro_real_ratio_expect", String.valueOf(expectGyroTmp));
                map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                map.put("order_id", VDRSensorTraceManager.mOrderId);
                map.put("driver_state", VDRSensorTraceManager.mDriverState);
                map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                ExtendedTracker.recordMap(OG_SENSOR_INTERRUPTION, map);

                // Clears the window instead of restarting it, so the next periodic call only
                // reopens the window without reporting.
                lastOmegaUploadTime = 0;
                resetSensorRealNumber();
            }
        }
    }

    public static void uploadOmega(String omegaKey, HashMap<String, Object> map) {
        // Sends only when this switch is on; otherwise the map is dropped.
        if (VDRApolloProxy.isEskfOmegaUpload()) {
            ExtendedTracker.recordMap(omegaKey, map);
        }
    }

    public static void accRealNumberCount() {
        accRealNumber++;
    }

    public static void gyroRealNumberCount() {
        gyroRealNumber++;
    }

}
