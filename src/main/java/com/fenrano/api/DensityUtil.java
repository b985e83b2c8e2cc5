package com.fenrano.api;

import android.content.Context;

/**
 * dp to pixel conversion for the widget library.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
