/*
 * Declares a source that is set up with an Android Context through init and released through
 * destroy, and that returns BusinessInfo cells for GSM, CDMA and LTE by an int type, along with a
 * list of WifiEntry objects.
 */
package com.fenrano.api;

import android.content.Context;

import java.util.List;

public interface CellInfoProvider
{
  public abstract void destroy();

  public abstract List<BusinessInfo> getCdmaCells(int type);

  public abstract BusinessInfo getCell(int type);

  public abstract List<BusinessInfo> getGsmCells(int type);

  public abstract List<BusinessInfo> getLteCells(int type);

  public abstract List<BufferUtils.WifiEntry> getWifiEntries();

  public abstract void init(Context context);
}
