/*
 * Defines the abstract entry point of the fusion-location SDK together with one lazily created
 * instance per process. getInstance builds the concrete com.didi.flp.v2.FusionLocationProvider
 * once and returns that same object afterwards, so a Context passed on later calls is ignored.
 * Callers drive the instance through start, stop and destroyFLP. They push raw inputs such as GPS
 * fixes, GNSS and GPS status, NMEA text, Wi-Fi and Bluetooth locations and map-match info through
 * the update and set methods, and register an FLPLocationListener with setFLPLocationListener.
 */
package com.didi.flp;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;

import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;

import java.util.Map;

/**
 * This is the main interface & entry class for FLPSDK.
 * You may create an instance of FusionLocationProvider by:
 * 1. Singleton: FusionLocationProvider provider = FusionLocationProvider.getInstance(appContext);
 *       appContext needs to be set only during the first calling.
 */
public abstract class FusionLocationProvider {
    /**
     * Marked volatile so that a thread that sees a non-null value in the unlocked first check also
     * sees the fully constructed object.
     */
    private static volatile FusionLocationProvider mProvider;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock on
     * the class, stops two threads that both saw null from each creating an instance.
     */
    public static FusionLocationProvider getInstance(Context appContext) {
        if (mProvider == null) {
            synchronized (FusionLocationProvider.class) {
                if (mProvider == null) {
                    mProvider = new com.didi.flp.v2.FusionLocationProvider(appContext);
                }
            }
        }
        return mProvider;
    }

    /**
     * @param uid DriverID 或者 UserID
     */
    public abstract void setUid(String uid);

    /**
     * 司机上下线状态
     */
    public static final int ORDER_STATE_DRIVER_ONLINE = 0;
    /**
     * Online and offline use 0 and 1, and the order progress codes continue from 2 to 6 in the
     * same number space, so no two states share a value.
     */
    public static final int ORDER_STATE_DRIVER_OFFLINE = 1;
    /**
     * 接单状态
     */
    public static final int ORDER_STATE_GET_ORDER = 2;
    public static final int ORDER_STATE_ARRIVE_PICKUP = 3;
    public static final int ORDER_STATE_PICKUP_PASSENGERS = 4;
    public static final int ORDER_STATE_ARRIVE_DESTINATION = 5;
    public static final int ORDER_STATE_CANCEL = 6;

    public abstract void onDriverStateChanged(int state, String orderId, String devId);
    @Deprecated
    public abstract void setNLPModel(FLPNlpManager.INLPModel model);
    public abstract void start();
    public abstract void stop();
    public abstract void destroyFLP();
    public abstract void setFLPLocationListener(FLPLocationListener listener);
    public abstract void updateGPS(Location location);
    /**
     * Both status updates take a separate time in milliseconds; updateGpsStatus names its
     * parameter gnssStatus but takes the older GpsStatus type.
     */
    public abstract void updateGnssStatus(GnssStatus gnssStatus,long timeMills);
    public abstract void updateGpsStatus(GpsStatus gnssStatus,long timeMills);
    public abstract void updateNmeaInfo(long timestamp, String nmeaSource);
    public abstract void setDidiWifiLocation(DidiWifiLocation real);
    public abstract void updateBluetoothLoc(Location location);
    public abstract void setRGData(byte[] data);
    public abstract void setNaviStopInfo(int naviStop);//停止导航时调用
    public abstract void setTunnelGeoPoints(GeoPoint[] geoPoints);
    public abstract void setFLPLogInterface(IBamaiLogInterface bamaiLogInterface);
    public abstract void setVDRInertialConfig(boolean sensor, Map<String, String> params);
    public abstract void setMMInfo(VDRLinkInfo vdrLinkInfo);
    public abstract void setTunnelFlag(int flag);
    public abstract int getTunnelFlag();
    public abstract void setSlopeStatus(int slopeStatus);
    public abstract void updateRouteIds(long[] ids, long curMills);

    /**
     * Tunnel status codes rise with progress: 0 once out, 1 just before entry, 2 inside.
     */
    public static final int TUNNEL_STATUS_EXIT  = 0; // 退出隧道
    public static final int TUNNEL_STATUS_READY = 1; // 即将进入隧道
    public static final int TUNNEL_STATUS_IN    = 2; // 已进入隧道

    public static final int LOC_ERROR_NO_RESULT = 0;

    public abstract VDRLinkInfo getLastMMInfo();
}
