/*
 * Applies the MIUI dark-mode setting through the superclass, then repeats the same call on a new
 * StockStatusBar for the same activity.
 */
package com.fenrano.api;

import android.app.Activity;

public class CombinedStatusBar extends MiuiStatusBar{
    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        super.setDarkMode(activity, darkMode);
        StockStatusBar defaultStatusBar = new StockStatusBar();
        defaultStatusBar.setDarkMode(activity,darkMode);
    }
}
