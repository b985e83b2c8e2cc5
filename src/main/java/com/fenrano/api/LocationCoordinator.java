/*
 * Singleton that starts location sources when the first active listener registers and stops them
 * when the last one leaves, using either the FLP path or the GPS path; only the GPS path also
 * accepts Bluetooth fixes. Each source callback converts its fix to BusinessInfo, stamps the
 * receive tick and satellite extras, replaces lastResult and forwards it to active listeners, the
 * Bluetooth transfer and passive listeners. init should come before the first addListener, because
 * start hands mContext to every provider and to DeviceStatus. getFreshResult and isLocationFresh
 * judge lastResult by its age.
 */
package com.fenrano.api;

import android.content.Context;
import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;

import java.util.concurrent.CopyOnWriteArraySet;

public class LocationCoordinator {

  /**
   * Active listeners drive start and stop; passive listeners only receive fixes while active ones
   * keep the sources running.
   */
  private CopyOnWriteArraySet<LocationCallback2> listeners = new CopyOnWriteArraySet();
  private CopyOnWriteArraySet<LocationCallback2> passiveListeners = new CopyOnWriteArraySet();
  private Context mContext;

  private FlpManager flpProvider;
  private GpsManager gpsProvider;

  private BluetoothLocationTransfer bluetoothProvider;

  /**
   * A Bluetooth fix arriving less than this many milliseconds after the last GPS fix, by elapsed
   * realtime, is dropped.
   */
  private static final long BLUETOOTH_FRESH_THRESHOLD_MS = 1200L;

  public static class SingletonHolder {
    public static final LocationCoordinator INSTANCE = new LocationCoordinator();

    private SingletonHolder() {
    }
  }

  /** 仅在通过奥创得到蓝牙差分是绝对定位时置为true */
  private boolean allowBluetoothAbsoluteLoc =
      ConfigManager.getInstance().requestAllowBluetoothAbsoluteLoc();

  public static LocationCoordinator getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Counts calls with no current fix while GPS still had a fix under 3 s old; reset after every
   * third such call and by stop.
   */
  private int staleGpsCount = 0;

  /**
   * Set at construction, re-read by start and switched by setUseFlp; stop relies on it to release
   * the provider that was actually started.
   */
  private boolean useFlp;

  private Guard.LocateMode powerMode;

  /**
   * Written by all three source callbacks; the latest fix wins, whatever its source.
   */
  private PayloadHolder lastResult;

  private LocationCoordinator() {
    useFlp = Guard.shouldUseFlp();
    powerMode = Guard.getLocateMode();
    lastResult = null;
  }

