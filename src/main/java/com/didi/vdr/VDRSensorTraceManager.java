/*
 * Singleton that records vehicle sensor and satellite data into a trace held by VDRTraceManager
 * while it is running. init stores the context and work handler, initialises VDRSensorManager and
 * reads four feature switches. setMaxTraceTime must then be given a non-zero duration, or start
 * does nothing. start registers the sensor listener, starts the trace and, depending on the
 * switches, adds NMEA and GNSS measurement listeners; stop removes them and drops both manager
 * references. Incoming sensor, GPS, GNSS status, measurement and NMEA events are forwarded to the
 * trace manager whenever it exists, and isNewVDRTrace chooses between the untimestamped and
 * timestamped sensor paths.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.util.Log;

import com.didi.vdr.TraceSensorData.VDRTraceManager;
import com.fenrano.api.Logger4;

public class VDRSensorTraceManager {
    private VDRSensorManager mVDRSensorManager;
    private VDRTraceManager mVDRTraceManager;
    private Context mContext;
    /**
     * Static and public, so every caller shares the last values passed to setOrderId, even though
     * setOrderId writes them through this.
     */
    public static int mDriverState = -1;
    public static String mOrderId = "";
    /**
     * Volatile so that a change made on one thread is seen by others. It gates only start, stop
     * and updateGPS.
     */
    private volatile boolean mIsRunning = false;
    /**
     * Zero disables tracing. start multiplies this value by 1000 before passing it to the trace
     * manager.
     */
    private long mSensorSampleTimeS = 0;

    /**
     * These switches are read only in init. If a lookup throws, the switches read before it keep
     * their values and the rest stay false.
     */
    private boolean isGnssEnable = false;
    private boolean isNmeaEnable = false;
    private boolean isNewVDRTrace = false;
    private boolean isGnssStatusEnable = false;

    /**
     * Held as Object and cast to OnNmeaMessageListener wherever it is used.
     */
    private Object mNmeaMessageListener;
    private GnssMeasurementsEvent.Callback mGnssMeasurementsCallback;
    private LocationManager mLocationManager;
    /**
     * Handler that receives NMEA messages, also passed to VDRSensorManager in init.
     */
    private volatile Handler mWorkHandler = null;

    private VDRSensorTraceManager() {

    }

    /**
     * The holder class is initialised on first access, so the single instance is created lazily
     * and only once, under the JVM's class-initialisation guarantee.
     */
    public static class InstanceHolder {
        public static final VDRSensorTraceManager sInstance = new VDRSensorTraceManager();
    }

    public static VDRSensorTraceManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Must run before start, which relies on mContext. Exceptions from the switch lookups are
     * logged and swallowed, so the sensor manager is already initialised even when the switches
     * fail.
     */
    public void init(Context context, Handler workHandler) {
        mContext = context;
        mWorkHandler = workHandler;
        mVDRSensorManager = VDRSensorManager.getInstance();
        mVDRSensorManager.init(mContext, mWorkHandler);
        try {
            isNewVDRTrace = VDRApolloProxy.isVDRNewTraceGpsImuEnable();
            isGnssEnable = VDRApolloProxy.isVDRNewTraceGnssEnable();
            isNmeaEnable = VDRApolloProxy.isVDRNewTraceNmeaEnable();
            isGnssStatusEnable = VDRApolloProxy.isVDRNewTraceGnssStatusEnable();
        } catch (Exception e) {
            Logger4.getInstance().printForceLog(Log.getStackTraceString(e));
        }
    }

    /**
     * Forwards only the order id, and only while a trace manager exists. A value set before start
     * stays in the static field, and start does not pass it on.
     */
    public void setOrderId(int driverState, String orderId) {
        this.mDriverState = driverState;
        this.mOrderId = orderId;
        if (mVDRTraceManager != null) {
            mVDRTraceManager.setOrderId(orderId);
        }
    }

    /**
     * This method, setTunnelFlag and setUID all do nothing while mVDRTraceManager is null, that
     * is, before start or after stop clears it.
     */
    public void setSlopeStatus(int status) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.insertSlopeStatus(status);
        }
    }

    public void setTunnelFlag(int flag) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.insertTunnelFlag(flag);
        }
    }

    public void setUID(String uid) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.setUID(uid);
        }
    }

    public void setMaxTraceTime(long time) {
        mSensorSampleTimeS = time;
    }

    /**
     * Returns early when no duration is set or tracing is already running, so repeated calls do
     * not register the listeners twice. The sensor manager is fetched again because stop sets the
     * field to null.
     */
    public void start() {
        if (mSensorSampleTimeS == 0) {
            return;
        }
        if (mIsRunning) {
            return;
        }
        try {
            mVDRSensorManager = VDRSensorManager.getInstance();
            mVDRSensorManager.requestListenSensor(sensorListener);
            mVDRTraceManager = VDRTraceManager.getInstance(mContext);
            // For example, a duration of 600 is passed on as 600000.
            mVDRTraceManager.setTraceTimeOneDay(mSensorSampleTimeS * 1000);
            // Must be assigned before addNmeaInfoListener and addGnssMeasurementsCallback, because
            // both of them dereference mLocationManager.
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            mVDRTraceManager.startTrace();
            if (isNmeaEnable) {
                addNmeaInfoListener();
            }
            if (isGnssEnable) {
                addGnssMeasurementsCallback();
            }
            // Set only after every step has succeeded. A throw leaves it false.
            mIsRunning = true;
        } catch (Throwable throwable) {
            Logger4.getInstance().printForceLog(Log.getStackTraceString(throwable));
            // Undoes whatever may already have been registered, so a later start can retry from
            // scratch.
            try {
                removeNmeaInfoListener();
                if (mVDRTraceManager != null && mVDRTraceManager.isTracing()) {
                    mVDRTraceManager.stopTrace();
                    mVDRTraceManager = null;
                }
                if (mVDRSensorManager != null) {
                    mVDRSensorManager.removeListenSensor(sensorListener);
                    mVDRSensorManager = null;
                }
            } catch (Throwable t) {
                Logger4.getInstance().printForceLog(Log.getStackTraceString(t));
            }
            mIsRunning = false;
        }
    }

    /**
     * Each removal is guarded by the same switch that start used. resetNmeaInfo must run before
     * the trace manager reference is cleared below; otherwise it would find null and do nothing.
     */
    public void stop() {
        if (!mIsRunning) {
            return;
        }
        try {
            if (isNmeaEnable) {
                removeNmeaInfoListener();
                resetNmeaInfo();
            }
            if (isGnssEnable) {
                removeGnssMeasurementsCallback();
            }
            // The reference is cleared only when the trace manager reports that it is tracing;
            // otherwise it is kept.
            if (mVDRTraceManager != null && mVDRTraceManager.isTracing()) {
                mVDRTraceManager.stopTrace();
                mVDRTraceManager = null;
            }
            if (mVDRSensorManager != null) {
                mVDRSensorManager.removeListenSensor(sensorListener);
                mVDRSensorManager = null;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Cleared even if a removal threw, so the next start is not blocked.
        mIsRunning = false;
    }

    /**
     * Unlike the other update methods, this one also checks mIsRunning.
     */
    public void updateGPS(Location location) {
        if (!mIsRunning) {
            return;
        }
        if (mVDRTraceManager != null) {
            mVDRTraceManager.updateGPS(location);
        }
    }

    /**
     * Legacy path, used only when isNewVDRTrace is false. Arrays with fewer than three values are
     * dropped, so a two-element array is ignored while a three-element one is inserted.
     */
    private void updateSensorData(float[] sensor, int sensorType) {
        if (mVDRTraceManager != null && !isNewVDRTrace) {
            if (sensor.length > 2) {
                mVDRTraceManager.insertSensorData(sensor, sensorType);
            }
        }
    }

    /**
     * Timestamped counterpart of the legacy path, used only when isNewVDRTrace is true. Each
     * reading is therefore recorded by at most one of the two paths.
     */
    private void updateSensorDataV2(float[] sensor, int sensorType, long timestamp) {
        if (mVDRTraceManager != null && isNewVDRTrace) {
            if (sensor.length > 2) {
                mVDRTraceManager.insertSensorDataV2(sensor, sensorType, timestamp);
            }
        }
    }

    /**
     * A null status or a disabled status switch drops the update. updateGpsStatus below applies
     * the same two rules.
     */
    public void updateGnssStatus(GnssStatus gnssStatus) {
        if (gnssStatus == null) {
            return;
        }
        if (!isGnssStatusEnable) {
            return;
        }
        if (mVDRTraceManager != null) {
            mVDRTraceManager.updateGnssStatus(gnssStatus);
        }
    }

    public void updateGpsStatus(GpsStatus gpsStatus) {
        if (gpsStatus == null) {
            return;
        }
        if (!isGnssStatusEnable) {
            return;
        }
        if (mVDRTraceManager != null) {
            mVDRTraceManager.updateGpsStatus(gpsStatus);
        }
    }

    /**
     * Each call creates a new callback that replaces the stored one, and
     * removeGnssMeasurementsCallback unregisters whichever callback is stored.
     */
    private void addGnssMeasurementsCallback() {
        mGnssMeasurementsCallback = new GnssMeasurementsEvent.Callback() {
            @Override
            public void onGnssMeasurementsReceived(GnssMeasurementsEvent eventArgs) {
                updateGnssMeasurements(eventArgs);
            }
        };
        mLocationManager.registerGnssMeasurementsCallback(mGnssMeasurementsCallback);
    }

    private void removeGnssMeasurementsCallback() {
        mLocationManager.unregisterGnssMeasurementsCallback(mGnssMeasurementsCallback);
    }

    private void updateGnssMeasurements(GnssMeasurementsEvent event) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.insertGnssMeasurements(event);
        }
    }

    /**
     * Registration failures are swallowed, so start carries on without NMEA data. Messages arrive
     * on mWorkHandler and are passed to the trace manager.
     */
    private void addNmeaInfoListener() {
        try {
            mNmeaMessageListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    updateNmeaInfo(message, timestamp);
                }
            };
            mLocationManager.addNmeaListener((OnNmeaMessageListener) mNmeaMessageListener, mWorkHandler);
        } catch (Exception e) {
        }
    }

    /**
     * The null checks let start's failure path call this method even when nothing has been
     * registered yet.
     */
    private void removeNmeaInfoListener() {
        try {
            if (mLocationManager != null && mNmeaMessageListener != null) {
                mLocationManager.removeNmeaListener((OnNmeaMessageListener) mNmeaMessageListener);
            }
        } catch (Exception e) {
        }
    }

    private void resetNmeaInfo() {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.resetNmeaInfo();
        }
    }

    private void updateNmeaInfo(String nmeaInfo, long timestamp) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.updateNmeaInfo(nmeaInfo, timestamp);
        }
    }

    // Sensor type codes: 0 acc, 1 gyro, 2 pressure, 3 mag, 4 uncalibrated gyro
    private VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener() {
        // Each callback maps its sensor to a type code and to one of the two paths. The
        // uncalibrated gyroscope has only a timestamped variant, so it is recorded only when
        // isNewVDRTrace is true.
        @Override
        public void onSensorAccChanged(float[] sensor) {
            updateSensorData(sensor, 0);
        }

        @Override
        public void onSensorAccChanged(float[] sensor, long timestamp) {
            updateSensorDataV2(sensor, 0, timestamp);
        }

        @Override
        public void onSensorGyroChanged(float[] sensor) {
            updateSensorData(sensor, 1);
        }

        @Override
        public void onSensorGyroChanged(float[] sensor, long timestamp) {
            updateSensorDataV2(sensor, 1, timestamp);
        }

        @Override
        public void onSensorMagChanged(float[] sensor) {
            updateSensorData(sensor, 3);
        }

        @Override
        public void onSensorPresChanged(float[] sensor) {
            updateSensorData(sensor, 2);
        }

        @Override
        public void onSensorAccChanged(float[] sensor, long timestamp, long systemTimeOffset) {
        }

        @Override
        public void onSensorGyroChanged(float[] sensor, long timestamp, long systemTimeOffset) {
        }

        @Override
        public void onSensorMagChanged(float[] sensor, long timestamp) {
            updateSensorDataV2(sensor, 3, timestamp);
        }

        @Override
        public void onSensorPresChanged(float[] sensor, long timestamp) {
            updateSensorDataV2(sensor, 2, timestamp);
        }

        @Override
        public void onSensorGyroUncalChanged(float[] sensor, long timestamp) {
            updateSensorDataV2(sensor, 4, timestamp);
        }

        @Override
        public void onSensorGyroUncalChanged(float[] sensor, long timestamp, long offset) {

        }
    };

}
