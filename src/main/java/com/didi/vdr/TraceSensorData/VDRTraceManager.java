/*
 * Collects location, NMEA, raw GNSS measurement, motion-sensor, slope and tunnel samples into
 * protobuf records and passes their bytes to DBHandler while a trace session is active. A
 * process-wide singleton owns one HandlerThread. startTrace creates that thread and gives its
 * Handler to DBHandler and UploadManager. Every public update method only queues work on that
 * Handler, so record building and writes to shared fields run one at a time on that thread. Each
 * update first asks TraceTimeManger.canTrace and calls stopTrace when it refuses, which quits the
 * thread and drops pending sensor samples. GPS fixes, satellite status and the latest NMEA
 * sentences meet in the shared mNewestGPS object, so a stored fix carries whatever status and
 * sentences arrived before it.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;


import com.fenrano.api.Logger4;
import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssClockInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssMeasurementInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssMeasurementsInfo;
import com.didi.vdr.TraceInfoProtoBuf.NmeaInfo;
import com.didi.vdr.TraceInfoProtoBuf.SensorDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.SlopeDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.TunnelDataInfo;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GPSData;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.SdkInfoFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

public class VDRTraceManager {
    /**
     * All preference getters and setters below read and write this one private file, so their keys
     * must stay distinct within it.
     */
    private static final String PREFERENCE_NAME                = "vdr_trace_sdk_pref";
    /**
     * Name of the worker thread; it is also the map key for the crash message sent by that
     * thread's uncaught-exception handler.
     */
    private static final String TRACE_THREAD_NAME              = "collect_vdr_sensor";
    /**
     * Event name passed to ExtendedTracker.recordMap when the trace thread crashes.
     */
    private static final String OG_LOC_CRASH_MONITOR       = "pub_loc_crash_monitor_bt";


    /**
     * Sensor type codes passed as the SensorType argument of insertSensorData and stored unchanged
     * in each SensorData record; insertSensorData computes a time gap only for ACC, GYRO, MAG and
     * PRES.
     */
    public static final int ACC        = 0;
    public static final int GYRO       = 1;
    public static final int PRES       = 2;
    public static final int MAG        = 3;
    public static final int GYRO_UNCAL = 4;

    /**
     * Initial value of mDataCountThreshold; this class only stores it through
     * setDataCountThreshold and returns it from getDataCountThreshold.
     */
    private final static long DATA_COUNT_THRESHOLD_DEFAULT    = 1000L;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static VDRTraceManager mInstance;
    
    /**
     * Reused mutable holders instead of a new object per fix. mNewestGPS is filled by OS fixes and
     * by satellite status callbacks, and mNewestWIFI by Wi-Fi fixes. Both are touched only from
     * tasks on mTraceHandler, which keeps those writes in order.
     */
    private final GPSData mNewestGPS  = new GPSData();
    private final GPSData mNewestWIFI = new GPSData();

    /**
     * Non-null only between startTrace and stopTrace. It is volatile because callers on other
     * threads test it before posting; when it is null the sample is dropped without notice.
     */
    private volatile Handler     mTraceHandler;
    private HandlerThread        mTraceThread;
    private Context              mContext;
    /**
     * Latest sentence of each NMEA type. Each new sentence replaces the previous one of its type,
     * and all of them are attached to every GPS record built by insertGPSData until resetNmeaInfo
     * clears them.
     */
    private NmeaInfo mGGANmeaInfo;
    private NmeaInfo mRMCNmeaInfo;
    private NmeaInfo mGSANmeaInfo;
    private NmeaInfo mVTGNmeaInfo;
    /**
     * Decides through canTrace whether collection may continue; startTrace starts it and stopTrace
     * stops it.
     */
    private final TraceTimeManger mTimeManger;

    /**
     * Read without locking by the insert methods; written only inside synchronized(this) in
     * startTrace and stopTrace.
     */
    private volatile boolean                              mIsTracing                  = false;
    /**
     * Guarded by synchronizing on the list itself. It is flushed to DBHandler as one
     * SensorDataInfo once it holds mSensorListMaxSize entries.
     */
    private ArrayList<SensorDataInfo.SensorData>  mSensorDataList;              //存放发送数据的集合
    private int                                           mSensorListMaxSize          = 500;  //存放发送数据的最大值
    /**
     * Wall-clock time at which the current batch began; it is written into the flushed
     * SensorDataInfo as that record's timestamp.
     */
    private long                                          mTraceSensorStartTimeStamp  = 0;
    /**
     * Wall-clock time of the previous sample of each sensor type, where 0 means none has been
     * seen. insertSensorData stores nothing until both the ACC and the GYRO value are non-zero.
     */
    private long                                          mLastAccUpdateTimeStamp     = 0;
    private long                                          mLastGyroUpdateTimeStamp    = 0;
    private long                                          mLastPresUpdateTimeStamp    = 0;
    private long                                          mLastMagUpdateTimeStamp     = 0;
    private long                                          mDataCountThreshold         = DATA_COUNT_THRESHOLD_DEFAULT;
    private int                                           versionCode                 = -1;

    /**
     * elapsedRealtime of the last slope record. updateGpsStatus uses it to decide whether
     * satellites outside the fix are also logged.
     */
    private long mUpdateSlopeStatusTime = 0;

    //线程锁
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Callbacks fired after startTrace has set up the worker thread and after stopTrace has shut
     * it down.
     */
    public interface TraceStatusListener {
        void onTraceStart();
        void onTraceStop();
    }

    /**
     * Copy-on-write set: iteration in onTraceStart and onTraceStop walks a snapshot, and a
     * listener is stored at most once.
     */
    private final CopyOnWriteArraySet<TraceStatusListener> mTraceStatusListeners =
            new CopyOnWriteArraySet<>();

    /**
     * Private, so instances come only from getInstance. It keeps the application context rather
     * than the caller's, so the singleton holds no Activity, and it initializes the time manager
     * once.
     */
    private VDRTraceManager(Context context) {
        mContext = context.getApplicationContext();
        mSensorDataList = new ArrayList<>();
        mTimeManger = TraceTimeManger.getInstance(mContext);
        mTimeManger.init();
    }

    /**
     * Keeps only the latest GGA, GSA, RMC and VTG sentences. Unlike the other update methods it
     * does not check mIsTracing, so it relies on mTraceHandler being null when no trace is
     * running.
     */
    public void updateNmeaInfo(final String message, final long timestamp) {
        if(message==null) return;
        // Only sentences starting with "$G" are kept; any other string, including an empty one,
        // returns here.
        if(!message.startsWith("$G")) return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if(mTraceHandler!=null){
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    String[] sentence=message.split(",");
                    // The sentence type is the three characters after "$" and the two-letter
                    // talker id, e.g. "$GPGGA,..." yields "GGA".
                    String type=sentence[0].substring(3,6);
                    // Any other type, such as GSV, matches no branch and is ignored.
                    if("GGA".equals(type)){
                        mGGANmeaInfo=new NmeaInfo.Builder()
                                .mMessage(message)
                                .mTimeStamp(timestamp)
                                .build();
                    }else if("GSA".equals(type)){
                        mGSANmeaInfo=new NmeaInfo.Builder()
                                .mMessage(message)
                                .mTimeStamp(timestamp)
                                .build();
                    }else if("RMC".equals(type)){
                        mRMCNmeaInfo=new NmeaInfo.Builder()
                                .mMessage(message)
                                .mTimeStamp(timestamp)
                                .build();
                    }else if("VTG".equals(type)){
                        mVTGNmeaInfo=new NmeaInfo.Builder()
                                .mMessage(message)
                                .mTimeStamp(timestamp)
                                .build();
                    }
                }
            });
        }
    }

    /**
     * Returns the stored id, or an empty string if none has been saved.
     */
    public String getUID() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString("id", "");
    }

    public void setUID(String id) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null id is saved as an empty string, so getUID does not return null for values written
        // here.
        editor.putString("id", (id == null) ? "" : id);
        editor.apply();
    }

    public long getEarliestInsertTime() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no time has been stored.
        return sp.getLong("earliest_insert_time", 0L);
    }

    public void setEarliestInsertTime(long ts) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("earliest_insert_time", ts);
        editor.apply();
    }

    /**
     * 上次上传失败时间戳
     * */
    public long getLastUploadFailTs() {
        // Returns 0 when no failure time has been recorded.
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong("last_upload_fail_ts", 0L);
    }

    public void setLastUploadFailTs(long ts) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_upload_fail_ts", ts);
        editor.apply();
    }

    public String getOrderId() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when unset. It is read on every GPS and Wi-Fi fix to stamp the
        // record.
        return sp.getString("order_id", "");
    }

    public void setOrderId(String orderId) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("order_id", (orderId == null) ? "" : orderId);
        editor.apply();
    }

    public String getTotalSucsFailTimes() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Stored as "success-failure"; "0-0" is returned when nothing has been saved.
        return sp.getString("total_sucs_fail_times", "0-0");
    }

    public void setTotalSucsFailTimes(long sucs_times, long fail_times) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // For example, 12 successes and 3 failures are saved as "12-3".
        String total_ac_fail_times = String.valueOf(sucs_times) + "-" + String.valueOf(fail_times);
        editor.putString("total_sucs_fail_times", total_ac_fail_times);
        editor.apply();
    }

    public void setDataCountThreshold(int threshold) {
        // Widened from int to long; the trace paths in this class do not read it.
        mDataCountThreshold = threshold;
    }

    public long getDataCountThreshold() {
        return mDataCountThreshold;
    }

    public void addTraceStatusListener(TraceStatusListener listener) {
        // Takes no lock. The copy-on-write set allows an add during notification, and that
        // notification keeps iterating over its earlier snapshot.
        mTraceStatusListeners.add(listener);
    }

    public void removeTraceStatusListener(TraceStatusListener listener) {
        lock.lock();
        try {
            // The contains check and the remove both run under the lock; remove alone would also
            // ignore an absent listener.
            if (mTraceStatusListeners.contains(listener)) {
                mTraceStatusListeners.remove(listener);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called from startTrace while the instance monitor is held. Listeners run on the caller's
     * thread, and a listener that calls startTrace or stopTrace re-enters the same monitor.
     */
    private void onTraceStart() {
        lock.lock();
        try {
            for (TraceStatusListener listener : mTraceStatusListeners) {
                listener.onTraceStart();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called from stopTrace after the worker thread has been asked to quit and mIsTracing has been
     * cleared, so listeners see isTracing() return false.
     */
    private void onTraceStop() {
        lock.lock();
        try {
            for (TraceStatusListener listener : mTraceStatusListeners) {
                listener.onTraceStop();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads the volatile flag, which may change right after it is returned.
     */
    public boolean isTracing() {
        return mIsTracing;
    }

    /**
     * Copies an Android Location into mNewestGPS on the trace thread. It overwrites only the
     * position, time, bearing, speed, source and accuracy fields and leaves the satellite counts
     * set by the status callbacks.
     */
    private void transOSGPS2GPSData(Location location) {
        mNewestGPS.mLon = location.getLongitude();
        mNewestGPS.mLat = location.getLatitude();
        mNewestGPS.mAltitude = location.getAltitude();
        mNewestGPS.mAccuracy = location.getAccuracy();

        long gpsUtc = location.getTime();
        int currentapiVersion = Build.VERSION.SDK_INT;
        long wallClock = System.currentTimeMillis();
        long gpsNano = location.getElapsedRealtimeNanos();
        long nanoNow = SystemClock.elapsedRealtimeNanos();
        // Expresses the fix time on the wall clock by shifting the current time by the fix's age
        // on the monotonic clock. A fix taken 300 ms ago gives gpsNano - nanoNow = -300,000,000
        // ns, so the stored time is currentTimeMillis minus 300.
        long corrGpsTime = (gpsNano - nanoNow) / 1000000 + wallClock;

        mNewestGPS.mTimestamps = corrGpsTime;

        if (location.hasBearing()) {
            mNewestGPS.mBearing = location.getBearing();
            // Bearings of 360 or more are folded to 0. A missing bearing or speed is stored as -1
            // so it can be told apart from a real 0.
            if (mNewestGPS.mBearing >= 360) {
                mNewestGPS.mBearing = 0f;
            }
        } else {
            mNewestGPS.mBearing = -1f;
        }

        if (location.hasSpeed()) {
            mNewestGPS.mSpeed = location.getSpeed();
        } else {
            mNewestGPS.mSpeed = -1f;
        }

        if (location.getExtras() != null) {
            // Source tag from the Location extras, or 0 when the key is absent. When extras is
            // null, the value from the previous fix stays.
            mNewestGPS.mGpsSource = location.getExtras().getInt("didi_gps_source", 0);
        }

        // These accuracy getters exist only from API 26; on older systems the fields keep their
        // previous values.
        if (currentapiVersion >= Build.VERSION_CODES.O) {
            mNewestGPS.mBearingAccuracyDegrees = location.getBearingAccuracyDegrees();
            mNewestGPS.mSpeedAccuracyMetersPerSecond = location.getSpeedAccuracyMetersPerSecond();
            mNewestGPS.mVerticalAccuracyMeters = location.getVerticalAccuracyMeters();
        }
    }

    /**
     * Maps a DidiVDRLocation into mNewestGPS: pos index 0 is longitude, 1 latitude and 2 altitude,
     * posa[0] is accuracy, and a[0] is bearing. The source is tagged 13.
     */
    private void transVDRGPS2GPSData(DidiVDRLocation gps) {
        mNewestGPS.mLon = gps.pos[0];
        mNewestGPS.mLat = gps.pos[1];
        mNewestGPS.mAltitude = gps.pos[2];
        mNewestGPS.mAccuracy = gps.posa[0];

        mNewestGPS.mTimestamps = gps.ts;
        mNewestGPS.mBearing = gps.a[0];
        mNewestGPS.mSpeed = gps.s;
        mNewestGPS.mGpsSource = 13;
    }

    /**
     * Fills and returns the shared mNewestWIFI holder from a Wi-Fi fix. Altitude is fixed at 0,
     * the fix confidence goes into hdop and the source is tagged 15.
     */
    private GPSData transWIFI2GPSData(DidiWifiLocation dwl) {
        mNewestWIFI.mLon = dwl.getLon();
        mNewestWIFI.mLat = dwl.getLat();
        mNewestWIFI.mAltitude = 0;
        mNewestWIFI.mAccuracy = (float) dwl.getAccuracy();

        mNewestWIFI.mTimestamps = dwl.getTime();
        mNewestWIFI.mBearing = (float) dwl.getBearing();
        mNewestWIFI.mSpeed = (float) dwl.getSpeed();

        mNewestWIFI.hdop = (float) dwl.getConfidence();
        mNewestWIFI.mGpsSource = 15;
        return mNewestWIFI;
    }

    /**
     * Builds a fresh list of the latest sentences in GGA, GSA, RMC, VTG order, skipping types not
     * yet seen; the list is empty after resetNmeaInfo.
     */
    private List<NmeaInfo> getAllNmeaInfo(){
        List<NmeaInfo> result=new ArrayList<NmeaInfo>();
        if(mGGANmeaInfo!=null) result.add(mGGANmeaInfo);
        if(mGSANmeaInfo!=null) result.add(mGSANmeaInfo);
        if(mRMCNmeaInfo!=null) result.add(mRMCNmeaInfo);
        if(mVTGNmeaInfo!=null) result.add(mVTGNmeaInfo);
        return result;
    }


    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, and the
     * inner check stops two first callers from each constructing one. The context passed on later
     * calls is ignored.
     */
    public static VDRTraceManager getInstance(Context context) {
            if (mInstance == null) {
                synchronized (VDRTraceManager.class) {
                    if (mInstance == null) {
                        mInstance = new VDRTraceManager(context);
                    }
                }
            }
        return mInstance;
    }

    /**
     * Serializes a GPSData into a GPSTraceInfo protobuf and stores the bytes. mTimeStamp is the
     * fix time carried in the GPSData, while mLocalTimeStamp is the time of insertion.
     */
    private void insertGPSData(GPSData gps) throws Exception {
        GPSTraceInfo.Builder gpsTraceInfoBuilder = new GPSTraceInfo.Builder();
        gpsTraceInfoBuilder.mLon(gps.mLon);
        gpsTraceInfoBuilder.mLat(gps.mLat);
        gpsTraceInfoBuilder.mAltitude(gps.mAltitude);
        gpsTraceInfoBuilder.mAccuracy(gps.mAccuracy);
        gpsTraceInfoBuilder.mSpeed(gps.mSpeed);
        gpsTraceInfoBuilder.mHasAlmanacNumber(gps.mHasAlmanacNumber);
        gpsTraceInfoBuilder.mHasEphemerisNumber(gps.mHasEphemerisNumber);
        gpsTraceInfoBuilder.mSatelliteNumber(gps.mSatelliteNumber);
        gpsTraceInfoBuilder.mUseInFixNumber(gps.mUseInFixNumber);
        gpsTraceInfoBuilder.mBearing(gps.mBearing);
        gpsTraceInfoBuilder.mTimeStamp(gps.mTimestamps);
        gpsTraceInfoBuilder.mLocalTimeStamp(System.currentTimeMillis());
        gpsTraceInfoBuilder.hdop(gps.hdop);
        gpsTraceInfoBuilder.pdop(gps.pdop);
        gpsTraceInfoBuilder.vdop(gps.vdop);
        gpsTraceInfoBuilder.mSatelliteInfos(gps.mSatelliteInfos);
        gpsTraceInfoBuilder.mOrderId(gps.mOrderId);
        // Every stored fix carries the most recent NMEA sentences, even ones that arrived long
        // before it.
        gpsTraceInfoBuilder.mNmeaInfo(getAllNmeaInfo());
        gpsTraceInfoBuilder.mGpsSource(gps.mGpsSource);
        gpsTraceInfoBuilder.mVerticalAccuracyMeters(gps.mVerticalAccuracyMeters);
        gpsTraceInfoBuilder.mSpeedAccuracyMetersPerSecond(gps.mSpeedAccuracyMetersPerSecond);
        gpsTraceInfoBuilder.mBearingAccuracyDegrees(gps.mBearingAccuracyDegrees);
        DBHandler.getInstance(mContext).insertGPSData(gpsTraceInfoBuilder.build().toByteArray());
    }


    /**
     * Turns a raw GNSS measurement event into a GnssMeasurementsInfo record. Optional clock values
     * are copied only when the event reports them, and each satellite measurement becomes one
     * GnssMeasurementInfo in the event's iteration order.
     */
    public void insertGnssMeasurements(final GnssMeasurementsEvent event){
        if(!mIsTracing)return;
        if(event==null) return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if(mTraceHandler!=null){
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    GnssMeasurementsInfo.Builder infoBuilder=new GnssMeasurementsInfo.Builder();
                    // The record time is the moment the worker thread handles the event, not the
                    // event's own clock.
                    infoBuilder.mTimeStamp(System.currentTimeMillis());
                    GnssClock gnssClock=event.getClock();
                    GnssClockInfo.Builder clockInfoBuilder=new GnssClockInfo.Builder();
                    if(gnssClock.hasBiasNanos()){
                        clockInfoBuilder.mBiasNanos(gnssClock.getBiasNanos());
                    }
                    if(gnssClock.hasBiasUncertaintyNanos()){
                        clockInfoBuilder.mBiasUncertaintyNanos(gnssClock.getBiasUncertaintyNanos());
                    }
                    if(gnssClock.hasDriftNanosPerSecond()){
                        clockInfoBuilder.mDriftNanosPerSecond(gnssClock.getDriftNanosPerSecond());
                    }
                    if(gnssClock.hasDriftUncertaintyNanosPerSecond()){
                        clockInfoBuilder.mDriftUncertaintyNanosPerSecond(gnssClock.getDriftUncertaintyNanosPerSecond());
                    }
                    if(gnssClock.hasFullBiasNanos()){
                        clockInfoBuilder.mFullBiasNanos(gnssClock.getFullBiasNanos());
                    }
                    // The discontinuity count, like the time nanos below, has no has-check and is
                    // copied unconditionally.
                    clockInfoBuilder.mHardwareClockDiscontinuityCount(gnssClock.getHardwareClockDiscontinuityCount());
                    if(gnssClock.hasLeapSecond()){
                        clockInfoBuilder.mLeapSecond(gnssClock.getLeapSecond());
                    }
                    clockInfoBuilder.mTimeNanos(gnssClock.getTimeNanos());
                    if(gnssClock.hasTimeUncertaintyNanos()){
                        clockInfoBuilder.mTimeUncertaintyNanos(gnssClock.getTimeUncertaintyNanos());
                    }
                    infoBuilder.mGnssClock(clockInfoBuilder.build());
                    ArrayList<GnssMeasurementInfo> infoArrayList=new ArrayList<>();
                    for(GnssMeasurement element : event.getMeasurements()){
                        GnssMeasurementInfo.Builder infoTempBuilder=new GnssMeasurementInfo.Builder();
                        infoTempBuilder.mAccumulatedDeltaRangeMeters(element.getAccumulatedDeltaRangeMeters());
                        infoTempBuilder.mAccumulatedDeltaRangeState(element.getAccumulatedDeltaRangeState());
                        // Carrier frequency and SNR are optional per measurement and are left
                        // unset when absent.
                        if(element.hasCarrierFrequencyHz()){
                            infoTempBuilder.mCarrierFrequencyHz(element.getCarrierFrequencyHz());
                        }
                        if(element.hasSnrInDb()){
                            infoTempBuilder.mSnrInDb(element.getSnrInDb());
                        }
                        infoTempBuilder.mAccumulatedDeltaRangeUncertaintyMeters(element.getAccumulatedDeltaRangeUncertaintyMeters());
                        infoTempBuilder.mCn0DbHz(element.getCn0DbHz());
                        infoTempBuilder.mConstellationType(element.getConstellationType());
                        infoTempBuilder.mMultipathIndicator(element.getMultipathIndicator());
                        infoTempBuilder.mPseudorangeRateMetersPerSecond(element.getPseudorangeRateMetersPerSecond());
                        infoTempBuilder.mPseudorangeRateUncertaintyMetersPerSecond(element.getPseudorangeRateUncertaintyMetersPerSecond());
                        infoTempBuilder.mReceivedSvTimeNanos(element.getReceivedSvTimeNanos());
                        infoTempBuilder.mReceivedSvTimeUncertaintyNanos(element.getReceivedSvTimeUncertaintyNanos());
                        infoTempBuilder.mState(element.getState());
                        infoTempBuilder.mSvid(element.getSvid());
                        infoTempBuilder.mTimeOffsetNanos(element.getTimeOffsetNanos());
                        infoArrayList.add(infoTempBuilder.build());
                    }
                    infoBuilder.mGnssMeasurementList(infoArrayList);
                    DBHandler.getInstance(mContext).insertGnssMeasurementsData(infoBuilder.build().toByteArray());
                }
            });
        }
    }

    /**
     * sensorValues must hold at least four values: x, y and z at indices 0 to 2, and the sensor's
     * own gap at index 3. Samples are appended to mSensorDataList and flushed as one record when
     * the list reaches mSensorListMaxSize.
     */
    public void insertSensorData(final float[] sensorValues, final int SensorType) {
        if (!mIsTracing) return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if (mTraceHandler != null) {
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Locks on the list because stopTrace clears it from another thread.
                    synchronized (mSensorDataList) {
                    // The first sample of a batch sets the batch start time.
                    if (mSensorDataList.isEmpty()) mTraceSensorStartTimeStamp = System.currentTimeMillis();
                    // The flush happens on the call after the list fills. With the limit of 500,
                    // the next call after the 500th stored sample writes those 500 and starts a
                    // new batch, whose start time is taken here.
                    if (mSensorDataList.size() == mSensorListMaxSize){
                        SensorDataInfo.Builder builder = new SensorDataInfo.Builder();
                        builder.mTimeStamp(mTraceSensorStartTimeStamp);
                        builder.mSensorDataList(mSensorDataList);
                        DBHandler.getInstance(mContext).insertSensorData(builder.build().toByteArray());
                        mSensorDataList.clear();
                        mTraceSensorStartTimeStamp = System.currentTimeMillis();
                    }

                    // Nothing is stored until both an ACC and a GYRO sample have been seen. The
                    // timestamp updates below still run, so the first sample of each type only
                    // primes its clock.
                    if ((mLastAccUpdateTimeStamp != 0) && (mLastGyroUpdateTimeStamp != 0)) {
                        SensorDataInfo.SensorData.Builder sensorDataBuilder = new SensorDataInfo.SensorData.Builder();
                        sensorDataBuilder.mSensorType(SensorType);
                        sensorDataBuilder.mXaxis(sensorValues[0]);
                        sensorDataBuilder.mYaxis(sensorValues[1]);
                        sensorDataBuilder.mZaxis(sensorValues[2]);

                        // Each type's dt packs two gaps through fusionTimeGap: the sensor's own
                        // gap from index 3 in the low 16 bits, and the wall-clock gap since the
                        // previous sample of that type in the high 16 bits. If no MAG sample came
                        // before, the gap since 0 exceeds 65535 and is clamped to it.
                        if (SensorType == VDRTraceManager.ACC) sensorDataBuilder.mTimeDt(fusionTimeGap((int) sensorValues[3], (int) (System.currentTimeMillis() - mLastAccUpdateTimeStamp)));
                        if (SensorType == VDRTraceManager.GYRO) sensorDataBuilder.mTimeDt(fusionTimeGap((int) sensorValues[3], (int) (System.currentTimeMillis() - mLastGyroUpdateTimeStamp)));
                        if (SensorType == VDRTraceManager.MAG) sensorDataBuilder.mTimeDt(fusionTimeGap((int) sensorValues[3], (int) (System.currentTimeMillis() - mLastMagUpdateTimeStamp)));

                        if (SensorType == VDRTraceManager.PRES) {
                            // The first pressure sample after a start only records its time and
                            // returns, so it is never stored and the timestamp updates below are
                            // skipped.
                            if (mLastPresUpdateTimeStamp == 0) {
                                mLastPresUpdateTimeStamp = System.currentTimeMillis();
                                return;
                            } else {
                                // The cast applies before the division, so the reported gap is
                                // truncated and then divided by 1000 in integer arithmetic: 2500.7
                                // becomes 2500 and then 2.
                                int presGapTime = (int) sensorValues[3] / 1000;
                                sensorDataBuilder.mTimeDt(fusionTimeGap(presGapTime, (int) (System.currentTimeMillis() - mLastPresUpdateTimeStamp)));
                            }
                        }

                        // Types other than ACC, GYRO, MAG and PRES are still stored, but with no
                        // time gap set.
                        mSensorDataList.add(sensorDataBuilder.build());
                    }

                    // Each per-type clock is updated after the record is built, so the next
                    // sample's gap is measured from this one.
                    if (SensorType == VDRTraceManager.ACC) mLastAccUpdateTimeStamp = System.currentTimeMillis();
                    if (SensorType == VDRTraceManager.GYRO) mLastGyroUpdateTimeStamp = System.currentTimeMillis();
                    if (SensorType == VDRTraceManager.PRES) mLastPresUpdateTimeStamp = System.currentTimeMillis();
                    if (SensorType == VDRTraceManager.MAG) mLastMagUpdateTimeStamp = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    /**
     * Variant that stores every sample, writing the caller's localTime into mTimeDt as given
     * instead of a packed gap. It shares the batch list and the flush rule with insertSensorData
     * and reads only the first three values.
     */
    public void insertSensorDataV2(final float[] sensorValues, final int SensorType,final long localTime) {
        if (!mIsTracing) return;
        if(!mTimeManger.canTrace()){
            stopTrace();
            return;
        }
        if (mTraceHandler != null) {
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mSensorDataList) {
                    if (mSensorDataList.isEmpty()) mTraceSensorStartTimeStamp = System.currentTimeMillis();

                    if (mSensorDataList.size() == mSensorListMaxSize){
                        SensorDataInfo.Builder builder = new SensorDataInfo.Builder();
                        builder.mTimeStamp(mTraceSensorStartTimeStamp);
                        builder.mSensorDataList(mSensorDataList);
                        DBHandler.getInstance(mContext).insertSensorData(builder.build().toByteArray());
                        mSensorDataList.clear();
                        mTraceSensorStartTimeStamp = System.currentTimeMillis();
                    }


                    SensorDataInfo.SensorData.Builder sensorDataBuilder = new SensorDataInfo.SensorData.Builder();
                    sensorDataBuilder.mSensorType(SensorType);
                    sensorDataBuilder.mXaxis(sensorValues[0]);
                    sensorDataBuilder.mYaxis(sensorValues[1]);
                    sensorDataBuilder.mZaxis(sensorValues[2]);

                    sensorDataBuilder.mTimeDt(localTime);

                    mSensorDataList.add(sensorDataBuilder.build());
                    }
                }
            });
        }
    }

    /**
     * Writes one SlopeDataInfo with the handling time and the status, then records when it did so
     * on the monotonic clock for updateGpsStatus.
     */
    public void insertSlopeStatus(final int status){
        if(!mIsTracing) return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if(mTraceHandler!=null){
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    SlopeDataInfo.Builder infoBuilder=new SlopeDataInfo.Builder();
                    infoBuilder.mTimeStamp(System.currentTimeMillis()).mSlopeStatus(status);
                    DBHandler.getInstance(mContext).insertSlopeStatusData(infoBuilder.build().toByteArray());
                    // elapsedRealtime is used so that the 90-second window in updateGpsStatus does
                    // not move when the wall clock changes.
                    mUpdateSlopeStatusTime = SystemClock.elapsedRealtime();
                }
            });
        }
    }
///////////////////////////////////////////////////////////////////////////////////////////
/////// moudle:tunnel////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////////////
    public void insertTunnelFlag(final int tunnelFlag){
        // Same gating as the other inserts; each flag is written at once as its own TunnelDataInfo
        // record, without batching.
        if(!mIsTracing) return;
        if (!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if (mTraceHandler != null) {
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    TunnelDataInfo.Builder infoBuilder = new TunnelDataInfo.Builder();
                    infoBuilder.mTimeStamp(System.currentTimeMillis()).mTunnelFlag(tunnelFlag);
                    DBHandler.getInstance(mContext).insertTunnelFlagData(infoBuilder.build().toByteArray());
                }
            });
        }
    }

    /**
     * Posted rather than done directly, so the clearing is ordered after NMEA updates already
     * queued; with no active handler nothing is cleared.
     */
    public void resetNmeaInfo(){
        if(mTraceHandler!=null){
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGGANmeaInfo=null;
                    mGSANmeaInfo=null;
                    mRMCNmeaInfo=null;
                    mVTGNmeaInfo=null;
                }
            });
        }
    }

    /**
     * Runs under the instance monitor so concurrent start and stop calls cannot interleave. It
     * returns early if a trace is already running or if the time manager refuses right after
     * start.
     */
    public void startTrace() {
        synchronized (this) {
            if (mIsTracing) return;
            mTimeManger.start();
            if (!mTimeManger.canTrace()) return;
            try {
                // The thread must be started before getLooper can return the looper the Handler
                // needs.
                mTraceThread = new HandlerThread(TRACE_THREAD_NAME);
                mTraceThread.start();
                // Crash reports from the worker thread go to ExtendedTracker with the message, the
                // stack, the device model when known and the current time.
                mTraceThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        Map<String, Object> crashParams = new HashMap<>();
                        crashParams.put(TRACE_THREAD_NAME, e.getMessage());
                        crashParams.put("crash_stack", Log.getStackTraceString(e));

                        String manufacture = SdkInfoFacade.getDeviceModelValue();
                        if (manufacture != null)
                            crashParams.put("device_model", manufacture);
                        crashParams.put("sys_time_stamp_ms", System.currentTimeMillis());
                        ExtendedTracker.recordMap(OG_LOC_CRASH_MONITOR, crashParams);
                    }
                });
                mTraceHandler = new Handler(mTraceThread.getLooper());
                // DBHandler and UploadManager get the same Handler, so their queued work runs on
                // this thread in order with the sample tasks.
                DBHandler.getInstance(mContext.getApplicationContext()).setWorkHandler(mTraceHandler);
                UploadManager.getInstance(mContext.getApplicationContext()).setWorkHandler(mTraceHandler);
                // Set only after the handler exists, so insert methods that pass the mIsTracing
                // check normally find a handler to post to.
                mIsTracing = true;
                onTraceStart();
                Log.i("new_vdr", "internal trace start at" + System.currentTimeMillis());
            } catch (Exception e) {
                //ignore
            }
            // Runs even if thread setup threw; the interval is 24 hours, i.e. 86,400,000 ms.
            UploadManager.getInstance(mContext).setUploadInterval(24L*3600L*1000L);
        }
    }


    /**
     * Ends a session. Every insert method also calls it when canTrace turns false, so it may run
     * on any caller's thread.
     */
    public void stopTrace() {
        synchronized (this) {
            if (!mIsTracing) return;
            mTimeManger.stop();
            try {
                // quit discards tasks still queued, so samples posted but not yet handled are
                // lost. The partly filled sensor batch is cleared rather than flushed.
                mTraceThread.quit();
                mTraceThread = null;
                mTraceHandler = null;
                mIsTracing = false;
                synchronized (mSensorDataList) {
                    // Clearing the ACC and GYRO times makes insertSensorData skip samples in the
                    // next session until both types have been seen again. Clearing the PRES time
                    // makes the next pressure sample only prime its clock.
                    mLastAccUpdateTimeStamp = 0L;
                    mLastGyroUpdateTimeStamp = 0L;
                    mLastPresUpdateTimeStamp = 0L;
                    mSensorDataList.clear();
                }

                onTraceStop();
                Log.i("new_vdr", "internal trace stop at" + System.currentTimeMillis());
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Converts an OS fix into mNewestGPS, stamps it with the current order id and stores it. A
     * null fix is ignored, and storage errors are logged rather than thrown.
     */
    public void updateGPS(final Location gps) {
        if (!mIsTracing || gps == null) return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if (mTraceHandler != null) {
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    transOSGPS2GPSData(gps);
                    mNewestGPS.mOrderId = getOrderId();
                    try {
                        insertGPSData(mNewestGPS);
                    } catch (Exception e) {
                        Logger4.getInstance().printForceLog(Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    /**
     * Same flow for a Wi-Fi fix, using the separate mNewestWIFI holder. Wi-Fi records therefore
     * carry that holder's satellite fields, which the status callbacks never set.
     */
    public void updateWIFILocation(final DidiWifiLocation didiWifiLocation) {
        if (!mIsTracing || didiWifiLocation == null) return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if (mTraceHandler != null) {
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    transWIFI2GPSData(didiWifiLocation);
                    mNewestWIFI.mOrderId = getOrderId();
                    try {
                        insertGPSData(mNewestWIFI);
                    } catch (Exception e) {
                        Logger4.getInstance().printForceLog(Log.getStackTraceString(e));
                    }
                }
            });
        }
    }




    /**
     * Recounts satellites from a GnssStatus into mNewestGPS, to be carried by the next stored OS
     * fix. Every satellite is described in mSatelliteInfos.
     */
    public void updateGnssStatus(final GnssStatus status){
        if(!mIsTracing)return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if(mTraceHandler!=null){
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Counters are zeroed first so each status replaces the previous one
                        // instead of adding to it. An exception leaves whatever partial counts
                        // were reached.
                        mNewestGPS.mSatelliteNumber = 0;
                        mNewestGPS.mHasAlmanacNumber = 0;
                        mNewestGPS.mHasEphemerisNumber = 0;
                        mNewestGPS.mUseInFixNumber = 0;
                        mNewestGPS.mSatelliteInfos = "";
                        StringBuilder strBuild = new StringBuilder();
                        int length=status.getSatelliteCount();
                        for (int i=0;i<length;i++){
                            if (status.usedInFix(i)) {
                                mNewestGPS.mUseInFixNumber++;
                            }

                            if (status.hasAlmanacData(i)) {
                                mNewestGPS.mHasAlmanacNumber++;
                            }

                            if (status.hasEphemerisData(i)) {
                                mNewestGPS.mHasEphemerisNumber++;
                            }

                            mNewestGPS.mSatelliteNumber++;
                            strBuild.append(loadSatelliteInfo(status,i));
                        }
                        mNewestGPS.mSatelliteInfos = strBuild.toString();
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
        }
    }

    /**
     * Formats one satellite as "[fix almanac ephemeris azimuth elevation svid cn0 carrier
     * constellation]", with the flags written as 1 or 0 and fields separated by spaces. For
     * example, a satellite used in the fix with both data sets starts "[1 1 1 ".
     */
    private StringBuilder loadSatelliteInfo(GnssStatus status,int index) {
        StringBuilder satelliteInfos = new StringBuilder("[");

        //flag
        if (status.usedInFix(index)) {
            satelliteInfos.append("1").append(" ");
        } else {
            satelliteInfos.append("0").append(" ");
        }

        if (status.hasAlmanacData(index)) {
            satelliteInfos.append("1").append(" ");
        } else {
            satelliteInfos.append("0").append(" ");
        }

        if (status.hasEphemerisData(index)) {
            satelliteInfos.append("1").append(" ");
        } else {
            satelliteInfos.append("0").append(" ");
        }

        //azimuth,elevation,svid,cn0
        satelliteInfos.append(status.getAzimuthDegrees(index)).append(" ").
                append(status.getElevationDegrees(index)).append(" ").
                append(status.getSvid(index)).append(" ").
                append(status.getCn0DbHz(index)).append(" ");
        // The carrier-frequency getter exists only from API 26; older systems record -1 in its
        // place.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            satelliteInfos.append(status.getCarrierFrequencyHz(index)).append(" ");
        }else{
            satelliteInfos.append("-1").append(" ");
        }
        satelliteInfos.append(status.getConstellationType(index)).append("]");
        return  satelliteInfos;
    }

    /**
     * Legacy GpsStatus counterpart of updateGnssStatus. The counts cover every satellite, but the
     * text list includes satellites outside the fix only within 90 seconds after the last slope
     * record.
     */
    public void updateGpsStatus(final GpsStatus status) {
        if(!mIsTracing)return;
        if(!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if (mTraceHandler != null) {
            mTraceHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Iterator<GpsSatellite> bb = status.getSatellites().iterator();
                        mNewestGPS.mSatelliteNumber = 0;
                        mNewestGPS.mHasAlmanacNumber = 0;
                        mNewestGPS.mHasEphemerisNumber = 0;
                        mNewestGPS.mUseInFixNumber = 0;
                        mNewestGPS.mSatelliteInfos = "";
                        StringBuilder strBuild = new StringBuilder();
                        while (bb.hasNext()) {
                            GpsSatellite statellite = bb.next();

                            if (statellite.usedInFix()) {
                                mNewestGPS.mUseInFixNumber++;
                            }

                            if (statellite.hasAlmanac()) {
                                mNewestGPS.mHasAlmanacNumber++;
                            }

                            if (statellite.hasEphemeris()) {
                                mNewestGPS.mHasEphemerisNumber++;
                            }

                            mNewestGPS.mSatelliteNumber++;
                            // Uses a window of 90 * 1000 ms: a slope record 30 s ago gives true,
                            // so every satellite is logged. With no slope record since boot,
                            // mUpdateSlopeStatusTime is 0, and the result is true only within 90 s
                            // of boot.
                            strBuild.append(loadSatelliteInfo(statellite, (SystemClock.elapsedRealtime() - mUpdateSlopeStatusTime) < 90 * 1000));
                        }
                        mNewestGPS.mSatelliteInfos = strBuild.toString();
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
        }
    }

    /**
     * Returns an empty builder for a null satellite, or for one outside the fix when signalMask is
     * false. Otherwise it returns "[fix almanac ephemeris azimuth elevation prn snr]", with no
     * carrier frequency or constellation.
     */
    private StringBuilder loadSatelliteInfo(GpsSatellite satellite, boolean signalMask) {
        StringBuilder satelliteInfos = new StringBuilder();
        if(satellite==null)return satelliteInfos;
        if(!satellite.usedInFix() && !signalMask)return satelliteInfos;
        satelliteInfos.append("[");
        if (satellite.usedInFix()) {
            satelliteInfos.append("1").append(" ");
        } else {
            satelliteInfos.append("0").append(" ");
        }

        if (satellite.hasAlmanac()) {
            satelliteInfos.append("1").append(" ");
        } else {
            satelliteInfos.append("0").append(" ");
        }

        if (satellite.hasEphemeris()) {
            satelliteInfos.append("1").append(" ");
        } else {
            satelliteInfos.append("0").append(" ");
        }
        satelliteInfos.append(satellite.getAzimuth()).append(" ")
                .append(satellite.getElevation()).append(" ")
                .append(satellite.getPrn()).append(" ")
                .append(satellite.getSnr()).append("]");
        return satelliteInfos;
    }

    /**
     * Joins the OS version string and the API level with "/", such as "<os version>/29".
     */
    public String getRomVersion() {
        String romversion = SdkInfoFacade.getOsVersion(mContext);
        romversion = romversion + "/" + Build.VERSION.SDK_INT;
        return romversion;
    }

    /**
     * Prefixes the device model when the build fingerprint does not already contain it.
     */
    public String getHardwareVersion() {
        String fingerprint = Build.FINGERPRINT;
        String model = SdkInfoFacade.getDeviceModel(mContext);
        if (!fingerprint.contains(model)) {
            fingerprint = model + fingerprint;
        }
        return fingerprint;
    }
    public int getSystemVerion(){
        return Build.VERSION.SDK_INT;
    }

    public void setTraceTimeOnce(long time){
        // Passes the per-session limit to TraceTimeManger, which canTrace consults.
        mTimeManger.setOnceMaxTraceTime(time);
    }
    public void setTraceTimeOneDay(long time){
        // Passes the daily limit to TraceTimeManger, which canTrace consults.
        mTimeManger.setMaxTraceTimeOneDay(time);
    }

    //duration time in millis
    public long getCollectedTime(){
        // The duration is tracked by TraceTimeManger between its start and stop calls.
        return mTimeManger.getCollectedTime();
    }

    /**
     * Packs two gaps into one value: sysGapTime in bits 16 to 31 and originGapTime in bits 0 to
     * 15, each first capped at 65535. For example, originGapTime 20 and sysGapTime 25 give (25 <<
     * 16) + 20 = 1,638,420; a reader gets 25 back as value >> 16 and 20 as value & 0xFFFF.
     */
    private long fusionTimeGap(int originGapTime, int sysGapTime) {
        if (originGapTime > 0xFFFF) originGapTime = 0xFFFF;
        if (sysGapTime > 0xFFFF) sysGapTime = 0xFFFF;
        // The masks keep only the low 16 bits, so a negative input is stored as its low 16 bits
        // rather than clamped.
        return ((sysGapTime & 0xffff) << 16) + (originGapTime & 0xffff);
    }
}
