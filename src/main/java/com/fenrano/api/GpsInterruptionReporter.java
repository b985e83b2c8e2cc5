/*
 * Sends GPS provider status changes and gaps between consecutive GPS fixes as tracking events, and
 * keeps a timed history of status snapshots that is attached to each gap report.
 * checkGpsInterruption compares every qualifying fix with lastGpsTime from the previous call and
 * reports when the gap exceeds interruptionThresholdSec. All state is public and static:
 * logHistory and interruptionThresholdSec are never assigned here, so snapshots and gap reports
 * stay off until other code sets them. init stores the context that recordStatusSnapshot needs to
 * read the switch level.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.memoryutils.MemoryInfoUtils;

import java.util.HashMap;

public class GpsInterruptionReporter {

  /**
   * Never assigned in this class; read into the gap report and the snapshot summary.
   */
  public static String gpsProviderString = "";
  public static String gpsProviderStatus = "";
  /**
   * While null, recordStatusSnapshot does nothing and gap reports carry no history; keys are
   * wall-clock milliseconds at snapshot time.
   */
  public static TimedMap<Long, String> logHistory;
  /**
   * Given in seconds but multiplied by 1000 for the millisecond comparison; a value of zero or
   * below, including the default -1, turns gap reporting off.
   */
  public static double interruptionThresholdSec = -1;

  /**
   * Fields down to fixGpsSignalLevel are overwritten by each recordStatusSnapshot; the starting -1
   * or -2 marks a value not captured yet.
   */
  public static boolean isBackground = false;
  public static double usedVmSize = -1;
  public static boolean isEskfVersion = false;
  public static String orderId = "";
  public static int driverState = -1;
  public static int locSwitchLevel = -2;
  public static int tunnelFlag = -2;

  public static int fixSatelliteNum = -1;
  public static int totalSatelliteNum = -1;
  public static float gpsSignalLevel = -1;
  public static float fixGpsSignalLevel = -1;

  public static final int STATE_UNKNOWN = -1;
  public static final int STATE_OFF = 0;
  public static final int STATE_ON = 1;
  public static final int STATE_ERROR = 2;
  public static final String GPS_INTERRUPTION_TOPIC =
      "pub_gps_interruption_bt";
  public static final String GPS_PROVIDER_STATUS_TOPIC =
      "pub_gps_provider_status_bt";

  public static double prevInterruptionSec = -1;
  /**
   * Same text as the most recent entry that recordStatusSnapshot stored in logHistory.
   */
  public static String statusSummary = "";
  /**
   * Zero until the first qualifying fix, so that fix only sets the baseline and is never reported
   * as a gap.
   */
  public static long lastGpsTime;
  public static Context sContext;

  /**
   * 上报定位 provider 的状态变化
   */
  public static void reportProviderStatus(String providerString,
      String providerStatus) {
    // With reporting disabled nothing is built or sent.
    if (ConfigManager.isReportEnabled()) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("gps_provider_string", providerString);
      map.put("gps_provider_status", providerStatus);
      map.put("device_model", SdkInfoFacade.getDeviceModelValue());
      map.put("is_eskf_version",
          VDRApolloProxy.isOnlyOpenESKFToFlp());
      map.put("order_id", FlpManager.mOrderId);
      map.put("driver_state", FlpManager.mDriverState);
      map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
      map.put("build_version_sdk_int", Build.VERSION.SDK_INT);

      ExtendedTracker.recordMap(GPS_PROVIDER_STATUS_TOPIC, map);
    }
  }

  /**
   * 高频定位且不在隧道时，两次GPS时间间隔超过阈值则上报断开
   */
  public static void checkGpsInterruption(Location location) {
    // Outside high-frequency mode the method returns without updating lastGpsTime, so the first
    // fix after high frequency resumes measures the gap across the whole time spent in other
    // modes.
    if (GpsManager.getInstance().getGpsInterval() ==
        LocateResult.IntervalMode.HIGH_FREQUENCY.getValue()) {
      // Tunnel flag 2 also returns before lastGpsTime is updated, so a tunnel stretch later shows
      // up as one long gap.
      if (FlpManager.getInstance().getTunnelFlag() == 2) {
        return;
      }
      if (location != null) {
        // Example: lastGpsTime 1,000,000 and a fix at 1,005,000 give a 5,000 ms gap; with a
        // threshold of 3 seconds, 5,000 > 3,000 and the gap is reported.
        long interruptionTime = location.getTime() - lastGpsTime;
        if (lastGpsTime > 0) {
          if (interruptionThresholdSec > 0
              && interruptionTime > interruptionThresholdSec * 1000) {
            if (ConfigManager.isReportEnabled()) {
              HashMap<String, Object> map = new HashMap<String, Object>();
              map.put("gps_provider_status", gpsProviderStatus);
              map.put("gps_provider_string", gpsProviderString);
              if (logHistory != null) {
                map.put("gps_status_interruption_period",
                    logHistory.toString());
              }
              map.put("gps_interruption_time", interruptionTime);
              map.put("last_gps_time", lastGpsTime);
              map.put("is_eskf_version",
                  VDRApolloProxy.isOnlyOpenESKFToFlp());
              map.put("build_version_sdk_int", Build.VERSION.SDK_INT);
              map.put("device_model", SdkInfoFacade.getDeviceModelValue());
              map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
              map.put("driver_state", FlpManager.mDriverState);
              map.put("order_id", FlpManager.mOrderId);
              map.put("used_vm_size", getUsedVmSize());
              map.put("loc_switch_level",
                  LocationFilter.getLocationSwitchLevel(sContext));
              map.put("is_tunnel", FlpManager.getInstance().getTunnelFlag());
              map.put("fix_loc_satellite_num",
                  GpsManager.getInstance().getUsedSatelliteCountNow());
              map.put("gps_signal_level",
                  GpsManager.getInstance().getGpsSignalLevel());
              map.put("total_satellite_num",
                  GpsManager.getInstance().getSatelliteCountNow());
              map.put("fix_loc_gps_signal_level",
                  GpsManager.getInstance().getUsedSignalLevel());
              ExtendedTracker.recordMap(GPS_INTERRUPTION_TOPIC, map);
            }
          }
        }
        // Updated whether or not a report was sent, so each gap is measured from the immediately
        // previous qualifying fix.
        lastGpsTime = location.getTime();
      }
    }
  }

  /**
   * Converts used VM bytes to megabytes rounded to two decimals: 123,456,789 / 1,048,576 =
   * 117.7376, times 100 gives 11,773.76, which rounds to 11,774, then dividing by 100 gives
   * 117.74.
   */
  private static double getUsedVmSize() {
    return Math.round(
        ((double) MemoryInfoUtils.getUsedVMSize())
            / (1024 * 1024) * 100) / (double) 100;
  }

  /**
   * Copies the current device and GPS state into the static fields, joins them into a
   * comma-separated key:value string using the gap report's keys, and stores it under the current
   * time.
   */
  public static void recordStatusSnapshot() {
    if (logHistory != null) {
      isBackground = SdkInfoFacade.isProxyEnabledValue();
      usedVmSize = getUsedVmSize();
      isEskfVersion = VDRApolloProxy.isOnlyOpenESKFToFlp();
      orderId = FlpManager.mOrderId;
      driverState = FlpManager.mDriverState;
      if (sContext != null) {
        locSwitchLevel = LocationFilter.getLocationSwitchLevel(sContext);
      } else {
        // Without a context from init the switch level falls back to its -2 initial value.
        locSwitchLevel = -2;
      }
      tunnelFlag = FlpManager.getInstance().getTunnelFlag();
      fixSatelliteNum = GpsManager.getInstance().getUsedSatelliteCountNow();
      totalSatelliteNum = GpsManager.getInstance().getSatelliteCountNow();
      gpsSignalLevel =
          GpsManager.getInstance().getGpsSignalLevel();
      fixGpsSignalLevel =
          GpsManager.getInstance().getUsedSignalLevel();
      statusSummary = "gps_provider_status:" + gpsProviderStatus +
          ",gps_provider_string:" + gpsProviderString +
          ",is_back_ground:" + isBackground +
          ",used_vm_size:" + usedVmSize +
          ",is_eskf_version:" + isEskfVersion +
          ",order_id:" + orderId +
          ",driver_state:" + driverState +
          ",loc_switch_level:" + locSwitchLevel +
          ",is_tunnel:" + tunnelFlag +
          ",fix_loc_satellite_num:" + fixSatelliteNum +
          ",gps_signal_level:" + gpsSignalLevel +
          ",total_satellite_num:" + totalSatelliteNum +
          ",fix_loc_gps_signal_level:" + fixGpsSignalLevel;
      logHistory.put(System.currentTimeMillis(), statusSummary);
    }
  }

  /**
   * A null context is ignored, so any previously stored context stays in use.
   */
  public static void init(Context context) {
    if (context == null) {
      return;
    }
    sContext = context;
  }
}
