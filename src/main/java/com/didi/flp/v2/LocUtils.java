/*
 * Reads source tags from a `Location`'s extras bundle. A missing bundle or null location gives a
 * fallback value (0 or -1, or false) instead of an exception.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Bundle;

public class LocUtils {

    public static int getGpsSource(Location location) {
        if (location.getExtras() == null) {
            return 0;
        }
        return location.getExtras().getInt("didi_gps_source", 0);
    }

    public static boolean isBluetoothLocation(Location location) {
        if(location == null) return false;
        Bundle bundle = location.getExtras();
        if(bundle == null) {
            return false;
        } else {
            int source = bundle.getInt("didi_gps_source", 0);
            // Only tags 11 and 12 count as bluetooth; the tag 14 written by `EskfManager` does
            // not.
            return source == 11 || source == 12;
        }
    }

    public static int getBluetoothLocationSource(Location location) {
        if(location == null) return -1;
        Bundle bundle = location.getExtras();
        if(bundle == null) {
            return -1;
        } else {
            // The stored byte is widened to int, so the fallback -1 stays -1.
            return bundle.getByte("didi_bt_loc_source", (byte) -1);
        }
    }
}
