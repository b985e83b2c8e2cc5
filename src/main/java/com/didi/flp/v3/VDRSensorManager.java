/*
 * Shares one registration of the device's motion and environment sensors among many listeners. The
 * first requestListenSensor call looks up the SensorManager and registers the accelerometer,
 * magnetometer, a gyroscope and, if present, the barometer, with events delivered on the handler
 * given to init. Each event becomes an array of axis values plus the microseconds since that
 * sensor's previous event, and it is fanned out to every listener by sensor type. Removing the
 * last listener unregisters everything, drops the listeners and resets the per-sensor timestamps.
 * init must be called first, because without a context start does nothing.
 */
package com.didi.flp.v3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class VDRSensorManager {

    private VDRSensorManager() {
    }

    /**
     * The holder class means the singleton is created on the first getInstance call, following JVM
     * class-initialization rules.
     */
    public static class InstanceHolder {
        public static final VDRSensorManager sInstance = new VDRSensorManager();

        private InstanceHolder() {
        }
    }

    public static VDRSensorManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private static final long SENSOR_FREQUENCY_MIN_US = 0L;

    /**
     * Sampling period in microseconds passed to registerListener; 10,000 us is 100 Hz. It is read
     * only when sensors are registered, so a change takes effect at the next start.
     */
    private int mSensorDelay = 10000;
    private Context mContext;
    private SensorManager mSensorManager;
    private CopyOnWriteArraySet<VDRSensorListener> mListeners = new CopyOnWriteArraySet<VDRSensorListener>();

    /**
     * Last event time per sensor in microseconds. Zero means no event has been seen yet, so the
     * first event only seeds the value. stop resets all four to zero.
     */
    private long mLastAccelerationTimeUS = 0;
    private long mLastGyroscopeTimeUs = 0;
    private long mLastPressureTimeUs = 0;
    private long mLastMagneticTimeUs = 0;
    /**
     * Handler whose thread receives the sensor callbacks; it is volatile because init writes it
     * and registration reads it.
     */
    private volatile Handler mWorkHandler = null;
    private static final int ACC = 0;
    private static final int GYRO = 1;
    private static final int PRES = 2;
    private static final int MAG = 3;

    /**
     * Registers sensors in this order: the uncalibrated accelerometer (required, else false), the
     * magnetometer, the uncalibrated gyroscope or else the calibrated one, and optionally
     * pressure. It returns true only when the accelerometer and at least one of the magnetometer
     * or gyroscope registered. Any exception is logged and yields false.
     */
    private boolean enableVDRSensor() {
        try {
            boolean hasAcc = mSensorManager.registerListener(sensorListener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED),
                    mSensorDelay, mWorkHandler);
            if (!hasAcc) {
                return false;
            }
            boolean hasMag = false;
            if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                hasMag = mSensorManager.registerListener(sensorListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                        mSensorDelay, mWorkHandler);
            }

            // prefer the uncalibrated gyroscope, fall back to the calibrated one
            boolean hasGyr = false;
            if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                hasGyr = (mSensorManager.registerListener(sensorListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED),
                        mSensorDelay, mWorkHandler));
            } else if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                hasGyr = (mSensorManager.registerListener(sensorListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                        mSensorDelay, mWorkHandler));
            }

            if (!hasMag && !hasGyr) {
                return false;
            }
            // pressure is optional and sampled once per second
            if (hasSensor(Sensor.TYPE_PRESSURE)) {
                mSensorManager.registerListener(sensorListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 1000000,
                        mWorkHandler);
            }
            return true;
        } catch (Throwable e1) {
            Log.i("Sensor manager", "enableVDRSensor Exception "
                    + e1.toString());
        }

        return false;
    }

    private boolean hasSensor(int sensorType) {
        List<Sensor> list = mSensorManager
                .getSensorList(sensorType);
        return list != null && !list.isEmpty();
    }

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Null events or values are dropped. The time offset maps boot time to wall time: with
            // elapsedRealtime at 50,000 ms and an event at 49,990,000,000 ns (49,990 ms), sysTime
            // is the current wall-clock time minus 10 ms.
            if (event == null || event.values == null) {
                return;
            }
            // event timestamp is nanoseconds since boot; convert it to wall-clock milliseconds
            long sysTime = System.currentTimeMillis()
                    + (event.timestamp / 1000000) - SystemClock.elapsedRealtime();

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED) {
                float[] values = event.values;

                // The first accelerometer event only records its time. Later events carry deltaT
                // in microseconds: events at 1,000,000,000 ns and then 1,010,000,000 ns give
                // 1,010,000 - 1,000,000 = 10,000 us, stored as the fourth float.
                if (mLastAccelerationTimeUS != 0) {
                    long deltaT = event.timestamp / 1000 - mLastAccelerationTimeUS;
                    float[] vdrSensorData = new float[]{values[0], values[1], values[2], deltaT};
                    notifySensorChangedListeners(vdrSensorData,
                            ACC, sysTime, event.timestamp);
                    mLastAccelerationTimeUS = event.timestamp / 1000;
                } else {
                    mLastAccelerationTimeUS = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float[] values = event.values;

                // The calibrated and uncalibrated gyroscope branches share mLastGyroscopeTimeUs,
                // and enableVDRSensor registers only one of them.
                if (mLastGyroscopeTimeUs != 0) {
                    long deltaT = event.timestamp / 1000 - mLastGyroscopeTimeUs;
                    float[] vdrSensorData = new float[]{values[0], values[1], values[2], deltaT};
                    notifySensorChangedListeners(vdrSensorData,
                            GYRO, sysTime, event.timestamp);
                    mLastGyroscopeTimeUs = event.timestamp / 1000;
                } else {
                    mLastGyroscopeTimeUs = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                float[] values = event.values;
                if (mLastGyroscopeTimeUs != 0) {
                    long deltaT = event.timestamp / 1000 - mLastGyroscopeTimeUs;
                    float[] vdrSensorData = new float[]{values[0], values[1], values[2]
                            , deltaT
                    };
                    notifySensorChangedListeners(vdrSensorData, GYRO, sysTime, event.timestamp);
                    mLastGyroscopeTimeUs = event.timestamp / 1000;
                } else {
                    mLastGyroscopeTimeUs = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                float[] values = event.values;
                if (mLastPressureTimeUs != 0) {
                    long deltaT = event.timestamp / 1000 - mLastPressureTimeUs;
                    // Pressure keeps the same four-slot layout, with only the first reading used
                    // and the two middle slots set to zero.
                    float[] vdrSensorData = new float[]{values[0], 0, 0
                            , deltaT};
                    notifySensorChangedListeners(vdrSensorData, PRES,
                            sysTime, event.timestamp);

                    mLastPressureTimeUs = event.timestamp / 1000;
                } else {
                    mLastPressureTimeUs = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                float[] values = event.values;
                if (mLastMagneticTimeUs != 0) {
                    long deltaT = event.timestamp / 1000 - mLastMagneticTimeUs;
                    float[] vdrSensorData = new float[]{values[0], values[1], values[2],
                            deltaT};
                    notifySensorChangedListeners(vdrSensorData,
                            MAG,
                            sysTime, event.timestamp);
                    mLastMagneticTimeUs = event.timestamp / 1000;
                } else {
                    mLastMagneticTimeUs = event.timestamp / 1000;
                }
            }
        }
    };

    public interface VDRSensorListener {
        public void onSensorAccChanged(float[] data, long sysTime, long timeOfMs);

        public void onSensorGyroChanged(float[] data, long sysTime, long timeOfMs);

        public void onSensorMagChanged(float[] data);

        public void onSensorPresChanged(float[] data);
    }

    /**
     * Callers pass event.timestamp in nanoseconds, so dividing by 1,000,000 gives milliseconds
     * since boot. Iterating the copy-on-write set tolerates listeners being added or removed from
     * other threads during delivery. Pressure and magnetic listeners receive only the data array.
     */
    private void notifySensorChangedListeners(float[] data,
                                              int type, long sysTime, long timeOfUs) {
        for (VDRSensorListener listener : mListeners) {
            switch (type) {
                case ACC:
                    listener.onSensorAccChanged(data, sysTime, timeOfUs / 1000000);
                    break;
                case GYRO:
                    listener.onSensorGyroChanged(data, sysTime, timeOfUs / 1000000);
                    break;
                case PRES:
                    listener.onSensorPresChanged(data);
                    break;
                case MAG:
                    listener.onSensorMagChanged(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must run before the first requestListenSensor, because start returns without registering
     * while mContext is null.
     */
    public void init(Context context, Handler workHandler) {
        mContext = context;
        mWorkHandler = workHandler;
    }

    /**
     * Converts milliseconds to the microsecond period used by registerListener; for example, 20 ms
     * becomes 20,000 us.
     */
    public void setSensorefreshInterval(int intervalInMs) {
        mSensorDelay = intervalInMs * 1000;
    }

    /**
     * Any failure to obtain the SensorManager ends start silently and leaves the sensors
     * unregistered; the registration result is only logged.
     */
    private void start() {
        if (mContext == null) {
            return;
        }
        try {
            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager == null) {
                return;
            }
        } catch (Throwable e) {
            return;
        }
        boolean enabled = enableVDRSensor();
        Log.i("Sensor manager", "start at :" + System.currentTimeMillis() +
                " is enable : " + enabled);
    }

    /**
     * Unregisters the single shared SensorEventListener from every sensor, clears the listeners
     * and zeroes the timestamps so a later start seeds each sensor afresh. It does nothing while
     * mContext is null.
     */
    private void stop() {

        if (mContext == null) {
            return;
        }

        if (mSensorManager != null) {
            disableAllSensor();
            mSensorManager = null;
        }

        mListeners.clear();

        mLastAccelerationTimeUS = 0;
        mLastGyroscopeTimeUs = 0;
        mLastPressureTimeUs = 0;
        mLastMagneticTimeUs = 0;

        Log.i("Sensor manager", "stop at :" + System.currentTimeMillis());
    }

    private void disableAllSensor() {
        mSensorManager.unregisterListener(sensorListener);
    }

    /**
     * Synchronized with removeListenSensor so that start and stop do not interleave. Only the
     * first listener added to an empty set triggers start. Adding the same listener again has no
     * effect, because the set keeps one copy.
     */
    public synchronized void requestListenSensor(VDRSensorListener vdrSensorListener) {
        if (mListeners.size() == 0) {
            start();
            mListeners.add(vdrSensorListener);

        } else {
            try {
                if (mListeners != null) {
                    mListeners.add(vdrSensorListener);
                    Log.i("new_vdr", "listener size " + mListeners.size());
                }
            } catch (Throwable e) {
            }


        }
    }

    /**
     * The last removal triggers stop, which also clears the set. Removing a listener that is
     * absent from an empty set calls stop again, and its null SensorManager check then skips
     * unregistering.
     */
    public synchronized void removeListenSensor(VDRSensorListener vdrSensorListener) {
        mListeners.remove(vdrSensorListener);

        if (mListeners.size() == 0) {
            stop();
        }
    }

}
