/*
 * Declares a phone-state source that is set up with a Context through init and released through
 * destroy, with monitoring, refresh, reset and scan controls, and getCells returning CellInfo3
 * entries.
 */
package com.fenrano.api;

import android.content.Context;

import java.util.List;

public interface PhoneStateProvider
{
  public abstract void destroy();

  public abstract List<CellInfo3> getCells();

  public abstract String getDeviceId();

  public abstract int getSimState();

  public abstract void init(Context context);

  public abstract void refresh();

  public abstract boolean requestScan(boolean enabled);

  public abstract void reset();

  public abstract void startMonitor();

  public abstract void stopMonitor();
}
