/*
 * Judges whether a fix is fake by running three checks in order and stopping at the first hit: the
 * platform mock flag, coordinates bit-identical to the last accepted fix, then a low-accuracy
 * fused fix. lastLocation is shared static state and changes only when a caller passes
 * setLastLocation true. A fake fix resets it to null, so the next fix is not compared with it.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.os.BaseBundle;

public class MockLocationFilter {

    private static Location lastLocation;
    private static final String PROVIDER_FLP = "fused";
    private static final float MAX_ACCURACY = 200f;
    private static final String MOCK_EXTRA_KEY = "mockLocation";

    /**
     * Example: if the last accepted fix was (30.5, 104.1) and cur is identical, this returns true
     * and, with setLastLocation, clears lastLocation.
     */
    public static boolean isFakeLocation(Context context, Location cur, boolean setLastLocation) {
        boolean isMock;

        isMock = isFromMockProvider(cur);

        if (!isMock) {
            isMock = isSameAsLast(cur);
        }

        if (!isMock) {
            isMock = isMockFused(cur);
        }

        if (setLastLocation && cur != null) {
            setLastLocation(isMock ? null : cur);
        }

        return isMock;
    }

    /**
     * Only "fused" fixes with accuracy above 200 m are examined. Null extras count as mock. If the
     * extras lack the key, getBoolean returns false and the fix passes. A 250 m fix carrying
     * mockLocation=true is mock; a 150 m fix is never flagged here.
     */
    public static boolean isMockFused(Location cur) {
        if (cur != null
                && PROVIDER_FLP.equals(cur.getProvider())
                && cur.getAccuracy() > MAX_ACCURACY) {

            BaseBundle bundle = cur.getExtras();

            // 模拟数据会在extras中携带mockLocation
            if (bundle == null || bundle.getBoolean(MOCK_EXTRA_KEY)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 两次定位的经纬度不能一模一样
     */
    private static boolean isSameAsLast(Location cur) {
        if (lastLocation != null && cur != null) {
            // Comparing bit patterns means exact equality: 0.0 and -0.0 differ, while two NaNs
            // with the same bits match.
            if (Double.doubleToLongBits(lastLocation.getLatitude()) ==
                    Double.doubleToLongBits(cur.getLatitude())
                    && Double.doubleToLongBits(lastLocation.getLongitude()) ==
                    Double.doubleToLongBits(cur.getLongitude())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMockEnabled(Context context) {
        return false;
    }

    /**
     * Runs the same checks without touching lastLocation.
     */
    public static boolean checkLocation(Context context, Location location) {
        return isFakeLocation(context, location, false);
    }

    public static boolean isFromMockProvider(Location location) {
        return location != null && location.isFromMockProvider();
    }

    private static void setLastLocation(Location last) {
        lastLocation = last;
    }
}
