/*
 * Passes location fixes between this device and a peer over a Bluetooth transfer client. Outgoing
 * fixes from submitLocation are throttled, filtered and flattened into a string map sent with
 * version 1. Incoming version-1 maps are parsed into BluetoothLocationWrapper objects, checked,
 * and handed to registered listeners on the main thread. Driver and order events are mapped to
 * integer codes and forwarded to the client. A static holder picks either this class or a
 * do-nothing subclass once, from a config flag read at class load. start creates the client and
 * registers for state events; stop undoes both and nulls the client, after which sends and state
 * forwards return early.
 */
package com.fenrano.api;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙位置传递
 */
public class BluetoothLocationTransfer implements DataReceiver, StateListener {

    /**
     * Map keys shared by the send side (reportLocation) and the receive side
     * (onReceivedDataChanged), so renaming one breaks parsing on the other end.
     */
    private static final String KEY_LONGITUDE = "lng";
    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_BEARING = "bearing";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_ALTITUDE = "altitude";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_TIMESTAMP_LOC = "timestamp_loc";
    private static final String KEY_TIMESTAMP_MOBILE = "timestamp_mobile";

    /**
     * 发送位置的最小间隔
     */
    private static final long MIN_REPORT_INTERVAL_MS = 830;

    /**
     * BLE定位传递功能开关
     */
    private static final boolean BLUETOOTH_TRANSFER_ENABLED = ApolloConfig.getInstance().isStartBluetoothTransfer();

    /**
     * Read once at class load; consulted only in onStateChanged, when the recorder service says it
     * should not be used.
     */
    private static final boolean USER_OFF_ENABLED = ApolloConfig.getInstance().isStartBluetoothTransferAtUserOff();

    /**
     * elapsedRealtime of the last successful send, updated only after sendData, so fixes rejected
     * by the filters do not restart the throttle window.
     */
    private long lastReportTime = 0;

    /**
     * Set in start and nulled in stop; reportLocation and the task posted by onStateChanged check
     * it for null.
     */
    private BluetoothTransferClient transferClient;

    /**
     * Resolved once at class load and may be null, in which case onStateChanged skips the user-off
     * check and forwards the state unconditionally.
     */
    private static final DriverRecorderService driverRecorderService = ComponentLoader.of(DriverRecorderService.class).get();
    /**
     * Copy-on-write, so the main-thread dispatch loop can iterate while listeners are added or
     * removed from other threads.
     */
    private CopyOnWriteArrayList<LocationListener2> listeners;


    /**
     * The holder class is initialised on the first getInstance call, so INSTANCE is built lazily
     * and only once, and the flag's value then fixes the choice for the life of the process.
     */
    private static class InstanceHolder {
        static final BluetoothLocationTransfer INSTANCE;
        static {
            INSTANCE = isBluetoothTransferEnabled() ? new BluetoothLocationTransfer() : new NoOpLocationTransfer();
        }
    }

    /**
     * Logs the flag on every call, then returns the shared instance, which may be a
     * NoOpLocationTransfer.
     */
    public static BluetoothLocationTransfer getInstance() {
        LocLog.logInfo("[Bluetooth] apollo : START_BLUETOOTH_TRANSFER = " + BLUETOOTH_TRANSFER_ENABLED, true);
        return InstanceHolder.INSTANCE;
    }

    private static boolean isBluetoothTransferEnabled() {
        return BLUETOOTH_TRANSFER_ENABLED;
    }

    // no-op
    public static class NoOpLocationTransfer extends BluetoothLocationTransfer {
        private NoOpLocationTransfer() {}

        @Override
        public void start(Context context) {}

        @Override
        public void stop() {}

        @Override
        public synchronized void addListener(LocationListener2 listener) {}

        @Override
        public synchronized void removeListener(LocationListener2 listener) {}

        @Override
        public void submitLocation(BusinessInfo location) {}
    }

    private static DriverRecorderService getDriverRecorderService() {
        return driverRecorderService;
    }

    private static boolean isUserOffEnabled() {
        return USER_OFF_ENABLED;
    }

    public interface LocationListener2 {

