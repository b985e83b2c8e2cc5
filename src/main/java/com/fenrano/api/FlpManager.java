/*
 * Runs a FusionLocationProvider as a singleton for as long as at least one Listener is registered:
 * the first addListener starts it, and removing the last listener stops it. While it runs, GPS
 * fixes, NMEA sentences and Bluetooth locations go into the provider. The provider's own
 * network-location requests are served on the worker thread through LocationUploader and answered
 * on the NLP handler. Fused results are stored and posted on the callback handler to every
 * listener, and driver events are mapped to integer codes, kept in static fields and passed on.
 * init must supply a Context before the first listener, or start does nothing.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.FusionLocationProvider;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlpManager implements StateListener {

    /**
     * Driver state codes; toDriverStateCode returns these for the first three events and the
     * literals 3 to 6 for the others.
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_NAVI = 2;

    private Context mContext;


    /**
     * Acts only between start and stop, while mFLPProvider is set; the GNSS status is refreshed
     * before the fix itself is handed over.
     */
    public GpsManager.LocationCallback mGpsListener = new GpsManager.LocationCallback() {
        @Override
        public void onLocation(LocationRecord locationRecord) {
            if (mFLPProvider != null) {
                if (mGpsManager != null) {
                    mFLPProvider.updateGnssStatus(mGpsManager.getGnssStatus(), mGpsManager.getLastFixTime());
                }
                Location bdLoc = null;
                String msg = "";
                // Only on N_MR1 and older is a failing copy caught, so its message can be logged
                // below; on newer versions the exception propagates to the caller.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    try {
                        bdLoc = new Location(locationRecord.getLocation());
                    } catch (Exception ex) {
                        msg = ex.getMessage();
                    }
                } else {
                    bdLoc = new Location(locationRecord.getLocation());
                }
                if (bdLoc == null) {
                    LocLog.forceLogBamai("FLPManager-onLocationChanged-:location=null, SDK_INT:"
                            + Build.VERSION.SDK_INT + ", e:" + msg);
                } else {
                    // The returned array holds longitude at index 0 and latitude at index 1; the
                    // altitude is passed in but never written back.
                    double[] coors = CoordinateTransform.wgToGcj(bdLoc.getLongitude(), bdLoc.getLatitude(), bdLoc.getAltitude());
                    bdLoc.setLongitude(coors[0]);
                    bdLoc.setLatitude(coors[1]);
                    mFLPProvider.updateGPS(bdLoc);
                }
            }
        }

    };

    /**
     * NMEA sentences are forwarded with their timestamp; timeouts are ignored.
     */
    public GpsManager.GpsEventListener mNmeaListener = new GpsManager.GpsEventListener() {
        @Override
        public void onGpsEvent(String nmea, long timestamp) {
            if (mFLPProvider != null) {
                mFLPProvider.updateNmeaInfo(timestamp, nmea);
            }
        }

        @Override
        public void onGpsTimeout() {

        }
    };

    public BluetoothLocationTransfer.LocationListener2 mBluetoothListener = new BluetoothLocationTransfer.LocationListener2() {
        @Override
        public void onLocationReceived(BluetoothLocationWrapper mt) {
            if (mFLPProvider != null && mBluetoothListener != null) {
                Location location = mt.toLocation();
                // Elapsed realtime and source byte travel to the provider as Location extras under
                // fixed keys.
                Bundle bundle = new Bundle();
                bundle.putLong("didi_bt_loc_elapsed_realtime", mt.getLocalElapsedRealtime());
                bundle.putByte("didi_bt_loc_source", mt.getSource());
                location.setExtras(bundle);
                mFLPProvider.updateBluetoothLoc(location);
            }
        }
    };

    /**
     * Copy-on-write, so notifyListeners can iterate on the callback handler while add or remove
     * change the set; its size drives start and stop.
     */
    public CopyOnWriteArraySet<FlpManager.Listener> mListeners = new CopyOnWriteArraySet<>();

    private GpsManager mGpsManager;
    private BluetoothLocationTransfer mBluetoothLocManager;
    /**
     * Handed over by the provider through setNLPResultListener and read when NLP results are
     * posted.
     */
    private FLPNlpManager.NLPResultListener mNlpResultListener;
    /**
     * Last Wi-Fi location given to the provider, used to skip updates that moved less than 1.0.
     */
    private DidiWifiLocation mLastWifiLocation;
    /**
     * Wall-clock time of the latest NLP request; it also stamps every NetLocation built from that
     * request's candidates.
     */
    private long mLastNlpTime;
    /**
     * Provider timestamp of the pending NLP request, set on the worker thread just before
     * requestNlp reads it.
     */
    private long mNlpRequestTime;
    private FusionLocationProvider mFLPProvider;
    private FLPLocation mLastFLPLocation;
    /**
     * Last driver state code: -1 until the first event, Integer.MIN_VALUE after an unmapped one.
     */
    public static int mDriverState = -1;
    public static String mOrderId = "";

    /**
     * INSTANCE is built when getInstance first loads this holder, and the JVM's class
     * initialisation makes that happen once.
     */
    public static class InstanceHolder {
        public static final FlpManager INSTANCE = new FlpManager();

        private InstanceHolder() {
        }
    }

    public static FlpManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must be called before the first addListener, since start needs the Context.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Runs on the worker thread and blocks on the upload. With a Wi-Fi or mixed validFlag it
     * queries LocationUploader and posts the candidates; with any other flag it posts onNLPErr(0).
     * If the query returns null or no candidate list, nothing is posted.
     */
    private void requestNlp(final Location location) {
        if (location == null) {
            return;
        }

        LocationUploader uploader = new LocationUploader(mContext);
        // Copied now so the posted result carries this request's timestamp even if a later request
        // overwrites the field.
        final long requestTime = mNlpRequestTime;
        mLastNlpTime = System.currentTimeMillis();
        LocationRequestData postData = uploader.getRequestData();
        if (postData.validFlag == SourceType.wifi.ordinal() ||
                postData.validFlag == SourceType.mixed.ordinal()) {
            final List<NetLocation> resultList = new ArrayList<>();
            NlpParams error = new NlpParams();
            uploader.setLocation(location, 1);
            DdnlpResult ddnlpResult = uploader.requestLocation(error);
            if (ddnlpResult != null && ddnlpResult.candidates != null) {
                for (GcjLocationInfo dc : ddnlpResult.candidates) {
                    NetLocation nl = toNetLocation(dc, mLastNlpTime);
                    resultList.add(nl);
                }

                HandlerHolder.getNlpHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNlpResultListener != null) {
                            mNlpResultListener.onNLPResult(requestTime, resultList);
                        }
                    }
                });

            }
        } else {
            HandlerHolder.getNlpHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mNlpResultListener != null) {
                        mNlpResultListener.onNLPErr(0);
                    }
                }
            });

        }
    }

    /**
     * Copies timestamp, accuracy, confidence and the candidate's lat/lon fields into the
     * provider's NetLocation type.
     */
    private NetLocation toNetLocation(GcjLocationInfo dc, long timestamp) {
        NetLocation nl = new NetLocation();
        nl.setTimeStamp(timestamp);
        nl.setAccuracy(dc.accuracy);
        nl.setConfidence(dc.confidence);
        nl.setLat(dc.latGcj);
        nl.setLon(dc.lonGcj);
        return nl;
    }

    private FlpManager() {
    }

    /**
     * The worker thread starts first because NLP requests post to it. The provider is then given
     * its log sink, location listener, NLP model and uid before start, and the GPS and Bluetooth
     * sources and the driver-state registration follow.
     */
    private void start() {
        if (mContext != null) {
            HandlerHolder.getWorkerThread().start();
            mFLPProvider = FusionLocationProvider.getInstance(mContext.getApplicationContext());
            mFLPProvider.setFLPLogInterface(new IBamaiLogInterface() {
                @Override
                public void log(String msg) {
                    LocLog.logBamai(msg);
                }

                @Override
                public void forceLog(String msg) {
                    LocLog.forceLogBamai(msg);
                }

                @Override
                public void logForUploadUGC(String msg) {
                    UgcLogger.getInstance().logForUploadUGC(msg);
                }
            });
            mFLPProvider.setFLPLocationListener(new FLPLocationListener() {
                @Override
                public void onLocationChanged(final FLPLocation location) {
                    LocationRecorder2.record(location);
                    mLastFLPLocation = location;
                    // Any fix whose provider is not "inertial" clears DriftDetector's
                    // low-confidence flag; inertial fixes leave it unchanged.
                    if (!(Objects.equals(location.getProvider(), "inertial"))) {
                        DriftDetector.getInstance().setLowConfidence(false);
                    }
                    HandlerHolder.getCallbackHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(location);
                        }
                    });
                }

                @Override
                public void onLocationError(int errorCode) {

                }
            });
            mFLPProvider.setNLPModel(new FLPNlpManager.INLPModel() {
                @Override
                public void requestNLPAsync(final long timestamp, final Location location) {
                    // Request timestamp and query both run on the worker thread, so
                    // mNlpRequestTime is written and read in order.
                    HandlerHolder.getWorkerThread().post(new Runnable() {
                        @Override
                        public void run() {
                            mNlpRequestTime = timestamp;
                            requestNlp(location);
                        }
                    });
                }

                @Override
                public void setNLPResultListener(FLPNlpManager.NLPResultListener listener) {
                    mNlpResultListener = listener;
                }
            });
            mFLPProvider.setUid(AppUidProvider.getUid(mContext));
            mFLPProvider.start();

            mGpsManager = GpsManager.getInstance();
            mGpsManager.init(mContext);
            mGpsManager.start(mGpsListener);
            mGpsManager.addGpsEventListener(mNmeaListener);

            mBluetoothLocManager = BluetoothLocationTransfer.getInstance();
            mBluetoothLocManager.addListener(mBluetoothListener);

            DriverStateDispatcher.getInstance().register(this);
        }
    }

    /**
     * The worker thread stops first, then each source is detached and its field nulled, so
     * callbacks that check mFLPProvider or mGpsManager become no-ops.
     */
    private void stop() {
        LocLog.logBamai("FLPManager stop mFLPProvider=" + mFLPProvider + " mGpsManager=" + mGpsManager);
        HandlerHolder.getWorkerThread().stop();
        if (mGpsManager != null) {
            mGpsManager.stop(mGpsListener);
            mGpsManager.removeGpsEventListener(mNmeaListener);
            mGpsManager = null;
        }
        if (mFLPProvider != null) {
            mFLPProvider.stop();
            mFLPProvider = null;
        }
        if (mBluetoothLocManager != null) {
            mBluetoothLocManager.removeListener(mBluetoothListener);
            mBluetoothLocManager = null;
        }
        DriverStateDispatcher.getInstance().unregister(this);
        mLastFLPLocation = null;
    }

    /**
     * Ignored while the provider is not running. A null Wi-Fi location is passed on and stored, so
     * the next non-null one is never skipped by the distance check.
     */
    public void updateWifiLocation(BusinessInfo fix) {
        if (mFLPProvider != null) {
            DidiWifiLocation currentWifiLocation = fix.getWifiLocation();
            if (mLastWifiLocation != null && currentWifiLocation != null
                    && GeoUtils.calcdistance(currentWifiLocation.getLon(), currentWifiLocation.getLat(),
                    mLastWifiLocation.getLon(), mLastWifiLocation.getLat()) < 1.0) {
                // moved less than the threshold, no update needed
                return;
            }
            mFLPProvider.setDidiWifiLocation(currentWifiLocation);
            mLastWifiLocation = currentWifiLocation;
        }
    }

    /**
     * Synchronized with removeListener so start and stop cannot interleave; start runs before the
     * add, while the set is still empty.
     */
    public synchronized void addListener(FlpManager.Listener listener) {
        if (mListeners.size() == 0) {
            start();
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Also calls stop when the listener was absent and the set was already empty.
     */
    public synchronized void removeListener(FlpManager.Listener listener) {
        mListeners.remove(listener);
        if (mListeners.size() == 0) {
            stop();
        }
    }

    private void notifyListeners(FLPLocation loc) {
        for (FlpManager.Listener item : mListeners) {
            item.onLocationChanged(loc);
        }
    }

    /**
     * Static fields and LogConfig are updated at once, even for unmapped events; the provider
     * hears only mapped codes, on the callback handler, while it is running.
     */
    @Override
    public void onStateChanged(final DriverEvent event, final String strm, final String order) {
        final int driverState = toDriverStateCode(event);
        mDriverState = driverState;
        mOrderId = order;
        LogConfig.setOrderStatus(driverState);
        HandlerHolder.getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mFLPProvider != null && driverState != Integer.MIN_VALUE) {
                    mFLPProvider.onDriverStateChanged(driverState, strm, order);
                }
            }
        });
    }

    /**
     * For example ORDER_WAIT gives 3 and ORDER_ONTRIP gives 4; any event not listed falls through
     * to Integer.MIN_VALUE.
     */
    private int toDriverStateCode(DriverEvent event) {
        switch (event) {
            case USER_DRIVER_START_OFF:
                return STATE_OFF;
            case USER_DRIVER_END_OFF:
                return STATE_ON;
            case ORDER_PICKUP:
                return STATE_NAVI;
            case ORDER_COMPLETE:
                return 5;
            case ORDER_CANCEL:
                return 6;
            case ORDER_ONTRIP:
                return 4;
            case ORDER_WAIT:
                return 3;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Gives "-1" before any driver event has arrived.
     */
    public static String getDriverStateString() {
        return String.valueOf(mDriverState);
    }

    public static String getOrderId() {
        return mOrderId;
    }

    public FLPLocation getLastFLPLocation() {
        return mLastFLPLocation;
    }

    /**
     * -1 while the provider is not running.
     */
    public int getTunnelFlag() {
        if (mFLPProvider != null) {
            return mFLPProvider.getTunnelFlag();
        }
        return -1;
    }

    /**
     * When the provider is not running the value is logged and dropped.
     */
    public void setNaviStopInfo(int naviRight){
        if (mFLPProvider != null){
            mFLPProvider.setNaviStopInfo(naviRight);
        } else {
            LocLog.forceLogBamai("FLPManager::setNaviStopInfo mFLPProvider is null");
        }
    }

    /**
     * onLocationChanged is called on the callback handler; nothing in this class calls
     * onStatusChanged.
     */
    public interface Listener {
        void onStatusChanged(int status);

        void onLocationChanged(FLPLocation location);
    }

}
