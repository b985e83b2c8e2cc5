/*
 * Declares a Wi-Fi source that is set up with a Context and returns Android's WifiInfo, a
 * ScanResult list and whether scanning is available.
 */
package com.fenrano.api;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

public interface WifiProvider
{
  public abstract WifiInfo getConnectionInfo();

  public abstract List<ScanResult> getScanResults();

  public abstract void init(Context context);

  public abstract boolean isScanAvailable();
}
