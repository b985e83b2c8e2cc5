package com.didi.vdr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts for the VDR statistics.
 */
public class DeviceUtils {

    /**
     * The phone's sensors by type id, each with its name; empty without a sensor service.
     */
    public static Map<Integer, String> getSensorInfo(Context context) {
        Map<Integer, String> result = new HashMap<>();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                result.put(sensor.getType(), sensor.getName());
            }
        }
        return result;
    }
}
