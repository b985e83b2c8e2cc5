/*
 * Singleton that registers the device's motion and environment sensors with Android's
 * SensorManager and passes each reading on to a set of VDRSensorListener objects. The first
 * requestListenSensor call registers the sensors. Removing the last listener unregisters them all
 * and resets the per-sensor timing. init must run first, so that a Context is present and events
 * are delivered on the worker Handler. Every sensor event feeds two paths: a timestamped path that
 * runs accelerometer and gyroscope samples through VDRSensorDownSampling, and a rate-limited path
 * that appends the microseconds since the last forwarded sample as a fourth value. Flags read from
 * VDRApolloProxy decide which sensors are tried and whether results go to SensorDataOmegaUtils.
 */
package com.didi.vdr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didi.vdr.omegautils.SensorDataOmegaUtils;
import com.fenrano.api.Logger4;
import com.fenrano.api.SdkInfoFacade;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Callers reach the single instance through getInstance and control sensor registration only
 * indirectly, by adding and removing listeners.
 */
public class VDRSensorManager {
    /**
     * Internal codes that notifySensorChangedListeners uses to pick a listener method; they are
     * not Android Sensor.TYPE values.
     */
    private final static int ACC = 0;
    private final static int GYRO = 1;
    private final static int PRES = 2;
    private final static int MAG = 3;
    /**
     * Read once when the class loads. This is the gap in microseconds that must be exceeded before
     * the rate-limited path forwards again; zero or below forwards every sample after the first.
     * With 10000 and events 5000 µs apart, the deltas are 5000, 10000 and then 15000, so only
     * every third event is forwarded.
     */
    private final static long SENSOR_FREQUENCY_MIN_US = VDRApolloProxy.getSensorMinFrequencyUS();
    private SensorManager mSensorManager;
    private Context mContext;
    // 50Hz
    private int mSensorDelay = 20000;

    /**
     * The single-array methods receive the four-element arrays from the rate-limited path. In the
     * overloads with two time arguments, the shown callers pass the estimated wall-clock event
     * time first and the raw boot-clock event timestamp in milliseconds second.
     */
    public interface VDRSensorListener {
        void onSensorAccChanged(float[] values);

        void onSensorGyroChanged(float[] values);

        void onSensorPresChanged(float[] values);

        void onSensorMagChanged(float[] values);

        void onSensorAccChanged(float[] values, long timestamp);

        void onSensorAccChanged(float[] values, long systemTime, long eventTime);

        void onSensorGyroChanged(float[] values, long timestamp);

        void onSensorGyroChanged(float[] values, long systemTime, long eventTime);

        void onSensorGyroUncalChanged(float[] values, long timestamp);

        void onSensorGyroUncalChanged(float[] values, long systemTime, long eventTime);

        void onSensorPresChanged(float[] values, long timestamp);

        void onSensorMagChanged(float[] values, long timestamp);
    }

    /**
     * A copy-on-write set lets the handler thread iterate while other threads add or remove
     * listeners without a ConcurrentModificationException, and it ignores duplicate listeners.
     */
    private final CopyOnWriteArraySet<VDRSensorListener> mListeners = new CopyOnWriteArraySet<>();

    /**
     * Boot-clock timestamps in microseconds (event.timestamp / 1000) of the last sample forwarded
     * on the rate-limited path; 0 means no sample has been seen since the last start. Calibrated
     * and uncalibrated variants of a sensor share one field.
     */
    private long mLastAccelerationTimeUS = 0;
    private long mLastGyroscopeTimeUs = 0;
    private long mLastPressureTimeUs = 0;
    private long mLastMagneticTimeUs = 0;

    /**
     * Holder idiom: the JVM initialises sInstance when getInstance first touches this class, and
     * class initialisation is thread-safe.
     */
    public static class InstanceHolder {
        /**
         * The singleton keeps the Context passed to init in mContext for as long as the process
         * lives, which this lint suppression acknowledges.
         */
        @SuppressLint("StaticFieldLeak")
        public static final VDRSensorManager sInstance = new VDRSensorManager();

