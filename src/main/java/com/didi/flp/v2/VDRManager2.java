/*
 * Forwards location, sensor status and road context to a VDR location provider and a sensor trace
 * manager, all held in one instance reached through getInstance. Every forwarding method checks
 * its target for null, so calls made before setup do nothing. init must precede initTrace and
 * setBaMaiLogInterface: initTrace passes on the stored Context, and the log wrapper is attached
 * only to an existing provider. When VDRApolloProxy.isOnlyOpenESKFToFlp() is true no provider is
 * created. In that case provider calls are no-ops and getVDRLocation returns null, while the trace
 * manager still works.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.DidiVDRLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;


public class VDRManager2 {

    private boolean isOnlyOpenESKFToFlp = false;
    private VDRSensorTraceManager mVDRSensorTraceManager;

    private DidiVDRLocationProvider mVDRProvider;
    private Context mContext;

    /**
     * Returns the provider's fix only when its src is 1, 2 or 5; any other src is logged and
     * replaced by null. A null fix from the provider passes through as null.
     */
    public DidiVDRLocation getVDRLocation(){
        if (mVDRProvider != null) {
          DidiVDRLocation  result = mVDRProvider.getVDRLocation();
            if (result!= null) {
                if(result.src!=1 && result.src!=2 && result.src != 5){
                    StringUtils.force2Bamai("[FLP.VDR] --> VDRManager2.getVDRLocation src tag invalid:"+result.src);
                    return null;
                }
            }
            return result;
        }
        return null;
    }


    public void init(Context context, Handler handler) {
        mContext = context;
        isOnlyOpenESKFToFlp = VDRApolloProxy.isOnlyOpenESKFToFlp();
        if (!isOnlyOpenESKFToFlp) {
            mVDRProvider = DidiVDRLocationProvider.getInstance(mContext, handler, true );
        }
    }

    public void initTrace(Handler handler) {
        mVDRSensorTraceManager = VDRSensorTraceManager.getInstance();
        // Skipped when getInstance returns null, which leaves every trace call below a no-op.
        if(mVDRSensorTraceManager != null) {
            StringUtils.force2Bamai("mVDRSensorTraceManager init");
            mVDRSensorTraceManager.init(mContext, handler);
        }
    }

    public void setBaMaiLogInterface(final IBamaiLogInterface baMaiLogInterface) {
        if (mVDRProvider != null) {
            // Each of the three callbacks is forwarded unchanged to the supplied interface.
            mVDRProvider.setVDRLogInterface(new VDRLogInterface() {
                @Override
                public void forceLog(String log) {
                    baMaiLogInterface.forceLog(log);
                }

                @Override
                public void log(String log) {
                    baMaiLogInterface.log(log);
                }

                @Override
                public void logForUploadUGC(String log) {
                    baMaiLogInterface.logForUploadUGC(log);
                }
            });
        }
    }

    public void setMMInfo(VDRLinkInfo mmInfo) {
        if (mVDRProvider != null) {
            mVDRProvider.setMMInfo(mmInfo);
        }
    }

    public void setOrderId(int orderType, String orderId) {
        if(mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setOrderId(orderType, orderId);
        }
    }

    public void setPhoneType(String phoneType) {
        if (mVDRProvider != null) {
            mVDRProvider.setPhoneType(phoneType);
        }
    }

    /**
     * Slope status goes to both the provider and the trace manager, like the tunnel flag below;
     * tunnel geo points, setMMInfo and phone type reach only the provider.
     */
    public void setSlopeStatus(int slopeStatus) {
        if (mVDRProvider != null) {
            mVDRProvider.setSlopeStatus(slopeStatus);
        }

        if(mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setSlopeStatus(slopeStatus);
        }
    }

    public void setTraceUID(String uid) {
        if(mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setUID(uid);
        }
    }

    public void setTunnelFlag(int raw) {
        if (mVDRProvider != null) {
            mVDRProvider.setTunnelFlag(raw);
        }

        if(mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setTunnelFlag(raw);
        }
    }

    public void setTunnelGeoPoints(GeoPoint[] geoPoints) {
        if (mVDRProvider != null) {
            mVDRProvider.setTunnelGeoPoints(geoPoints);
        }
    }

    public void setVDRInertialConfig(boolean enable, Map<String, String> config) {
        if(mVDRProvider != null) {
            mVDRProvider.setVDRInertialConfig(enable, config);
        }
    }

    /**
     * Synchronized with stopSensorTrace so a start and a stop do not interleave.
     */
    synchronized public void startSensorTrace() {
        try {
            long maxTraceTime = VDRApolloProxy.getVDRNewTraceSampleTime();

            StringUtils.force2Bamai("mVDRSensorTraceManager new trace max time=" + maxTraceTime);

            // A non-positive sample time leaves the trace off; the time limit is handed over
            // before start is called.
            if (mVDRSensorTraceManager != null && maxTraceTime > 0)
            {
                mVDRSensorTraceManager.setMaxTraceTime(maxTraceTime);

                StringUtils.force2Bamai("mVDRSensorTraceManager start");

                mVDRSensorTraceManager.start();
            }

        } catch (Exception e) {
            // Any exception from the proxy or the trace manager is logged with its stack trace and
            // not rethrown.
            StringUtils.force2Bamai( Log.getStackTraceString(e));
        }
    }

    public void startVDR() {
        if (mVDRProvider != null) {
            mVDRProvider.start();
        }
    }

    synchronized public void stopSensorTrace() {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.stop();
            StringUtils.force2Bamai("[FLP.VDR] --> stop sensor trace at " + System.currentTimeMillis());
        }
    }

    public void stopVDR() {
        if (mVDRProvider != null) {
            mVDRProvider.stop();
        }
    }

    public void updateFLPLoc(FLPLocation result) {
        if (mVDRProvider != null) {
            // Copies position, time, accuracy, bearing and coordinate type into a new FLPPosition,
            // then adds the strategy version before passing it to the provider. result must be
            // non-null whenever a provider exists.
            FLPPosition inPosition = new FLPPosition(
                    result.getLongitude(),
                    result.getLatitude(),
                    result.getTimestamp(),
                    result.getAccuracy(),
                    result.getBearing(),
                    result.getCoordinateType()
            );
            inPosition.setFlpStrategyVersion(result.getFlpStrategyVersion());
            mVDRProvider.updateFLP(inPosition);
        }
    }

    public void updateGPS(Location result) {

        // The trace manager receives each GPS fix before the provider does.
        if(mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.updateGPS(result);
        }

        if (mVDRProvider != null) {
            mVDRProvider.updateGPS(result);
        }
    }

    /**
     * Satellite status, here and in updateGpsStatus, feeds only the trace manager.
     */
    public void updateGnssStatus(GnssStatus gnssStatus) {
        if(mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.updateGnssStatus(gnssStatus);
        }
    }

    public void updateGpsStatus(GpsStatus gpsStatus) {
        if(mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.updateGpsStatus(gpsStatus);
        }
    }

    public void updateNmeaInfo(long timestamp, String nmea)
    {
    }

    private VDRManager2() {
    }

    public static VDRManager2 getInstance() {
        return VDRManager2.InstanceHolder.sInstance;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so exactly one instance
     * is created without explicit locking.
     */
    public static class InstanceHolder {
        public static final VDRManager2 sInstance = new VDRManager2();

        private InstanceHolder() {
        }
    }
}
