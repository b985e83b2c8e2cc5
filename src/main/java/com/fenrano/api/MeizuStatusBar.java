/*
 * Switches dark status bar icons on Flyme by reflecting on hidden WindowManager.LayoutParams
 * fields. It reads the dark-icon bit, sets or clears it in the meizuFlags int of the window
 * attributes, and writes the attributes back. If those fields are missing, the exception is
 * printed and nothing changes.
 */
package com.fenrano.api;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class MeizuStatusBar implements StatusBarStyle{
    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if(darkMode){
                value |= bit;
            }else{
                value &= ~bit;
            }
            meizuFlags.setInt(lp,value);
            // setAttributes is needed for the window to apply the changed flags.
            window.setAttributes(lp);
            darkFlag.setAccessible(false);
            meizuFlags.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
