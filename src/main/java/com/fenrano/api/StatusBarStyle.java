package com.fenrano.api;

import android.app.Activity;

/**
 * Per-ROM strategy for switching the status bar icons between dark and light.
 */
public interface StatusBarStyle {

    /**
     * Sets whether the status bar icons are drawn dark, usually for a light status bar background.
     * @param darkMode  see StatusBarHelper#isLightColor(int)
     */
    void setDarkMode(Activity activity,boolean darkMode);
}