  private void fillGpsExtras(BusinessInfo fix) {
    if (fix != null) {
      fix.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM",
          GpsManager.getInstance().getUsedSatelliteCountNow());
      fix.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL",
          GpsManager.getInstance().getGpsSignalLevel());
    }
  }

  /**
   * After the listeners, the Bluetooth transfer receives getLastLocation(), which is the fix just
   * stored in lastResult by the calling callback.
   */
  private void notifyListeners(BusinessInfo location) {
    for (LocationCallback2 listener : listeners) {
      listener.onLocation(location, 0);
    }
    if (bluetoothProvider != null) {
      bluetoothProvider.submitLocation(getLastLocation());
    }
  }

  /**
   * Registered only on the FLP path; status changes are ignored.
   */
  private final FlpManager.Listener flpListener = new FlpManager.Listener() {
    @Override
    public void onStatusChanged(int newStatus) {

    }

    @Override
    public void onLocationChanged(FLPLocation location) {
      BusinessInfo fix = BusinessInfo.from(location);
      if (fix == null) {
        return;
      }
      fix.getExtra().putLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_RECV_GPS_TICK",
          SystemClock.elapsedRealtime());
      fillGpsExtras(fix);
      lastResult = new PayloadHolder(fix);
      notifyLocation(lastResult);
    }

  };

  /**
   * Registered only on the GPS path, through gpsProvider.start.
   */
  public GpsManager.LocationCallback gpsListener = new GpsManager.LocationCallback() {
    @Override
    public void onLocation(LocationRecord location) {
      BusinessInfo fix = BusinessInfo.from(location);
      if (fix == null) {
        return;
      }
      fix.getExtra().putLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_RECV_GPS_TICK",
          SystemClock.elapsedRealtime());
      fillGpsExtras(fix);
      lastResult = new PayloadHolder(fix);
      notifyLocation(lastResult);
    }
  };

  private void notifyPassiveListeners(BusinessInfo fix) {
    for (LocationCallback2 listener : passiveListeners) {
      listener.onLocation(fix, 0);
    }
  }

  /**
   * 如果奥创允许才用此蓝牙结果
   */
  public BluetoothLocationTransfer.LocationListener2 bluetoothListener =
      new BluetoothLocationTransfer.LocationListener2() {
        @Override
        public void onLocationReceived(BluetoothLocationWrapper location) {
          if (!allowBluetoothAbsoluteLoc || location == null) {
            return;
          }
          if (lastResult != null) {
            BusinessInfo oldFix = lastResult.getPayload();
            // Example: last GPS fix at elapsed 50,000 and a Bluetooth fix at 51,000 gives 1,000 <
            // 1,200, so it is dropped; at 51,300 it is used. A last fix from any non-GPS source
            // never blocks Bluetooth.
            if (oldFix != null && BusinessInfo.SOURCE_GPS.equals(oldFix.getSource())
                && (location.getLocalElapsedRealtime()
                - oldFix.getElapsedRealtime()) < BLUETOOTH_FRESH_THRESHOLD_MS) {
              LocLog.forceLogBamai(
                  "[Bluetooth] dont need bluetooth location");
              return;
            }
          }

          BusinessInfo fix = BusinessInfo.from(location);
          if (fix != null) {
            fix.getExtra().putLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_RECV_GPS_TICK",
                SystemClock.elapsedRealtime());
            fillGpsExtras(fix);
            lastResult = new PayloadHolder(fix);
            notifyLocation(lastResult);
          }

        }
      };

  /**
   * The first listener starts the sources before it is added; because the set ignores duplicates,
   * a listener added twice is removed by one removeListener call.
   */
  public synchronized void addListener(LocationCallback2 listener) {
    if (listeners.size() == 0) {
      start();
    }

    this.listeners.add(listener);
  }

  /**
   * Removing from an already empty set still calls stop; its null checks skip providers that are
   * already released.
   */
  public synchronized void removeListener(LocationCallback2 listener) {
    this.listeners.remove(listener);
    if (listeners.size() == 0) {
      stop();
    }
  }

  /**
   * Does not start any source, unlike addListener.
   */
  public void addPassiveListener(LocationCallback2 listener) {
    this.passiveListeners.add(listener);
  }

  public void removePassiveListener(LocationCallback2 listener) {
    this.passiveListeners.remove(listener);
  }

  /**
   * 改变调度模式
   */
  public void onPowerModeChanged(Guard.LocateMode mode, long interval) {
    // In FLP mode power-mode changes are ignored entirely.
    if (useFlp) {
      return;
    }
    // A mode change resets the GPS provider before the new mode is recorded.
    if (powerMode != mode) {
      if (gpsProvider != null) {
        gpsProvider.reset();
      }
      powerMode = mode;
    }
    // In power-saving mode every call schedules a delayed restart, even when the mode has not
    // changed.
    if (powerMode == Guard.LocateMode.SAVE_GPS_POWER) {
      if (gpsProvider != null) {
        gpsProvider.scheduleDelayedRestart(interval);
      }
    }
  }

  /**
   * 根据策略选择使用FLP或GPS
   */
  private void start() {
    // Re-read on every start, so a value given to setUseFlp while stopped is replaced here.
    powerMode = Guard.getLocateMode();
    useFlp = Guard.shouldUseFlp();
    LocLog.forceLogBamai("use flp ab,config:"
        + ConfigManager.getInstance().getFlpAbConfig() + "," + useFlp);
    LocLog.forceLogBamai("use old coordinator transformation,config:"
        + ConfigManager.getInstance().getOldCoordinatorTransformationConfig());
    LocLog.logInfo(
        "[Bluetooth] apollo : use bluetooth absolute loc = "
            + allowBluetoothAbsoluteLoc, true);
    LocLog.forceLogBamai("[apollo] locsdk_allow_trace_ap : "
        + ConfigManager.getInstance().getAllowTraceAp());

    // The Bluetooth transfer runs in both modes; in FLP mode it only receives fixes from
    // notifyListeners and feeds none back.
    bluetoothProvider = BluetoothLocationTransfer.getInstance();
    bluetoothProvider.start(mContext);
    if (useFlp) {
      flpProvider = FlpManager.getInstance();
      flpProvider.init(mContext);
      flpProvider.addListener(flpListener);
      DriftDetector.getInstance().start();
    } else {
      gpsProvider = GpsManager.getInstance();
      gpsProvider.init(mContext);
      gpsProvider.start(gpsListener);
      bluetoothProvider.addListener(bluetoothListener);
    }
    DeviceStatus.getInstance(mContext).start();
  }

  /**
   * Releases the FLP or GPS provider according to the current useFlp and detaches the Bluetooth
   * listener only in GPS mode, the same way start attached it.
   */
  private void stop() {
    if (useFlp) {
      if (flpProvider != null) {
        flpProvider.removeListener(flpListener);
        flpProvider = null;
        DriftDetector.getInstance().stop();
      }
    } else {
      if (gpsProvider != null) {
        gpsProvider.stop(gpsListener);
        gpsProvider = null;
      }
    }
    DeviceStatus.getInstance(mContext).stop();
    if (bluetoothProvider != null) {
      if (!useFlp) {
        bluetoothProvider.removeListener(bluetoothListener);
      }
      bluetoothProvider.stop();
      bluetoothProvider = null;
    }
    staleGpsCount = 0;
  }

  /**
   * 当前位置在30秒内才认为新鲜；GPS位置明显比当前位置新时上报。
   */
  public boolean isLocationFresh(BusinessInfo fix) {
    // With no fix the result is false; if GPS had a fix under 3 s old, every third such call
    // reports a delay with -1 as the current time. With a fix, a GPS fix more than 3 s newer
    // reports a delay, and the fix is fresh when under 30 s old: localTime 100,000 at now 125,000
    // gives 25,000 < 30,000, so true.
    LocationRecord gpsLoc = GpsManager.getInstance().getLastLocation();
    if (fix == null) {
      if (gpsLoc != null) {
        long gpsFixTime = gpsLoc.getLocalTime();
        if (System.currentTimeMillis() - gpsFixTime < 3000L
            && ++staleGpsCount == 3) {
          ErrorReporter.reportLocationDelay(gpsFixTime, -1);
          staleGpsCount = 0;
        }
      }
      return false;
    } else {
      if (gpsLoc != null) {
        long gpsFixTime = gpsLoc.getLocalTime();
        long curFixTime = fix.getLocalTime();
        if (gpsFixTime - curFixTime > 3000L) {
          ErrorReporter.reportLocationDelay(gpsFixTime, curFixTime);
        }
      }
    }
    return System.currentTimeMillis() - fix.getLocalTime()
        < 30000L;
  }

  public void setUseFlp(boolean useFlp) {
    // Nothing happens when the mode is unchanged. The Bluetooth listener follows GPS mode.
    // DriftDetector follows FLP mode. The running state is left untouched.
    if (this.useFlp != useFlp) {
      // The new path is started before the old one is released, so for a moment both callbacks are
      // registered.
      if (useFlp) {
        flpProvider = FlpManager.getInstance();
        flpProvider.init(mContext);
        flpProvider.addListener(flpListener);
        DriftDetector.getInstance().start();
        if (gpsProvider != null) {
          gpsProvider.stop(gpsListener);
          gpsProvider = null;
        }
        if (bluetoothProvider != null) {
          bluetoothProvider.removeListener(bluetoothListener);
        }
      } else {
        gpsProvider = GpsManager.getInstance();
        gpsProvider.init(mContext);
        gpsProvider.start(gpsListener);
        if (bluetoothProvider != null) {
          bluetoothProvider.addListener(bluetoothListener);
        }
        if (flpProvider != null) {
          flpProvider.removeListener(flpListener);
          flpProvider = null;
          DriftDetector.getInstance().stop();
        }
      }
      this.useFlp = useFlp;
    }
  }

  /**
   * 如果GPS和FLP都没初始化过，也就是start未调用时，不重启。
   */
  public void restartGpsIfStale() {
    if (gpsProvider == null && flpProvider == null) {
      return;
    }
    GpsManager gpsManager = GpsManager.getInstance();
    long currentTime = LocationFilter.getCurrentTime();
    long lastCallbackTime = gpsManager.getLastCallbackTime();
    // Example: manager start at 0, last callback at 10,000 and current time 140,000 give gaps of
    // 130,000 and 140,000, both above 120,000, so GPS is reset if restarts are not blocked and GPS
    // is enabled.
    if (currentTime - lastCallbackTime > 120_000
        && currentTime - gpsManager.getStartTime() > 120_000
        && !LocationFilter.isGpsRestartBlocked(mContext)
        && GpsStatusChecker.getInstance(mContext).isGpsEnabled()) {
      LocLog.logBamai("restart gps");
      gpsManager.reset();
    }
  }

  /**
   * Active listeners are notified before passive ones.
   */
  private void notifyLocation(PayloadHolder fix) {
    if (fix == null) {
      return;
    }

    notifyListeners(fix.getPayload());
    notifyPassiveListeners(fix.getPayload());
  }

  /**
   * 获取最近的有效的定位结果
   */
  public PayloadHolder getFreshResult() {
    // isLocationFresh may send a delay report as a side effect of this check.
    if (lastResult != null && isLocationFresh(lastResult.getPayload())) {
      return lastResult;
    }
    return null;
  }

  /**
   * 获取最近的定位结果，无论是否陈旧
   */
  public BusinessInfo getLastLocation() {
    return lastResult != null ? lastResult.getPayload() : null;
  }

  /**
   * This context is used by start, setUseFlp and restartGpsIfStale.
   */
  public void init(Context context) {
    this.mContext = context;
  }
}