        private InstanceHolder() {

        }
    }

    /**
     * Set in init and passed to every registerListener call, so sensor callbacks run on that
     * handler's thread.
     */
    private volatile Handler mWorkHandler = null;
    /**
     * Single Android listener registered for every sensor type; it dispatches on
     * event.sensor.getType().
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The do/while(false) lets each guard break out and skip both the dispatch and the
            // final upload. eventTime shifts the boot-clock timestamp onto the wall clock: with a
            // wall clock of 1,700,000 ms and an event 20,000,000 ns older than
            // elapsedRealtimeNanos, eventTime is 1,700,000 − 20 = 1,699,980.
            do {
                if (event == null) break;
                if (event.values == null) break;
                // Pressure needs one value and every other sensor type needs three, because those
                // indices are read below. Shorter events are dropped, and the break also skips the
                // upload at the end.
                if (event.values.length < (event.sensor.getType() == Sensor.TYPE_PRESSURE ? 1 : 3)) break;
                // 系统时间
                long systemTime = System.currentTimeMillis();
                // 事件发生时间
                long eventTime = systemTime + (event.timestamp - SystemClock.elapsedRealtimeNanos()) / 1000000;
                /**
                 * 加速度事件
                 */
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Works on a copy, because the framework keeps ownership of the SensorEvent
                    // and its values array.
                    float[] tmpAcc = event.values.clone();
                    // Raw arrivals are counted before downsampling, and only when the flag is on.
                    if(VDRApolloProxy.isOnlyOpenESKFToFlp()){
                        SensorDataOmegaUtils.accRealNumberCount();
                    }
                    // A true result means a downsampled sample is ready in
                    // VDRSensorDownSampling.acc_, which the listeners then receive. A false result
                    // means nothing goes to the timestamped path for this event.
                    boolean isDownSampling = VDRSensorDownSampling.accDownSampling(tmpAcc,eventTime);
                    if(isDownSampling){
                        for (VDRSensorListener listener : mListeners) {
                            listener.onSensorAccChanged(VDRSensorDownSampling.acc_,eventTime);
                            // event.timestamp is in boot-clock nanoseconds, so dividing by
                            // 1,000,000 gives milliseconds since boot.
                            listener.onSensorAccChanged(VDRSensorDownSampling.acc_,eventTime,event.timestamp / 1000000);
                        }
                    }

