/*
 * Stand-in for the legacy VDR dead-reckoning engine (native code that can't be had here). It runs
 * no dead reckoning, so it never has a VDR position to give: FLP's legacy mode then fuses GPS and
 * network locations without one. Called members only.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

public class DidiVDRLocationProvider {
    private static DidiVDRLocationProvider sInstance;

    public static synchronized DidiVDRLocationProvider getInstance(Context context, Handler handler, boolean sensorEnabled) {
        if (sInstance == null) {
            sInstance = new DidiVDRLocationProvider();
        }
        return sInstance;
    }

    public DidiVDRLocation getVDRLocation() {
        return null;
    }

    public void setVDRLogInterface(VDRLogInterface logInterface) {
    }

    public void setMMInfo(VDRLinkInfo linkInfo) {
    }

    public void setPhoneType(String phoneType) {
    }

    public void setSlopeStatus(int slopeStatus) {
    }

    public void setTunnelFlag(int tunnelFlag) {
    }

    public void setTunnelGeoPoints(GeoPoint[] geoPoints) {
    }

    public void setVDRInertialConfig(boolean enabled, Map<String, String> config) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void updateFLP(FLPPosition position) {
    }

    public void updateGPS(Location location) {
    }
}
