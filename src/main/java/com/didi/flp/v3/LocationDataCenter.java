/*
 * Feeds IMU samples, GPS fixes and a token into native code through JniUtils, and writes a log
 * line for each sample or fix. One lazily built sensor listener is registered and removed through
 * the singleton. Its three-argument accelerometer, gyroscope and uncalibrated-gyroscope callbacks
 * post each sample to the ESKF work-thread dispatcher, and write the log line on the calling
 * thread. GPS fixes and token updates are posted through that same dispatcher, so every JNI call
 * made here runs from a dispatcher task. Before a fix goes to native code, its time is rewritten
 * as wall-clock milliseconds.
 */
package com.didi.flp.v3;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;


import com.didi.flp.utils.StringUtils;
import com.didi.flp.v3.jni.JniUtils;
import com.didi.vdr.VDRSensorManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import sensorlog.SensorLogger;

/**
 * 负责调用LocationDataCenter流程
 */
public final class LocationDataCenter {

    /**
     * The only instance; the constructor is private, and the listener methods use it to reach the
     * cached listener.
     */
    public static final LocationDataCenter INSTANCE = new LocationDataCenter();
    /**
     * kotlin lazy builds the listener on first use and returns that same object afterwards, so the
     * object removed in stopIMUListener is the one registered in startIMUListener.
     */
    private static final Lazy mVDRSensorListener$delegate = kotlin.LazyKt.lazy(new Function0<VDRSensorManager.VDRSensorListener>() {
        @NonNull
        @Override
        public final VDRSensorManager.VDRSensorListener invoke() {
            // The two-argument and one-argument overloads are empty, so their samples are dropped;
            // only the three-argument overloads below forward data.
            return new VDRSensorManager.VDRSensorListener() {
                @Override
                public void onSensorAccChanged(@Nullable float[] values) {
                }

                @Override
                public void onSensorGyroChanged(@Nullable float[] values) {
                }

                @Override
                public void onSensorGyroUncalChanged(@Nullable float[] values, long localTimeMills) {
                }

                @Override
                public void onSensorPresChanged(@Nullable float[] values) {
                }

                @Override
                public void onSensorMagChanged(@Nullable float[] values) {
                }

                @Override
                public void onSensorMagChanged(@Nullable float[] values, long localTimeMills) {
                }

                @Override
                public void onSensorGyroChanged(@Nullable float[] values, long localTimeMills) {
                }

                @Override
                public void onSensorPresChanged(@Nullable float[] values, long localTimeMills) {
                }

                @Override
                public void onSensorAccChanged(@NonNull float[] acc, long localTimeMills) {
                }

                // The sample is queued for native code, but the log line is written at once on the
                // sensor thread, so log order can run ahead of native processing.
                @Override
                public void onSensorAccChanged(@NonNull final float[] acc, final long localTimeMills, final long timeStampMs) {
                    VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                        @Override
                        public final void run() {
                            JniUtils.INSTANCE.updateAcceleration(acc, localTimeMills, timeStampMs);
                        }
                    });
                    // Log fields: sensor local time, the three axes, wall-clock time at logging,
                    // then the sample timestamp.
                    SensorLogger.instance.write(new StringBuilder("TYPE_GPS_SENSOR ").append(SensorLogger.dateFormat.format(new Date())).append(" acc,").append(localTimeMills).append(",").append(acc[0]).append(",").append(acc[1]).append(",").append(acc[2]).append(",").append(System.currentTimeMillis()).append(",").append(timeStampMs).toString());

                }

                @Override
                public void onSensorGyroChanged(@NonNull final float[] gyro, final long localTimeMills, final long timeStampMs) {

                    VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                        @Override
                        public final void run() {
                            JniUtils.INSTANCE.updateGyroscope(gyro, localTimeMills, timeStampMs);
                        }
                    });
                    SensorLogger.instance.write(new StringBuilder("TYPE_GPS_SENSOR ").append(SensorLogger.dateFormat.format(new Date())).append(" gyr,").append(localTimeMills).append(",").append(gyro[0]).append(",").append(gyro[1]).append(",").append(gyro[2]).append(",").append(System.currentTimeMillis()).append(",").append(timeStampMs).toString());

                }

