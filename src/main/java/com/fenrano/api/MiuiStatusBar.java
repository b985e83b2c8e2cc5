/*
 * Turns MIUI dark status bar icons on or off through reflection: it reads the
 * EXTRA_FLAG_STATUS_BAR_DARK_MODE constant and calls the window's setExtraFlags(value, mask).
 */
package com.fenrano.api;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiStatusBar implements StatusBarStyle{
    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag also serves as the mask, so only that bit changes: it becomes the flag when
            // dark mode is on and 0 otherwise.
            extraFlagField.invoke(activity.getWindow(),darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