                    // 传感器上报频率下限
                    if (mLastAccelerationTimeUS != 0) {
                        long currTimeUs = event.timestamp / 1000;
                        // The delta is measured from the last forwarded sample, not the last
                        // received one, so skipped events add to the next delta.
                        long deltaTimeUs = currTimeUs - mLastAccelerationTimeUS;
                        //有可能不上报加速度，如不满足条件则不回调
                        if (SENSOR_FREQUENCY_MIN_US <= 0 || deltaTimeUs > SENSOR_FREQUENCY_MIN_US) {
                            // The delta is stored as a float, which holds integers exactly only up
                            // to 2^24, so gaps up to 16,777,216 µs (about 16.8 s) survive exactly.
                            float[] value = new float[]{tmpAcc[0], tmpAcc[1], tmpAcc[2], deltaTimeUs};
                            notifySensorChangedListeners(value, ACC);
                            // The stamp moves only when a sample is forwarded; otherwise the
                            // 5000/10000/15000 example above would never pass the limit.
                            mLastAccelerationTimeUS = event.timestamp / 1000;
                        }
                    } else {
                        // The first sample after start only sets the reference time and is not
                        // forwarded on the rate-limited path, because no delta exists yet.
                        mLastAccelerationTimeUS = event.timestamp / 1000;
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED){
                    // Uncalibrated accelerometer events are handled only when the flag is on, the
                    // only mode in which enableVDRSensor registers that sensor. They use the same
                    // acceleration path and timestamp as the calibrated accelerometer.
                    if(VDRApolloProxy.isOnlyOpenESKFToFlp()){
                        // Android's uncalibrated accelerometer reports six values (axes plus
                        // bias); only indices 0 to 2 are used below.
                        float[] tmpAcc = event.values.clone();
                        SensorDataOmegaUtils.accRealNumberCount();
                        boolean isDownSampling = VDRSensorDownSampling.accDownSampling(tmpAcc,eventTime);
                        if(isDownSampling){
                            for (VDRSensorListener listener : mListeners) {
                                listener.onSensorAccChanged(VDRSensorDownSampling.acc_,eventTime);
                                listener.onSensorAccChanged(VDRSensorDownSampling.acc_,eventTime,event.timestamp / 1000000);
                            }
                        }


                        // 传感器上报频率下限
                        if (mLastAccelerationTimeUS != 0) {
                            long currTimeUs = event.timestamp / 1000;
                            long deltaTimeUs = currTimeUs - mLastAccelerationTimeUS;
                            //有可能不上报加速度，如不满足条件则不回调
                            if (SENSOR_FREQUENCY_MIN_US <= 0 || deltaTimeUs > SENSOR_FREQUENCY_MIN_US) {
                                float[] value = new float[]{tmpAcc[0], tmpAcc[1], tmpAcc[2], deltaTimeUs};
                                notifySensorChangedListeners(value, ACC);
                                mLastAccelerationTimeUS = event.timestamp / 1000;
                            }
                        } else {
                            mLastAccelerationTimeUS = event.timestamp / 1000;
                        }
                    }

                }
                /**
                 * 陀螺仪事件
                 *
                 */
                else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    // Same two paths as the accelerometer, with gyroDownSampling and
                    // VDRSensorDownSampling.gyro_.
                    float[] tmpGyro = event.values.clone();
                    if(VDRApolloProxy.isOnlyOpenESKFToFlp()){
                        SensorDataOmegaUtils.gyroRealNumberCount();
                    }
                    boolean isDownSampling = VDRSensorDownSampling.gyroDownSampling(tmpGyro,eventTime);
                    if(isDownSampling){
                        for (VDRSensorListener listener : mListeners) {
                            listener.onSensorGyroChanged(VDRSensorDownSampling.gyro_,eventTime);
                            listener.onSensorGyroChanged(VDRSensorDownSampling.gyro_,eventTime,event.timestamp / 1000000);
                        }
                    }

