/*
 * Picks one StatusBarStyle from RomDetector when the class loads and applies it to activities.
 * applyStatusBarStyle stores the requested mode and colour, paints the window's status bar colour
 * and then sets the icon mode. applyDarkMode sets only the icon mode, and applyLightStatusBar
 * derives that mode from the colour's brightness.
 */
package com.fenrano.api;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.didi.commoninterfacelib.R;

public class StatusBarHelper {

    private static boolean darkMode;
    private static int statusBarColor;
    private static StatusBarStyle strategy;
    static {
        // The branches are tested in order, so a MIUI device that also counts as default gets
        // CombinedStatusBar before the MIUI-only branch is checked.
        if (RomDetector.isMiui() && RomDetector.isDefaultRom()) {
            strategy = new CombinedStatusBar();
        } else if (RomDetector.isMiui()) {
            strategy = new MiuiStatusBar();
        }else if (RomDetector.isFlyme()){
            strategy = new MeizuStatusBar();
        } else if(RomDetector.isDefaultRom()) {
            strategy = new StockStatusBar();
        }else {
            strategy = new DefaultStatusBar();
        }
    }

    public static void applyStatusBarStyle(Activity activity, boolean darkMode, int statusBarColor) {
        if (activity == null) {
            return;
        }
        // These saved values are what isDarkMode and getStatusBarColor return later, even when the
        // DefaultStatusBar branch returns early.
        StatusBarHelper.darkMode = darkMode;
        StatusBarHelper.statusBarColor = statusBarColor;

        if (strategy instanceof DefaultStatusBar) {
            // With DefaultStatusBar only a theme is set; no colour or icon mode is applied.
            activity.setTheme(R.style.GlobalActivity50);
            return;
        }

        // setWindowStatusBarColor overwrites the decor view's system UI visibility flags, so
        // running the style afterwards keeps any flags the style sets.
        setWindowStatusBarColor(activity, statusBarColor);
        strategy.setDarkMode(activity,darkMode);
    }

    public static void applyDarkMode(Activity activity, boolean darkMode) {
        if (activity == null) {
            return;
        }
        strategy.setDarkMode(activity,darkMode);
    }

    private static int[] splitRgb(int rgb) {
        int[] rgbs = new int[3];
        rgbs[0] = (rgb & 0xff0000) >> 16;
        rgbs[1] = (rgb & 0x00ff00) >> 8;
        rgbs[2] = (rgb & 0x0000ff);
        return rgbs;
    }

    private static boolean isLightColor(int rgb) {
        int[] rgbs = splitRgb(rgb);
        // Weighted brightness, e.g. white 0xFFFFFF gives 255 and counts as light, pure red
        // 0xFF0000 gives 76 and counts as dark, and grey 0xC0C0C0 gives 192, exactly at the
        // threshold; the alpha byte is ignored.
        int grayLevel = (int) (rgbs[0] * 0.299 + rgbs[1] * 0.587 + rgbs[2] * 0.114);
        return grayLevel >= 192;
    }

    public static void applyLightStatusBar(Activity activity, int statusBarColor) {
        if (activity == null) {
            return;
        }
        // A light colour selects dark icons so they stay readable on the bar.
        strategy.setDarkMode(activity,isLightColor(statusBarColor));
    }

    public static void setWindowStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This replaces every earlier system UI visibility flag with these two, letting content
        // draw under the bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static boolean isDarkMode() {
        return darkMode;
    }

    public static int getStatusBarColor() {
        return statusBarColor;
    }
}
