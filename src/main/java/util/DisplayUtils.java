package util;

import android.content.Context;

import com.fenrano.api.DensityUtil;

/** The app's dp to pixel conversion, the same one the widget library uses. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