                    // 传感器上报频率下限
                    if (mLastGyroscopeTimeUs != 0) {
                        // The calibrated and uncalibrated gyroscope branches share
                        // mLastGyroscopeTimeUs, so the rate limit applies to gyroscope events of
                        // either kind.
                        long currTimeUs = event.timestamp / 1000;
                        long deltaTimeUs = currTimeUs - mLastGyroscopeTimeUs;
                        if (SENSOR_FREQUENCY_MIN_US <= 0 || deltaTimeUs > SENSOR_FREQUENCY_MIN_US) {
                            float[] value = new float[]{tmpGyro[0], tmpGyro[1], tmpGyro[2], deltaTimeUs};
                            notifySensorChangedListeners(value, GYRO);
                            mLastGyroscopeTimeUs = event.timestamp / 1000;
                        }
                    } else {
                        mLastGyroscopeTimeUs = event.timestamp / 1000;
                    }
                }
                else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {                    float[] tmpGyro = event.values.clone();
                    // Uncalibrated gyroscope samples go through the same downsampler, but on the
                    // timestamped path they reach onSensorGyroUncalChanged. On the rate-limited
                    // path they still use the GYRO code and onSensorGyroChanged.
                    if(VDRApolloProxy.isOnlyOpenESKFToFlp()){
                        SensorDataOmegaUtils.gyroRealNumberCount();
                    }
                    // 降采样
                    boolean isDownSampling = VDRSensorDownSampling.gyroDownSampling(tmpGyro,eventTime);
                    if(isDownSampling){
                        for (VDRSensorListener listener : mListeners) {
                            listener.onSensorGyroUncalChanged(VDRSensorDownSampling.gyro_,eventTime);
                            listener.onSensorGyroUncalChanged(VDRSensorDownSampling.gyro_,eventTime,event.timestamp / 1000000);
                        }
                    }

                    // 传感器上报频率下限
                    if (mLastGyroscopeTimeUs != 0) {
                        long currTimeUs = event.timestamp / 1000;
                        long deltaTimeUs = currTimeUs - mLastGyroscopeTimeUs;
                        if (SENSOR_FREQUENCY_MIN_US <= 0 || deltaTimeUs > SENSOR_FREQUENCY_MIN_US) {
                            float[] value = new float[]{tmpGyro[0], tmpGyro[1], tmpGyro[2], deltaTimeUs};
                            notifySensorChangedListeners(value, GYRO);
                            mLastGyroscopeTimeUs = event.timestamp / 1000;
                        }
                    } else {
                        mLastGyroscopeTimeUs = event.timestamp / 1000;
                    }
                }

                /**
                 * 大气压事件
                 */
                else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                    // Pressure is not downsampled: every pressure event reaches
                    // onSensorPresChanged with its eventTime.
                    float[] tmpPressure = event.values.clone();
                    // 回调大气压
                    for (VDRSensorListener listener : mListeners) {
                        listener.onSensorPresChanged(tmpPressure,eventTime);
                    }
                    // 传感器上报频率下限
                    if (mLastPressureTimeUs != 0) {
                        long currTimeUs = event.timestamp / 1000;
                        long deltaTimeUs = currTimeUs - mLastPressureTimeUs;
                        if (SENSOR_FREQUENCY_MIN_US <= 0 || deltaTimeUs > SENSOR_FREQUENCY_MIN_US) {
                            // 大气压只有一个分量，其余补0
                            float[] value = new float[]{tmpPressure[0], 0.0f, 0.0f, deltaTimeUs};
                            notifySensorChangedListeners(value, PRES);
                            mLastPressureTimeUs = event.timestamp / 1000;
                        }
                    } else {
                        mLastPressureTimeUs = event.timestamp / 1000;
                    }
                }

                /**
                 * 磁力计事件
                 */
                else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    float[] tmpMagnetic = event.values;
                    // Magnetometer events also skip downsampling and reach every listener on each
                    // event.
                    for (VDRSensorListener listener : mListeners) {
                        listener.onSensorMagChanged(tmpMagnetic,eventTime);
                    }
                    // 传感器上报频率下限
                    if (mLastMagneticTimeUs != 0) {
                        long currTimeUs = event.timestamp / 1000;
                        long deltaTimeUs = currTimeUs - mLastMagneticTimeUs;
                        if (SENSOR_FREQUENCY_MIN_US <= 0 || deltaTimeUs > SENSOR_FREQUENCY_MIN_US) {
                            float[] value = new float[]{tmpMagnetic[0], tmpMagnetic[1], tmpMagnetic[2], deltaTimeUs};
                            notifySensorChangedListeners(value, MAG);
                            mLastMagneticTimeUs = event.timestamp / 1000;
                        }
                    } else {
                        mLastMagneticTimeUs = event.timestamp / 1000;
                    }
                }
                // Runs after every event that passed the guards above, whatever its type, when
                // both flags are on.
                if(VDRApolloProxy.isOnlyOpenESKFToFlp() && VDRApolloProxy.isEskfOmegaUpload()){
                    SensorDataOmegaUtils.uploadAccGyroRealExceptNumber(eventTime);
                }
            } while (false);
        }

        // Accuracy changes are ignored.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * An empty list from getSensorList means the device has no sensor of that type. Checking this
     * before getDefaultSensor avoids registering with a missing sensor in the branches that check.
     */
    private boolean hasSensor(int sensorType) {
        List<Sensor> sensors = mSensorManager.getSensorList(sensorType);
        return sensors != null && !sensors.isEmpty();
    }

    /**
     * Sends a rate-limited four-element array to the single-array method that matches the internal
     * code; unknown codes reach no listener.
     */
    private void notifySensorChangedListeners(float[] value, int sensorType) {
        for (VDRSensorListener listener : mListeners) {
            switch (sensorType) {
                case ACC:
                    listener.onSensorAccChanged(value);
                    break;

                case GYRO:
                    listener.onSensorGyroChanged(value);
                    break;

                case PRES:
                    listener.onSensorPresChanged(value);
                    break;

                case MAG:
                    listener.onSensorMagChanged(value);
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Unregistering the single shared listener detaches it from every sensor it was registered for
     * in one call.
     */
    private void disableAllSensor() {
            mSensorManager.unregisterListener(sensorListener);
            if(VDRApolloProxy.isOnlyOpenESKFToFlp() && VDRApolloProxy.isEskfOmegaUpload()){
                SensorDataOmegaUtils.uploadAccGyroRealExceptNumberInDisableSensor();
            }
    }

    /**
     * Returns whether registration succeeded, and the rule differs by mode. With the flag on,
     * success needs the accelerometer or the gyroscope. Without it, the accelerometer is required,
     * plus the magnetometer or a gyroscope. A device with only a gyroscope therefore succeeds in
     * the first mode and fails in the second.
     */
    private boolean enableVDRSensor() {
        if (VDRApolloProxy.isOnlyOpenESKFToFlp()){
            // Collects one status entry per sensor for the uploadOmega call that ends every path
            // of this mode.
            HashMap<String,Object> tmpParams = new HashMap<>();
            try{
                boolean isEnableAccSensor = false;
                // step1:加速度
                if (hasSensor(Sensor.TYPE_ACCELEROMETER)) {
                   boolean accSensorRegisterSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), mSensorDelay, mWorkHandler);
                   if(accSensorRegisterSuccess){
                       isEnableAccSensor = true;
                       tmpParams.put("android_acc_register_status","android_acc_register_success");
                   }else{
                       tmpParams.put("android_acc_register_status","android_acc_register_failed");
                   }
                }else{
                    tmpParams.put("android_acc_register_status","android_acc_register_failed");
                }

                // The uncalibrated accelerometer is tried only when the calibrated one is absent
                // or failed to register, so at most one of them is active.
                if(!isEnableAccSensor){
                    if(hasSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED)){
                        boolean unaccSensorRegisterSuccess =  mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED), mSensorDelay, mWorkHandler);
                        if(unaccSensorRegisterSuccess){
                            isEnableAccSensor = true;
                            tmpParams.put("android_acc_register_status","android_unacc_register_success");
                        }else{
                            tmpParams.put("android_acc_register_status","android_unacc_register_failed");
                        }
                    }else {
                        tmpParams.put("android_acc_register_status","android_unacc_register_failed");
                    }
                }
                // step2:陀螺仪
                boolean isEnableGyrSensor = false;
                // When the virtual-gyroscope flag is set, no gyroscope is registered and
                // isEnableGyrSensor stays false, so the accelerometer alone must succeed.
                if(!VDRApolloProxy.isVirtualGyroscopeForEskf()){
                    tmpParams.put("android_virtual_gyroscope","android_is_not_virtual_gyroscope");
                    // 陀螺仪属性配置
                    if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                        boolean gyrSensorRegisterSuccess =  mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), mSensorDelay, mWorkHandler);
                        if(gyrSensorRegisterSuccess){
                            isEnableGyrSensor = true;
                            tmpParams.put("android_gyro_register_status","android_gyro_register_success");
                        }else{
                            tmpParams.put("android_gyro_register_status","android_gyro_register_failed");
                        }

                    }else{
                        tmpParams.put("android_gyro_register_status","android_gyro_register_failed");
                    }
                    // The uncalibrated gyroscope is a fallback, tried only when the calibrated one
                    // did not register.
                    if(!isEnableGyrSensor){
                        if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                            boolean ungyrSensorRegisterSuccess =   mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED), mSensorDelay, mWorkHandler);
                            if(ungyrSensorRegisterSuccess){
                                isEnableGyrSensor = true;
                                tmpParams.put("android_gyro_register_status","android_ungyro_register_success");
                            }else {
                                tmpParams.put("android_gyro_register_status","android_ungyro_register_failed");
                            }
                        }else {
                            tmpParams.put("android_gyro_register_status","android_ungyro_register_failed");
                        }
                    }
                }else{
                    tmpParams.put("android_virtual_gyroscope","android_is_virtual_gyroscope");
                    Logger4.getInstance().printForceLog("Device is virtual gyroscope,no register" );
                    isEnableGyrSensor = false;
                }
                // step3: 磁力计
                if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                    boolean magSensorRegisterSuccess =  mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), mSensorDelay, mWorkHandler);
                    if(magSensorRegisterSuccess){
                        tmpParams.put("android_mag_register_status","android_mag_register_success");
                    }else{
                        tmpParams.put("android_mag_register_status","android_mag_register_failed");
                    }
                }else{
                    tmpParams.put("android_mag_register_status","android_mag_register_failed");
                }
                // step4: 压力计
                if (hasSensor(Sensor.TYPE_PRESSURE)) {
                    // The sampling period of 1,000,000 µs asks for about one pressure sample per
                    // second.
                    boolean presSensorRegisterSuccess =  mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 1000000, mWorkHandler);
                    if(presSensorRegisterSuccess){
                        tmpParams.put("android_pres_register_status","android_pres_register_success");
                    }else{
                        tmpParams.put("android_pres_register_status","android_pres_register_failed");
                    }
                }else{
                    tmpParams.put("android_pres_register_status","android_pres_register_failed");
                }
                // The failure report and false return happen only when both IMU sensors failed.
                // The magnetometer and pressure results do not affect the return value.
                if(!isEnableAccSensor && !isEnableGyrSensor){
                    tmpParams.put("android_imu_register_status","android_imu_register_failed");
                    tmpParams.put("device_model",SdkInfoFacade.getDeviceModelValue());
                    tmpParams.put("order_id",VDRSensorTraceManager.mOrderId);
                    tmpParams.put("driver_state",VDRSensorTraceManager.mDriverState);
                    tmpParams.put("is_back_ground",SdkInfoFacade.isProxyEnabledValue());
                    SensorDataOmegaUtils.uploadOmega("pub_sensor_register_failed_bt",tmpParams);
                    Logger4.getInstance().printForceLog("acc and gyro registration failed");
                    return false;
                }else{
                    // The success key is set only when both IMU sensors registered; with just one
                    // of them the key is left out.
                    if(isEnableAccSensor && isEnableGyrSensor){
                        tmpParams.put("android_imu_register_status","android_imu_register_success");
                    }
                    tmpParams.put("build_version_sdk_int", Build.VERSION.SDK_INT);
                    tmpParams.put("device_model",SdkInfoFacade.getDeviceModelValue());
                    tmpParams.put("order_id",VDRSensorTraceManager.mOrderId);
                    tmpParams.put("driver_state",VDRSensorTraceManager.mDriverState);
                    tmpParams.put("is_back_ground",SdkInfoFacade.isProxyEnabledValue());
                    SensorDataOmegaUtils.uploadOmega("pub_sensor_register_failed_bt", tmpParams);
                    return true;
                }
            }catch (Throwable t){
                tmpParams.put("android_imu_register_status","android_imu_register_throwable");
                tmpParams.put("device_model",SdkInfoFacade.getDeviceModelValue());
                tmpParams.put("order_id",VDRSensorTraceManager.mOrderId);
                tmpParams.put("driver_state",VDRSensorTraceManager.mDriverState);
                tmpParams.put("is_back_ground",SdkInfoFacade.isProxyEnabledValue());
                SensorDataOmegaUtils.uploadOmega("pub_sensor_register_failed_bt", tmpParams);
                Logger4.getInstance().printForceLog("enableVDRSensor Exception "+t.toString());
                return false;
            }
        }else{
            try {
                // Outside the flagged mode, failing to register the accelerometer ends
                // registration at once.
                boolean acc = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), mSensorDelay, mWorkHandler);
                if (!acc) return false;

                // 磁力计
                boolean tmp = false;
                if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                    tmp = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), mSensorDelay, mWorkHandler);
                }

                // 陀螺仪属性配置
                boolean gyr = false;
                // This mode prefers the uncalibrated gyroscope and uses the calibrated one only
                // when the device has no uncalibrated one, the reverse of the flagged order.
                if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                    gyr = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED), mSensorDelay, mWorkHandler);
                } else if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                    gyr = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), mSensorDelay, mWorkHandler);
                }
                // At least one of the magnetometer or the gyroscope must have registered; pressure
                // is optional and its result is not checked.
                if (!(tmp || gyr)) return false;
                //大气压上报间隔为一秒
                if (hasSensor(Sensor.TYPE_PRESSURE)) {
                    mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 1000000, mWorkHandler);
                }

            } catch (Throwable t) {
                Logger4.getInstance().printForceLog("enableVDRSensor Exception "+t.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the SensorManager again on each start. A missing Context, a null service or an
     * exception ends it quietly with no sensors registered.
     */
    private void start() {
        if (mContext == null) return;

        try {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager == null) return;
        } catch (Throwable t) {
            return;
        }
        boolean result = enableVDRSensor();
        Logger4.getInstance().printForceLog("Sensor start:"+result);
    }

    /**
     * The timestamps are reset after unregistering so that the next start seeds fresh reference
     * times instead of computing a delta across the stopped interval. Clearing mListeners makes
     * the next requestListenSensor call start again.
     */
    private void stop() {
        if (mContext == null) return;
        if (mSensorManager != null) {
            disableAllSensor();
            mSensorManager = null;
        }

        mListeners.clear();
        mLastAccelerationTimeUS = 0;
        mLastGyroscopeTimeUs = 0;
        mLastPressureTimeUs = 0;
        mLastMagneticTimeUs = 0;
    }

    /**
     * Must be called before the first requestListenSensor, because start returns at once while
     * mContext is null.
     */
    public void init(Context context, Handler wordker) {
        mContext = context;
        mWorkHandler = wordker;
        try{
            // Passed to registerListener as a sampling period in microseconds; 20000 µs
            // corresponds to 50 Hz. If the proxy throws, the earlier value is kept.
            mSensorDelay = VDRApolloProxy.getVDRTraceIMUSensorDelay();
            Logger4.getInstance().printForceLog("mSensorDelay:"+mSensorDelay);
        }catch (Exception e) {
            Logger4.getInstance().printForceLog(Log.getStackTraceString(e));
        }
    }


    /**
     * Synchronised with requestListenSensor so that a start and a stop do not interleave; removing
     * the last listener triggers stop.
     */
    public synchronized void removeListenSensor(VDRSensorListener sensorListener){
        mListeners.remove(sensorListener);
        if (mListeners.size() == 0) {
            stop();
        }
    }

    /**
     * Registration happens only when the set is empty; later callers are just added to it. start
     * runs before the first listener is added, so an event delivered in between reaches no
     * listener.
     */
    public synchronized void requestListenSensor(VDRSensorListener sensorListener){
        if(mListeners.size() == 0){
            start();
            mListeners.add(sensorListener);
        }else{
            try {
                if (mListeners != null) {
                    mListeners.add(sensorListener);
                    Log.i("new_vdr", "listener size " + mListeners.size());
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Always returns the same instance, created on the first call.
     */
    public static VDRSensorManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Private, so InstanceHolder is the only place an instance is made.
     */
    private VDRSensorManager() {

    }
}
