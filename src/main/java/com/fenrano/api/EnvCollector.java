package com.fenrano.api;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public class EnvCollector {

    private Context mContext;
    private Handler mHandler;
    private WifiManager wifiManager;
    private SensorManager mSensorManager;
    private LocationManager mLocationManager;
    private Sensor lightSensor;
    private Sensor pressureSensor;

    private boolean running;

    private long previousFixTime;
    private long fixInterval;
    private long lastFixTime;

    private long lightTime;
    private long pressureTime;

    private float lightValue;
    private float pressureValue;

    private boolean wifiConnected;
    private boolean wifiEnabled;
    private boolean gpsEnabled;
    private boolean moving;

    @SuppressLint("StaticFieldLeak")
    private static volatile EnvCollector instance;
    private static final long REFRESH_INTERVAL_MS = 20000;

    private EnvCollector(Context context) {
        // With a null context, every field keeps its default and mContext stays null.
        if (context == null) return;
        this.mContext = context.getApplicationContext();

        running = false;
        wifiConnected = false;
        wifiEnabled = false;

        gpsEnabled = false;
        moving = false;

        previousFixTime = 0;
        fixInterval = 0;
        lastFixTime =0;

        lightTime = 0;
        pressureTime = 0;

        lightValue = 0;
        pressureValue =0;

        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 入口
     */
    public static EnvCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (EnvCollector.class) {
                if (instance == null) {
                    // Only the first caller's context is used. Contexts passed later are ignored.
                    instance = new EnvCollector(context);
                }
            }
        }
        return instance;
    }

    public void start() {
        // The Handler binds to the calling thread's Looper, so start() must run on a thread that
        // has one. The first tick runs after start() returns, once wifiManager below is set.
        mHandler = new Handler();
        running = true;
        mHandler.post(loopRunnable);

        wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        try {
            // From API 34, apps targeting it must pass an export flag when registering a receiver
            // at runtime.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(wifiStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(wifiStateReceiver, intentFilter);
            }
        } catch (Exception ignored) {
        }

        LocationHub.getInstance(mContext).addLocationListener(locationListener);

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        pressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (lightSensor != null) {
            mSensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (pressureSensor != null) {
            mSensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            TraceLog.log(" Env regular loop running. ");

            // Reset first so that if the query below throws, the record carries false rather than
            // the previous tick's value.
            setWifiEnabled(false);
            setMoving(false);

            try {
                setWifiEnabled(wifiManager.isWifiEnabled());
                setGpsEnabled(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                setMoving(false);
            } catch (Exception ignored) {
            }

            long tNow = System.currentTimeMillis();

            // Readings older than the refresh interval are reported as 0
            app.wire.model.CellMeasurement.Builder builder = new app.wire.model.CellMeasurement.Builder();
            builder.timestamp = tNow;
            // Each state flag is encoded as 1 or 0 in the field named here.
            builder.rssi = isWifiEnabled() ? 1 : 0;
            builder.rsrp = isWifiConnected() ? 1 : 0;
            builder.rsrq = isGpsEnabled() ? 1 : 0;
            // The fix interval is reported only while the last fix is under 20 s old. For example,
            // fixes at 1000 and 4000 give 3000, and this is sent until 24000.
            builder.elapsed = tNow-lastFixTime > REFRESH_INTERVAL_MS ? 0 : fixInterval;
            // A reading time of 0 means no reading yet, so tNow - 0 is over the interval and 0 is
            // sent.
            builder.ta = tNow-lightTime > REFRESH_INTERVAL_MS ? 0 : (int)lightValue;
            // Scaled by 100 so the fraction survives the int cast. For example, 1013.25 becomes
            // 101325.
            builder.pci = tNow-pressureTime > REFRESH_INTERVAL_MS ? 0 : (int)(pressureValue*100);
            builder.earfcn = isMoving() ? 1 : 0;

            // Throwable is caught so a record that fails validation or encoding is dropped, and
            // the loop still reschedules below.
            try{
                builder.checkRequiredFields();
                app.wire.model.CellMeasurement model = new app.wire.model.CellMeasurement(builder);
                byte[] modelBytes = model.toByteArray();

                RecordUploader.getInstance(mContext).addRecord(modelBytes);

            }catch (Throwable ignored){
            }

            // Rescheduling depends on running, so once stop() clears it the loop ends after the
            // current tick.
            if (isRunning() && getHandler()!=null) {
                getHandler().postDelayed(getLoopRunnable(), REFRESH_INTERVAL_MS);
            }
        }
    };

    /**
     * This unregisters the listener and receiver that start() added and halts the loop. Any
     * exception is swallowed.
     */
    public void stop() {
        try {
            LocationHub.getInstance(mContext).removeLocationListener(locationListener);
            mSensorManager.unregisterListener(sensorListener);
            mContext.unregisterReceiver(wifiStateReceiver);
            running = false;
            if (mHandler != null) {
                mHandler.removeCallbacks(loopRunnable);
            }
        } catch (Exception ignored) {
        }
    }

    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                    SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    // Any state other than COMPLETED, including a missing extra, counts as
                    // disconnected.
                    if (supState != null && supState.equals(SupplicantState.COMPLETED)) {
                        setWifiConnected(true);
                    } else {
                        setWifiConnected(false);
                    }
                }
            }
        }
    };

    public LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            if (location != null) {
                long tNow = System.currentTimeMillis();
                // The first fix only sets the baseline. An interval and lastFixTime exist from the
                // second fix on.
                if(getPreviousFixTime()!=0){
                    setFixInterval(tNow-getPreviousFixTime());
                    setLastFixTime(tNow);
                }
                setPreviousFixTime(tNow);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {

        }

    };

    public SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            long tNow = System.currentTimeMillis();
            // These are separate ifs, each keyed on sensor type. Only the time of the matching
            // reading is updated.
            if(event.sensor.getType()==Sensor.TYPE_LIGHT){
                setLightTime(tNow);
                setLightValue(event.values[0]);
            }
            if(event.sensor.getType()==Sensor.TYPE_PRESSURE){
                setPressureTime(tNow);
                setPressureValue(event.values[0]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    };


    private boolean isWifiEnabled() {
        return wifiEnabled;
    }
    private boolean isWifiConnected() {
        return wifiConnected;
    }
    private boolean isGpsEnabled() {
        return gpsEnabled;
    }

    private boolean isMoving() {
        return moving;
    }
    private boolean setWifiEnabled(boolean enabled) {
        this.wifiEnabled = enabled;
        return this.wifiEnabled;
    }

    private boolean setWifiConnected(boolean connected) {
        this.wifiConnected = connected;
        return this.wifiConnected;
    }
    private boolean setGpsEnabled(boolean enabled) {
        this.gpsEnabled = enabled;
        return this.gpsEnabled;
    }

    private boolean setMoving(boolean isMoving) {
        this.moving = isMoving;
        return this.moving;
    }

    private boolean isRunning() {
        return running;
    }

    private Handler getHandler() {
        return this.mHandler;
    }

    private Runnable getLoopRunnable() {
        return this.loopRunnable;
    }

    private long getPreviousFixTime(){
        return this.previousFixTime;
    }

    private long setPreviousFixTime(long time){
        this.previousFixTime = time;
        return this.previousFixTime;
    }

    private long setFixInterval(long interval) {
        this.fixInterval = interval;
        return this.fixInterval;
    }

    private long setLastFixTime(long time) {
        this.lastFixTime = time;
        return this.lastFixTime;
    }

    private long setLightTime(long time){
        this.lightTime = time;
        return this.lightTime;
    }

    private float setLightValue(float value) {
        this.lightValue = value;
        return this.lightValue;
    }

    private long setPressureTime(long time){
        this.pressureTime = time;
        return this.pressureTime;
    }

    private float setPressureValue(float value) {
        this.pressureValue = value;
        return this.pressureValue;
    }

}