        void onLocationReceived(BluetoothLocationWrapper location);

    }

    /**
     * lastReportTime of 0 lets the first submission pass the throttle once elapsedRealtime exceeds
     * the interval.
     */
    public BluetoothLocationTransfer() {
        lastReportTime = 0;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * The receiver and the log callback are attached before the client starts, so data arriving
     * right after start reaches onReceivedDataChanged; registering with the state dispatcher comes
     * last, once the client exists.
     */
    public void start(Context mContext) {
        this.mContext = mContext;
        transferClient = BluetoothTransferClient.getInstance();
        transferClient.addDataReceiver(this);
        transferClient.setCallback(new TransferCallback() {
            @Override
            public void forceLog(String msg) {
                LocLog.forceLogBamai(msg);
            }

            @Override
            public void log(String msg) {
                LocLog.logBamai(msg);
            }
        });
        transferClient.start();
        DriverStateDispatcher.getInstance().register(this);
    }

    /**
     * Needs a prior start, since transferClient is dereferenced without a null check; nulling it
     * afterwards makes pending sends and state forwards return early.
     */
    public void stop() {
        DriverStateDispatcher.getInstance().unregister(this);
        transferClient.removeDataReceiver(this);
        transferClient.stop();
        transferClient = null;
        mContext = null;
    }

    /**
     * The synchronized contains-then-add keeps each listener in the list at most once.
     */
    public synchronized void addListener(LocationListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(LocationListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * Set only between start and stop, and used by onStateChanged to ask the recorder service.
     */
    private Context mContext;

    /**
     * The throttle check runs in the posted task on the main thread, the same thread that updates
     * lastReportTime. Example: with the last send at 10,000 ms, a fix checked at 10,500 ms is
     * dropped (500 ≤ 830), but one at 10,900 ms goes on to reportLocation.
     */
    public void submitLocation(final BusinessInfo location) {
        MainThread3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (SystemClock.elapsedRealtime() - lastReportTime > MIN_REPORT_INTERVAL_MS) {
                    reportLocation(location);
                }
            }
        });
    }


