package com.didi.vdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Accelerometer events reach the VDR listeners down-sampled to the 0.04 s period. */
@RunWith(RobolectricTestRunner.class)
public class VDRSensorDownSamplingTest {

    @Test
    public void accelerometerSamplesAreAveragedOverTheTwentyFiveHertzPeriod() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        List<float[]> delivered = new ArrayList<>();
        VDRSensorManager.VDRSensorListener listener = (VDRSensorManager.VDRSensorListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VDRSensorManager.VDRSensorListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (method.getName().equals("onSensorAccChanged") && args.length == 2) {
                        delivered.add(((float[]) args[0]).clone());
                    }
                    return null;
                });
        VDRSensorManager.getInstance().init(context, new Handler(Looper.getMainLooper()));
        VDRSensorManager.getInstance().requestListenSensor(listener);

        long start = SystemClock.elapsedRealtimeNanos();
        float[][] samples = {{1, 1, 1}, {2, 4, 6}, {4, 8, 12}};
        long[] offsetsMs = {0, 10, 45};
        for (int i = 0; i < samples.length; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, samples[i])
                    .setTimestamp(start + offsetsMs[i] * 1_000_000L).build());
        }
        VDRSensorManager.getInstance().removeListenSensor(listener);

        // the first sample opens the window; 10 ms later is inside it; 45 ms closes it with the mean
        assertEquals(2, delivered.size());
        assertArrayEquals(new float[]{1, 1, 1}, delivered.get(0), 0f);
        assertArrayEquals(new float[]{3, 6, 9}, delivered.get(1), 0f);
    }
}
