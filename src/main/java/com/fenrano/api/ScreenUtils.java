package com.fenrano.api;

import android.content.Context;

/**
 * Screen measures for the widget library.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * The system's status bar height in pixels, 0 where the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