    /**
     * Drops the fix silently when stopped, null, invalid by LocationUtils, with a coordinate type
     * other than 1, or with a source that has no code. Every value is sent as a string, and lat,
     * lng and altitude pass through LocationUtils.toFloat first; version 1 matches the only
     * version the receiver parses.
     */
    private void reportLocation(BusinessInfo location) {
        if (transferClient == null) {
            return;
        }
        if (location == null) {
            return;
        }
        if (!LocationUtils.isValid(location)) {
            return;
        }
        if (location.getCoordinateType() != 1) {
            return;
        }
        byte sourceCode = BluetoothLocationWrapper.toSourceCode(location);
        if (sourceCode == BluetoothLocationWrapper.SOURCE_NONE) {
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        data.put(KEY_LONGITUDE, String.valueOf(LocationUtils.toFloat(location.getLongitude())));
        data.put(KEY_LATITUDE, String.valueOf(LocationUtils.toFloat(location.getLatitude())));
        data.put(KEY_SOURCE, String.valueOf(sourceCode));
        data.put(KEY_ACCURACY, String.valueOf(location.getAccuracy()));
        data.put(KEY_BEARING, String.valueOf(location.getBearing()));
        data.put(KEY_SPEED, String.valueOf(location.getSpeed()));
        data.put(KEY_ALTITUDE, String.valueOf(LocationUtils.toFloat(location.getAltitude())));
        data.put(KEY_TIMESTAMP_LOC, String.valueOf(location.getTime()));
        data.put(KEY_TIMESTAMP_MOBILE, String.valueOf(location.getLocalTime()));
        transferClient.sendData(1, data);
        // Stamped only after a send, so rejected fixes do not use up the interval.
        lastReportTime = SystemClock.elapsedRealtime();
    }

    /**
     * Parsing runs on the client's callback thread; only listener dispatch is posted to the main
     * thread. A missing key makes Float.valueOf, Long.valueOf or Byte.valueOf throw, and the catch
     * block then drops the whole message. Other version codes are only logged.
     */
    @Override
    public void onReceivedDataChanged(int versionCode, Map<String, String> data) {
        LocLog.forceLogBamai("[Bluetooth] onReceivedDataChanged:" + versionCode + " " + data.toString());
        if (versionCode == 1) {
            try {
                final BluetoothLocationWrapper location = new BluetoothLocationWrapper();
                location.setLongitude(Float.valueOf(data.get(KEY_LONGITUDE)));
                location.setLatitude(Float.valueOf(data.get(KEY_LATITUDE)));
                location.setAccuracy(Float.valueOf(data.get(KEY_ACCURACY)));
                location.setBearing(Float.valueOf(data.get(KEY_BEARING)));
                location.setSpeed(Float.valueOf(data.get(KEY_SPEED)));
                location.setAltitude(Float.valueOf(data.get(KEY_ALTITUDE)));
                location.setTimestampLoc(Long.valueOf(data.get(KEY_TIMESTAMP_LOC)));
                location.setTimestampMobile(Long.valueOf(data.get(KEY_TIMESTAMP_MOBILE)));
                location.setSource(Byte.valueOf(data.get(KEY_SOURCE)));
                // Receive times come from this device's clocks; the peer's own times stay in the
                // two timestamp fields.
                location.setLocalElapsedRealtime(SystemClock.elapsedRealtime());
                location.setLocalTime(System.currentTimeMillis());
                // Rejects a latitude or longitude of zero or below, a source code outside 0 to 4,
                // and a bearing outside 0 to 360. Example: lat 0.0 or bearing 361 is logged and
                // discarded.
                if (location.getLatitude() <= 0
                        || location.getLongitude() <= 0
                        || !location.isValidSource()
                        || location.getBearing() < 0
                        || location.getBearing() > 360) {
                    LocLog.logInfo("[Bluetooth] onReceivedDataChanged: location error", true);
                    return;
                }
                MainThread3.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (LocationListener2 listener : listeners) {
                            listener.onLocationReceived(location);
                        }
                    }
                });
            } catch (Exception e) {
                LocLog.logInfo("[Bluetooth] onReceivedDataChanged exception:" + e.getMessage(), true);
            }
        }
    }

    /**
     * The event is mapped on the caller's thread, and the forwarding decision runs on the main
     * thread. Unmapped events give Integer.MIN_VALUE and are never forwarded. When both the
     * recorder service and the context exist and the service answers false, the code is forwarded
     * only if the user-off flag is on.
     */
    @Override
    public void onStateChanged(DriverEvent event, String orderId, String userPhone) {
        final int statusCode = toStatusCode(event);
        MainThread3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (transferClient != null && statusCode != Integer.MIN_VALUE) {
                    if (getDriverRecorderService() != null && mContext != null) {
                        boolean useDriverRecorderService = getDriverRecorderService().shouldUseDriverRecorderService(mContext);
                        if (useDriverRecorderService) {
                            LocLog.forceLogBamai("useDriverRecorderService: true");
                        } else {
                            LocLog.forceLogBamai("useDriverRecorderService: false");
                            if (!isUserOffEnabled()) {
                                LocLog.forceLogBamai("START_BLUETOOTH_TRANSFER_AT_USER_OFF:" + isUserOffEnabled());
                                return;
                            }
                        }
                    }
                    transferClient.onStatusChanged(statusCode);
                }
            }
        });
    }

    /**
     * Fixed wire codes from 0 to 6, e.g. ORDER_ONTRIP gives 4; any other event gives
     * Integer.MIN_VALUE as a sentinel that onStateChanged drops.
     */
    private int toStatusCode(DriverEvent event) {
        switch (event) {
            case USER_DRIVER_START_OFF:
                return 0;
            case USER_DRIVER_END_OFF:
                return 1;
            case ORDER_PICKUP:
                return 2;
            case ORDER_WAIT:
                return 3;
            case ORDER_ONTRIP:
                return 4;
            case ORDER_COMPLETE:
                return 5;
            case ORDER_CANCEL:
                return 6;
            default:
                return Integer.MIN_VALUE;
        }

    }
}