                // Uncalibrated readings go to the same updateGyroscope call as calibrated ones, so
                // native code cannot tell them apart; only the log tag "gyrUncal" differs.
                @Override
                public void onSensorGyroUncalChanged(@NonNull final float[] gyro, final long localTimeMills, final long timeStampMs) {
                    VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                        @Override
                        public final void run() {
                            JniUtils.INSTANCE.updateGyroscope(gyro, localTimeMills, timeStampMs);
                        }
                    });
                    SensorLogger.instance.write(new StringBuilder("TYPE_GPS_SENSOR ").append(SensorLogger.dateFormat.format(new Date())).append(" gyrUncal,").append(localTimeMills).append(",").append(gyro[0]).append(",").append(gyro[1]).append(",").append(gyro[2]).append(",").append(System.currentTimeMillis()).append(",").append(timeStampMs).toString());

                }
            };
        }
    });

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private LocationDataCenter() {
    }

    private final VDRSensorManager.VDRSensorListener getMVDRSensorListener() {
        return (VDRSensorManager.VDRSensorListener) mVDRSensorListener$delegate.getValue();
    }

    /**
     * 启动IMU监听
     * @return 是否注册监听成功
     */
    public final boolean startIMUListener() {
        boolean started;
        try {
            // Any Throwable from registration, not just exceptions, is caught and reported as
            // false instead of reaching the caller.
            VDRSensorManager.getInstance().requestListenSensor(INSTANCE.getMVDRSensorListener());
            started = true;
        } catch (Throwable ignored) {
            started = false;
        }

        return started;
    }

    /**
     * 停止IMU监听
     */
    public final void stopIMUListener() {
        // Unlike start, a failure here is not caught and reaches the caller.
        VDRSensorManager.getInstance().removeListenSensor(INSTANCE.getMVDRSensorListener());
    }

    /**
     * 接受GPS数据
     */
    public final void updateGps(@NonNull final Location location) {
        // Conversion, native call and logging all run later on the dispatcher, so the caller's
        // Location is changed asynchronously.
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override
            public final void run() {

                long fixTime;
                // 将定位的elapsedRealtime换算为当前系统时间
                if (location.getElapsedRealtimeNanos() > 0L) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The fix's age is kept and moved onto the wall clock, e.g. now 1,000,000 ms,
                    // elapsedRealtime 50,000 ms, fix elapsed 49,800,000,000 ns (49,800 ms) gives
                    // 1,000,000 + 49,800 - 50,000 = 999,800, a fix 200 ms old.
                    fixTime = currentTimeMillis + location.getElapsedRealtimeNanos() / 1000000L - SystemClock.elapsedRealtime();
                } else {
                    // When the fix carries no positive elapsed time, the fix time falls back to the
                    // moment this task runs, not to the moment the fix was received.
                    fixTime = System.currentTimeMillis();
                }

                // Must come before JniUtils.updateGps so native code gets the converted time; it
                // also changes the caller's Location object.
                location.setTime(fixTime);
                // The vertical, bearing and speed accuracy getters used in the longer log line
                // need Android O.
                boolean isAtLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                // The version flag goes to native code too, so it can tell whether the O-only
                // accuracy fields are present.
                JniUtils.INSTANCE.updateGps(location, isAtLeastO);
                StringBuilder sb = new StringBuilder();
                sb.append("[updateGpsToJNI] => ");
                sb.append(fixTime);
                sb.append(',');
                // After setTime this prints the same value as fixTime.
                sb.append(location.getTime());
                sb.append(',');
                sb.append(location.getLongitude());
                sb.append(',');
                sb.append(location.getLatitude());
                sb.append(',');
                sb.append(location.getAltitude());
                sb.append(',');
                sb.append(location.getAccuracy());
                sb.append(',');
                sb.append(location.getBearing());
                sb.append(',');
                sb.append(location.getSpeed());
                sb.append(',');
                sb.append(location.getProvider());
                sb.append(',');
                Bundle extras = location.getExtras();
                // Bundle.getInt returns 0 when the key is absent, so a missing count logs 0, while
                // missing extras log "null".
                sb.append(extras != null ? Integer.valueOf(extras.getInt("didi_fix_satellite_num")) : null);
                StringUtils.logForUploadUGC(sb.toString());
                // Both branches write the same fields; the O branch adds vertical, bearing and
                // speed accuracy at the end.
                if (isAtLeastO) {
                    SensorLogger logger = SensorLogger.instance;
                    if (logger != null) {
                        logger.write(new StringBuilder("TYPE_GPS_SENSOR ").append(SensorLogger.dateFormat.format(new Date())).append(" gps,").append(",").append(fixTime).append(",").append(location.getLongitude()).append(",").append(location.getLatitude()).append(",").append(location.getAltitude()).append(",").append(location.getAccuracy()).append(",").append(location.getBearing()).append(",").append(location.getSpeed()).append(",").append(location.getElapsedRealtimeNanos()).append(",").append(location.getTime()).append(",").append(location.getProvider()).append(",").append(extras != null ? Integer.valueOf(extras.getInt("didi_fix_satellite_num")) : null).append(",").append(location.getVerticalAccuracyMeters()).append(",").append(location.getBearingAccuracyDegrees()).append(",").append(location.getSpeedAccuracyMetersPerSecond()).toString());
                    }
                } else {
                    SensorLogger logger = SensorLogger.instance;
                    if (logger != null) {
                        logger.write(new StringBuilder("TYPE_GPS_SENSOR ").append(SensorLogger.dateFormat.format(new Date())).append(" gps,").append(",").append(fixTime).append(",").append(location.getLongitude()).append(",").append(location.getLatitude()).append(",").append(location.getAltitude()).append(",").append(location.getAccuracy()).append(",").append(location.getBearing()).append(",").append(location.getSpeed()).append(",").append(location.getElapsedRealtimeNanos()).append(",").append(location.getTime()).append(",").append(location.getProvider()).append(",").append(extras != null ? Integer.valueOf(extras.getInt("didi_fix_satellite_num")) : null).toString());
                    }
                }

            }
        });
    }

    /**
     * 更新token，并通过callBack回传JNI返回的结果
     */
    public final void updateToken(@NonNull final String token, @NonNull final Function1<? super Integer, Unit> callBack) {

        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override
            public final void run() {
                // The callback, and the native result passed to it, run on the dispatcher task,
                // not on the thread that called updateToken.
                Function1 listener = callBack;
                if (listener != null) {
                    JniUtils jniUtils = JniUtils.INSTANCE;
                    String currentToken = token;
                    // The Integer from native code is handed straight to the callback and is not
                    // checked or kept here.
                    listener.invoke(jniUtils.updateToken(currentToken));
                }

            }
        });
    }

}
