package com.fenrano.api;

import android.app.Activity;
import android.view.View;

/**
 * Stock Android (API 23+): dark status bar icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, other
 * visibility flags kept.
 */
public class StockStatusBar implements StatusBarStyle {
    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(darkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
