/*
 * Runs a location-fusion pipeline on one private HandlerThread: public setters and update methods
 * post onto that thread, where GPS, bluetooth, NMEA, satellite-status, map-matching, tunnel and
 * slope inputs are filtered and fed either to the JniUtils fusion engine or, when
 * isOnlyOpenESKFToFlp is set at construction, to the ESKF engine, whose fixes arrive through a
 * DLocationListener. Each accepted result is turned into an FLPLocation by locationOutPutStrategy
 * and handed to the registered FLPLocationListener. Self-reposting watchdog Runnables keep output
 * going when GPS, ESKF or system GPS go quiet, emitting VDR-based, wifi or bluetooth-derived
 * positions. start must run before most input is processed, since mIsRunning gates those paths,
 * and stop resets the session state. Calls into the v3 JNI go through a separate ESKF dispatcher
 * thread.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.didi.flp.Const;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.NmeaInfoManager;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GnssStatusWrapper;
import com.didi.flp.data_structure.GpsStatusWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.events.HawiisdkEventSetSlopeStatus;
import com.didi.flp.events.HawiisdkEventSetTunnelFlag;
import com.didi.flp.gnss.GnssAssistManager;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.FileUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;
import com.didi.flp.v2.omega.LocCrashMonitorOmegaUtils;
import com.didi.flp.v2.omega.LocRecAlgoOmegaUtils;
import com.didi.flp.v2.omega.MemoryCollectOmegaUtils;
import com.didi.flp.v2.omega.VdrErrorCodeOmegaUtils;
import com.didi.flp.v2.scene_loc_fusion.BadGPSFusion;
import com.didi.flp.v3.VDRThreadDispatcherKt;
import com.didi.vdr.Config;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationError;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;
import com.fenrano.api.BluetoothTransferClient;
import com.fenrano.api.EventHub;
import com.fenrano.api.ApiFacade;
import com.fenrano.api.Experiment;
import com.fenrano.api.Tracker;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.SdkInfoFacade;

import logging.TraceLogs;
import logging.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 具体的定位流水线类.
 */
public class FusionLocationProvider extends com.didi.flp.FusionLocationProvider {
    //订单状态-司机上线
    public static final int ORDER_STATE_DRIVER_ONLINE = 0;
    //订单状态-司机下线
    public static final int ORDER_STATE_DRIVER_OFFLINE = 1;
    //订单状态-接到订单
    public static final int ORDER_STATE_GET_ORDER = 2;
    //订单状态-到达上车点
    public static final int ORDER_STATE_ARRIVE_PICKUP = 3;
    //订单状态-接到乘客
    public static final int ORDER_STATE_PICKUP_PASSENGERS = 4;
    //订单状态-到达终点
    public static final int ORDER_STATE_ARRIVE_DESTINATION = 5;
    //订单状态-取消
    public static final int ORDER_STATE_CANCEL = 6;
    //订单状态-司机状态无效
    public static final int ORDER_STATE_DRIVER_INVALID = -1;
    //司机状态
    public static int mDriverState = ORDER_STATE_DRIVER_INVALID;

    //Vdr数据的orderId信息，初始为空即可
    public static String mOrderId = "";

    /**
     * Obtained from VDRManager2 in startInternal and set to null in stopInternal, so code on the
     * work thread that may run outside a session null-checks it.
     */
    private VDRManager2 mVDRManager;
    private Context mContext;
    /**
     * Fetched on start and nulled on stop; it is started from the GPS path on the first accepted
     * fix when mAllowPostQuery is true.
     */
    private NLPManager mDiDiNLPManager;
    /**
     * Holds at most the two newest accepted bluetooth locations, oldest at index 0:
     * updateBluetoothLocInternal drops index 0 before adding a third, and the relative-location
     * path needs both entries.
     */
    private ArrayList<Location> mBluetoothLocList = new ArrayList<>();
    /**
     * Maximum age in milliseconds of the newer bluetooth location for mHandlerOutputBTLoc to
     * switch to relative output; the constructor replaces this default with the ApolloProxy value.
     */
    private long mBTLocSwitchValidGapTimeMs = 300;
    private String mUid;
    /**
     * Posts to FLP_INTERNAL_THREAD. It is volatile because caller threads read it while destroyFLP
     * sets it to null on the work thread, after which every posting method does nothing.
     */
    private volatile Handler mWorkHandler;
    private HandlerThread mWorkThread;
    private DidiVDRLocation mLastVdrLocation;
    private DidiVDRLocation mLastEskfLocation;
    private FLPLocation mLastFlpLocation;
    /**
     * Latest map-matching result, written on the work thread and read from any thread by
     * getLastMMInfo; filterGpsOutInTunnel uses its planned projection point and direction.
     */
    private volatile VDRLinkInfo mLastVDRLinkInfo;
    /**
     * True while bluetooth locations may drive output: mHandlerOutputBTLoc sets it once system GPS
     * goes quiet, every non-bluetooth fix in updateGPSInternal clears it, and stop restores it to
     * true.
     */
    private boolean mUsedBluetoothLoc = true;
    private boolean mUsedBluetoothLocInTunnel = true;
    private boolean mUsedBluetoothLocExitingTunnel = true;
    /**
     * Chooses relative output (two bluetooth fixes combined by the engine) over absolute bluetooth
     * fixes; turned on by mHandlerOutputBTLoc and off by the lost-GPS watchdog or any
     * non-bluetooth fix.
     */
    private boolean mIsRelativeBluetoothLoc = false;
    private boolean mUsedBluetoothAbsLoc = false;
    private FLPLocationListener mListener;
    /**
     * Set false when a bluetooth fix arrives right after leaving a tunnel while exit use is
     * disabled; bluetooth input is then discarded until the next system GPS passes the estimator
     * in updateSystemGpsInternal.
     */
    private boolean mIsReceiveBtLoc = true;
    private EskfManager mEskfManager;
    /**
     * Last wifi location given in ESKF-only mode; it is attached to the next output FLPLocation
     * and then cleared, and the lost-ESKF watchdog re-emits it while it is held.
     */
    private DidiWifiLocation mLastDidiWifiLocation;

    /**
     * Receives network fixes from NLPManager; they are ignored in ESKF-only mode because that mode
     * never feeds the JniUtils fusion engine.
     */
    @Deprecated
    private NLPManager.NetLocationListener mNetLocationListener = new NLPManager.NetLocationListener() {
        @Override
        public void onNetLocation(NetLocation location) {
            if (!isOnlyOpenESKFToFlp){
                updateNetLocation(location);
            }
        }
    };
    /**
     * True between a completed startInternal and stopInternal; most inputs check it before feeding
     * the engines, so input outside a session is dropped or passed through unfused.
     */
    private volatile boolean mIsRunning = false;
    private long mMinUpdateTime = 1000; // in ms
    /**
     * Tunnel state set by setTunnelFlagInternal; the filters treat 2 as inside a tunnel and 0 as
     * outside, and mPreviousTunnelFlag keeps the prior value so a change from 2 to 0 can be
     * detected as a tunnel exit.
     */
    private volatile int mTunnelFlag = 0;
    private volatile int mPreviousTunnelFlag = 0;
    private boolean mLoggedFilterParams = false;
    private boolean mLoggedfilterTunnelGpsParams = false;
    private boolean mUploadBluetoothLocation4Statistics = false;
    private boolean mUpdateTunnelFlag = false;
    /**
     * True only when ApolloProxy returned the NLP interval array; it gates starting NLPManager
     * when GPS arrives.
     */
    private volatile boolean mAllowPostQuery = false;
    private String mPhoneType = "";
    /**
     * Delay after the last accepted GPS before mCheckStopNlpTask stops NLPManager; each accepted
     * fix pushes it back.
     */
    private static final long WITHOUT_GPS_STOP_WIFI = 8000;
    /**
     * The lost-ESKF and lost-GPS watchdogs first fire 1500 ms after the last input, then repeat at
     * the 1000 ms OUTPUT_ intervals while input stays absent.
     */
    private static final long CHECK_LOST_ESKF_GAP_TIME_MS = 1500;

    private static final long CHECK_LOST_GPS_GAP_TIME_MS = 1500;
    private static final long OUTPUT_LOC_LOST_ESKF_GAP_TIME_MS = 1000;
    private static final long OUTPUT_LOC_LOST_GPS_GAP_TIME_MS = 1000;

    /**
     * Quiet time after the last system GPS before mHandlerOutputBTLoc tries to switch to bluetooth
     * output.
     */
    private static final long CHECK_OUTPUT_BT_LOC_GAP_TIME_MS = 1200;

    private static final float QUALITY_THRESHOLD = 0.5f;

    private String mPhoneDescription = "";
    private String modelBaseDirPath = "";
    private volatile int mSlopeStatus = 0;
    /**
     * Recent output history passed to FilterGpsInUsingBtLocEstimator; locationOutPutStrategy trims
     * it before adding, so it holds up to 11 entries.
     */
    private ArrayList<FLPLocation> mLocationList = new ArrayList<>();
    /**
     * Newest raw GPS and its wall-clock arrival time, stored only in ESKF-only mode;
     * transEskfLocation2InternalLocation uses it only while it is younger than
     * mNewestGnssEffectiveTimeThreshold.
     */
    private Location mNewestGnss = null;
    private long mNewestGnssLocalTime = -1L;
    private long mNewestGnssEffectiveTimeThreshold = 1400;
    /**
     * Bearing and timestamp of the last GPS emitted while ESKF is lost: the bearing gives the turn
     * delta, -1 marks that there is no previous bearing, and updateESKFLocation resets it when
     * ESKF fixes return.
     */
    private float mLastGnssBearingLostEskf = -1f;
    private long mLastGnssLocationTimeLostEskf = -1;
    private long mGnssLocationEffectiveTimeThreshold = 1700;
    /**
     * Satellite status snapshots, replaced with new instances on stop; the GNSS wrapper supplies
     * satellite count and signal level to the tunnel filter and to the GPS extras.
     */
    private GpsStatusWrapper mGpsStatusWrapper = new GpsStatusWrapper();
    private GnssStatusWrapper mGnssStatusWrapper = new GnssStatusWrapper();
    /**
     * Read once in the constructor; holds the min-system switch and the thresholds that
     * checkESKFTimeDiff applies.
     */
    private VDRApolloProxy.ESKFMinSystemStatus mESKFMinSystemStatus;
    private NmeaInfoManager mNmeaInfoManager = null;


    // 出隧道后还可被过滤的GPS个数
    private int mGpsCanFilterCount = 0;
    /**
     * Elapsed realtime of the last tunnel change from 2 to 0; 0 means none, which keeps
     * filterGpsOutInTunnel from filtering.
     */
    private long mOutTunnelTime = 0;
    // 是否允许出隧道后的GPS过滤
    private boolean mIsAllowGpsOutTunnelFilter = false;

    /**
     * Fixed at construction. It selects ESKF-only mode, where the JniUtils fusion filters, net
     * locations and bluetooth input are bypassed.
     */
    private boolean isOnlyOpenESKFToFlp = false;
    /**
     * Wall-clock time of the previous GPS arrival for checkGnssBlocked; its initial 0 makes the
     * first difference large, so the first fix is never logged as blocked.
     */
    private long lastGnssArrivalTime = 0;
    private long gnssArrivalTimeDiff = -1;
    /**
     * A GPS arriving at most this many milliseconds after the previous one is logged as part of a
     * burst.
     */
    private final int GNSS_BLOCK_ABNORMAL_PERIOD = 500;

    /**
     * Called by BadGPSFusion when fusion must not happen: it tells the fusion engine not to fuse
     * on bad GPS (skipped in ESKF-only mode, where that engine is unused) and then forces
     * GPSQualityEstimator to change its quality state, even if the engine call throws.
     */
    private NoFusionListener mNoFusionListener = new NoFusionListener() {
        @Override
        public void onCanNotFusion() {
            try {
                if(!isOnlyOpenESKFToFlp) {
                    JniUtils.forceNotFusionOnBadGps();
                }
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.forceNotFusionOnBadGps:"+e.getMessage());
            }
            GPSQualityEstimator.getInstance().forceChangeQuality();
        }
    };

    /*
     * eskf 数据回调
     */
    private final DLocationListener mDLocationListener = new DLocationListener() {
        @Override
        public void onLocationChanged(DLocation location) {
            // Only ESKF-only mode consumes these fixes. With the min-system switch on,
            // checkESKFTimeDiff may discard stale ones first; each kept fix is converted and
            // queued to the work thread by updateESKFLocation.
            if (isOnlyOpenESKFToFlp) {
                if (mESKFMinSystemStatus.isApolloMinSystemOpen) {
                    //时间差过大的eskf数据丢弃
                    if (checkESKFTimeDiff(location)) {
                        DidiVDRLocation t = EskfManager.loadFromDLocation(location);
                        updateESKFLocation(t);
                    }
                } else {
                    DidiVDRLocation t = EskfManager.loadFromDLocation(location);
                    updateESKFLocation(t);

                }

            }
        }

        // Errors are ignored here; a silent ESKF source is handled by the mHandleLostEskf watchdog
        // instead.
        @Override
        public void onLocationError(DLocationError error) {

        }
    };
    /**
     * 判断是否需要丢弃传入的DLocation
     */
    private boolean checkESKFTimeDiff(DLocation location) {
        // Returns false, meaning drop, when the fix's local time runs ahead of its own timestamp
        // by more than eskfTimeDiffThreshold. Example: local time 10000, timestamp 8000 and a
        // threshold of 1000 give a lag of 2000, so the fix is dropped. Stale fixes within 2000 ms
        // of the previous stale one raise continuousFrequency, and a longer gap resets it to 0.
        // The count is tested before it is updated, so with a frequency threshold of 3 the restart
        // comes on the first stale fix after the count has reached 4.
        boolean isNeedInterceptDLocation = false;
        long localTime = location.getLocalTime();
        long wifiTime = location.getTime();

        if (localTime - wifiTime > mESKFMinSystemStatus.eskfTimeDiffThreshold) {
            isNeedInterceptDLocation = true;
            if (continuousFrequency > mESKFMinSystemStatus.eskfContinuousFrequencyThreshold) {
                // Config.isNeedUseEskfMinSystem stays set once switched, so the ESKF restart
                // happens only once and later triggers only log.
                if (!Config.isNeedUseEskfMinSystem) {
                    Config.isNeedUseEskfMinSystem = true;
                    EskfManager.getInstance().reStart();
                    AppLogger.loggerCommon.info("ESKF reStart");
                } else {
                    AppLogger.loggerCommon.info("ESKF already is min system");
                }
            }
            if (lastEskfTimeDiffTime > 0
                    && (localTime - lastEskfTimeDiffTime) < 2000) {
                continuousFrequency = continuousFrequency + 1;
            } else {
                continuousFrequency = 0;
            }
            lastEskfTimeDiffTime = localTime;
            AppLogger.loggerCommon.info("checkESKFTimeDiff isNeedInterceptDLocation true");
        }
        return !isNeedInterceptDLocation;
    }

    /**
     * Run length of consecutive stale ESKF fixes and the local time of the last one; only
     * checkESKFTimeDiff reads or writes them.
     */
    private long continuousFrequency = 0;
    private long lastEskfTimeDiffTime = 0;

    /**
     * 检测GPS是否被阻塞
     */
    private void checkGnssBlocked(long locationTime) {
        //接收的当前时间与上次到达的时间
        gnssArrivalTimeDiff = System.currentTimeMillis() - lastGnssArrivalTime;

        // Example: fixes arriving at wall-clock 5000 and 5300 give a difference of 300, within 0
        // to 500, so the pair is logged as bunched; a normal 1000 ms gap is not logged, nor is a
        // negative difference after a clock change.
        if (gnssArrivalTimeDiff >= 0 && gnssArrivalTimeDiff <= GNSS_BLOCK_ABNORMAL_PERIOD) {
            AppLogger.loggerCommon.info("Gnss is blocked,when arriving at flp:" + gnssArrivalTimeDiff +
                    "," + lastGnssArrivalTime + "," + locationTime);
        }

        //记录本次到达时间
        lastGnssArrivalTime = System.currentTimeMillis();

    }


    /**
     * 具体实现类构造函数.
     * @param context 上下文
     */
    public FusionLocationProvider(Context context){
        // A null context leaves the thread uncreated and mWorkHandler null, so every method that
        // posts to the work thread then does nothing.
        if (context == null){
            return;
        }

        mContext = context;
        mPhoneDescription = SdkInfoFacade.getDeviceModel(mContext) + " " + Build.FINGERPRINT;

        // All pipeline state is touched on this single looper thread, which serialises the posted
        // start, stop and update calls in posting order.
        mWorkThread = new HandlerThread("FLP_INTERNAL_THREAD");
        mWorkThread.start();

        mWorkHandler = new Handler(mWorkThread.getLooper());

        // These switches are read once here; other filters query ApolloProxy again on each call.
        requestNLPApolloConfig();
        requestFLPApollo();
        mUsedBluetoothAbsLoc = ApolloProxy.getInstance().requestAllowBluetoothAbsoluteLoc();
        mUsedBluetoothLocInTunnel = ApolloProxy.getInstance().requestUseBluetoothLocInTunnel();
        mUsedBluetoothLocExitingTunnel = ApolloProxy.getInstance().requestUseBluetoothLocExitingTunnel();
        mUploadBluetoothLocation4Statistics = ApolloProxy.getInstance().requestUploadBtLoc4Statistics();
        mBTLocSwitchValidGapTimeMs = ApolloProxy.getInstance().requestBluetoothRelativeLocTime();
        mUpdateTunnelFlag = ApolloProxy.getInstance().requestAllowUpdateTunnelFlag();
        // 查询最小降级方案的开关和动态参数
        mESKFMinSystemStatus = VDRApolloProxy.requestESKFMinSystemStatus(true);
        AppLogger.loggerCommon.info("[FLP] --> mESKFMinSystemStatus:" + mESKFMinSystemStatus.toString());

        isOnlyOpenESKFToFlp = VDRApolloProxy.isOnlyOpenESKFToFlp();
        mNmeaInfoManager = new NmeaInfoManager(mContext);
        // An empty path returned here makes startInternal give up after fetching the managers, so
        // the provider never runs.
        modelBaseDirPath = copyModel();
        StringUtils.toBamai("[FLP] --> V2 Init and Create Thread");
        mIsAllowGpsOutTunnelFilter = ApolloProxy.getInstance().requestGpsOutInTunnel();
    }

    @Deprecated
    private void requestNLPApolloConfig() {
        // The array is read as normal min, normal max, fusion min and fusion max intervals into
        // the shared Const fields; startInternal uses mNormalMinInterval as the NLP post interval.
        long[] nlpConfig = ApolloProxy.getInstance().requestNLPConfigure();

        if (nlpConfig != null) {
            mAllowPostQuery = true;

            Const.mNormalMinInterval = nlpConfig[0];
            Const.mNormalMaxInterval = nlpConfig[1];
            Const.mFusionMinInterval = nlpConfig[2];
            Const.mFusionMaxInterval = nlpConfig[3];
        } else {
            mAllowPostQuery = false;
        }
    }

    /**
     * Logs the current switch values; startInternal calls it on every start request, even when
     * already running.
     */
    private void primaryApollo2Bamai() {
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_upload_bluetooth_location_4_statistics - " + mUploadBluetoothLocation4Statistics);
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_use_bluetooth_absolute_loc - " + mUsedBluetoothAbsLoc);
        StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_in_tunnel - " + mUsedBluetoothLocInTunnel);
        StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_exiting_tunnel - " + mUsedBluetoothLocExitingTunnel);
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_use_bt_loc_relative_time#time_ms - " + mBTLocSwitchValidGapTimeMs);
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_update_tunnel#enable - " + mUpdateTunnelFlag);
        StringUtils.force2Bamai("[FLP] --> apollo :flp_sdk_gps_out_tunnel - " + mIsAllowGpsOutTunnelFilter);
    }

    private void requestFLPApollo() {
        // The phone type is looked up from model and build fingerprint and passed to VDRManager2
        // on each start.
        mPhoneType = ApolloProxy.getInstance().getPhoneType(mPhoneDescription);
    }

    private void requestOnceEskfExperiment(){
        // The static flag limits the experiment lookup and its log to the first start in the
        // process, across all instances.
        if(sRequestOnceEskfExperiment) {
            sRequestOnceEskfExperiment = false;

            Experiment experiment = ApiFacade.getExperiment("map_loc_duid_locsdk_use_eskf_experiment");
            if(experiment.isAllowed()) {
                StringUtils.force2Bamai("requestOnceEskfExperiment => group:" + experiment.getParams().getIntOr("group", 0));
            }else{
                StringUtils.force2Bamai("requestOnceEskfExperiment is not allow");
            }
        }
    }

    private static boolean sRequestOnceEskfExperiment=true;
    //设置设备名
    private void setDeviceModel(){
        // Calls into the v3 JNI run on the ESKF dispatcher thread rather than the FLP thread, so
        // they are ordered with the other ESKF work.
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override
            public void run() {
                String deviceModel = SdkInfoFacade.getDeviceModelValue();
                com.didi.flp.v3.jni.JniUtils.INSTANCE.setDeviceModel(deviceModel);
            }
        });
    }
    private void setOrderIdInfo(int orderStartFlag, String orderId){
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override
            public void run() {
                // orderStartFlag is 1 while an order is in progress and 0 otherwise, as computed
                // in onDriverStateChanged.
                com.didi.flp.v3.jni.JniUtils.INSTANCE.setOrderId(orderStartFlag, orderId);
            }
        });
    }

    private String copyModel() {
        // Copies the quality model assets into the app files directory under FLPSDK/ and returns
        // that path with its trailing separator, to which startInternal appends the model file
        // names; if getFilesDir is null the empty string is returned.
        File f = mContext.getFilesDir();
        String dirPath = "";
        if (f != null) {
            dirPath = f.getAbsolutePath() + File.separator + "FLPSDK/";
            FileUtils.copyAssetsToDst(mContext, "quality_models", dirPath);
        }
        return dirPath;
    }

    @Override
    public int getTunnelFlag(){
        // Readable from any thread; it reflects the adjusted flag after the FLP-estimate and
        // continuous-tunnel rules, not the raw value a caller passed.
        return mTunnelFlag;
    }

    @Override
    public VDRLinkInfo getLastMMInfo() {
        return mLastVDRLinkInfo;
    }

    private long getLocationElapsedRealtime(Location loc) {
        // Nanoseconds since boot; callers divide by 1000000 before comparing with
        // SystemClock.elapsedRealtime.
        return loc.getElapsedRealtimeNanos();
    }

    private void addLineDirection(FLPLocation lastLoc, FLPLocation nowLoc) {
        // Sets the heading of the segment from the previous output to this one, but only when the
        // two are at most 3000 ms apart and both have coordinate type 1; otherwise the line
        // direction is left unset.
        if(nowLoc.getElapsedRealtime() - lastLoc.getElapsedRealtime() > 3 * 1000){
            return;
        }
        double lon1 = lastLoc.getLongitude();
        double lat1 = lastLoc.getLatitude();
        if(lastLoc.getCoordinateType() != 1){
            return;
        }
        double lon2 = nowLoc.getLongitude();
        double lat2 = nowLoc.getLatitude();
        if(nowLoc.getCoordinateType() != 1){
            return;
        }
        // computeLocAngle takes longitude before latitude for each point.
        float direction = (float) CoordinateUtils.computeLocAngle(lon1, lat1, lon2, lat2);
        nowLoc.setLineDirection(direction);
    }

    @Deprecated
    private void updateNetLocation(final NetLocation netLocation) {
        // Outside a session the network fix is dropped; inside one it feeds the quality estimator,
        // BadGPSFusion and the fusion engine in that order.
        if (mIsRunning) {
            GPSQualityEstimator.getInstance().updateNetworkLocation(netLocation);
            BadGPSFusion.getInstance().updateNetLocation(netLocation);
            try {
                JniUtils.updateNetLocation(netLocation);
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.updateNetLocation:"+e.getMessage());
            }
        }
    }

    @Deprecated
    private void estimateLocationQuality(InternalLocation iLoc) {
        // The quality score is sent to the engine keyed by the location timestamp; nothing happens
        // in ESKF-only mode.
        if (!isOnlyOpenESKFToFlp) {
            int quality = GPSQualityEstimator.getInstance().estimateGPS(iLoc);
            try {
                JniUtils.updateQuality(iLoc.getTimestamp(), quality);
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.updateQuality:" + e.getMessage());
            }
        }
    }

    private void updateGps2Jni(Location gps){
        // Feeds the fix with boot-time nanoseconds; a failure is logged and reported as a
        // crash-monitor event but the pipeline carries on.
        if ( gps == null ) {
            return;
        }
        try {
            JniUtils.updateGps(gps,getLocationElapsedRealtime(gps));
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.updateGps:"+ e.getMessage());
            // 线上抓取日志
            LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.getMessage());
        }
    }

    private boolean filterJumpGps(final Location gps) {
        // Returns true to drop: a null fix is dropped, otherwise the engine's jump test decides,
        // and an engine failure lets the fix through.
        if (gps == null) {
            return true;
        }

        try {
            return JniUtils.isJump4Gps(gps, getLocationElapsedRealtime(gps));
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.isJump4Gps:"+ e.getMessage());
            return false;
        }
    }

    private boolean filterBadGpsInTunnel(final Location gps) {
        // Only active with tunnel flag 2; a fix outside that state, a null engine result or a fix
        // the engine places outside the tunnel is kept.
        if (mTunnelFlag != 2) {
            return false;
        }

        // Logs the newest GGA sentence so the decision below can be traced.
        if (mNmeaInfoManager != null) {
            NmeaInfoManager.NmeaMessage nm = mNmeaInfoManager.getNewestGGAMessage();
            if (nm != null) {
                StringUtils.toBamai(nm.toString());
            }
        }
        // The default with distance -1 is kept if the engine call throws, and a -1 distance fails
        // the 0 to 200 range check further down.
        Pos2TunnelDistResult result = new Pos2TunnelDistResult(-1.0, false);
        try {
            result = JniUtils.mapPos2TunnelDist(gps);
        } catch (Throwable e) {
            StringUtils.toBamai("exception when compute dist:\n" + Log.getStackTraceString(e));
            e.printStackTrace();
        }

        if ( result == null ) {
            return false;
        }

        if ( result.isOutTunnel() ) {
            // 已出隧道,直接返回
            return false;
        }

        // Outside a continuous tunnel the filter parameters are read as switch, accuracy limit and
        // distance limit. Example with 1, 50, 100: a fix at distance 150 with accuracy 80 is
        // recorded as a tracking event and dropped, while one with accuracy 30 is only recorded.
        if (!inContinuousTunnel()) {
            long[] filterParams = ApolloProxy.getFilterBadGpsParams();
            if (!mLoggedFilterParams) {
                StringUtils.force2Bamai("FLP:v2 filter gps params:" + filterParams[0] + "," + filterParams[1] + "," + filterParams[2]);
                mLoggedFilterParams = true;
            }

            if (filterParams[0] == 1) {
                if (result.getDist() > filterParams[2]){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("acc", gps.getAccuracy());
                    map.put("lon", gps.getLongitude());
                    map.put("lat", gps.getLatitude());
                    map.put("dist", result.getDist());
                    map.put("out_tunnel", result.isOutTunnel() ? 1 : 0);
                    Tracker.recordMap("long_mm_dist_gps_in_tunnel", map);

                    if (gps.getAccuracy() > filterParams[1]) {
                        StringUtils.toBamai(String.format("filter gps:%.6f,%.6f,%.6f,%.6f", gps.getLongitude(), gps.getLatitude(), gps.getAccuracy(), result.getDist()));
                        return true;
                    }
                }
            }
        }

        // Close to the tunnel, system fixes (not bluetooth ones) also face the satellite test,
        // which applies its continuous-tunnel limit when inContinuousTunnel is true.
        if (result.getDist() < 200 && result.getDist() >= 0 && !LocUtils.isBluetoothLocation(gps)) {
            return filterTunnelGpsWithoutSatellites(gps, inContinuousTunnel());
        }

        return false;
    }

    private boolean filterGpsOutInTunnel(final Location gps) {
        // Rejects fixes shortly after leaving a tunnel that lie behind the planned route position.
        // Without a map-matching result nothing is filtered, while a null fix is dropped.
        if ( mLastVDRLinkInfo == null ) {
            return false;
        }
        if ( gps == null ) {
            return true;
        }
        if (mTunnelFlag == 0 && mIsAllowGpsOutTunnelFilter) {
            // Each call uses up one of the 8 credits granted on tunnel exit before testing, so at
            // most 7 fixes are checked, and the remaining credits expire 5000 ms after the exit.
            if (mGpsCanFilterCount > 0) {
                -- mGpsCanFilterCount;
            }

            if (SystemClock.elapsedRealtime() - mOutTunnelTime >= 5 * 1000) {
                mGpsCanFilterCount = 0;
            }

            // The bearing from the planned projection point to the fix is compared with the
            // planned link direction; a difference of 90 degrees or more means the fix lies
            // behind. Example: link direction 0 and bearing 180 give a difference of 180, so the
            // fix is dropped.
            if (mLastVDRLinkInfo.mPlanLinkID > 0 && mGpsCanFilterCount > 0 && mOutTunnelTime > 0 && SystemClock.elapsedRealtime() - mOutTunnelTime < 5 * 1000) {
                // The planned projection is stored in Mercator coordinates and is converted to
                // longitude and latitude first.
                double[] projPoint =  CoordinateUtils.transMercator2LonLat(mLastVDRLinkInfo.mPlanProjLon,mLastVDRLinkInfo.mPLanProjLat);
                double angle = CoordinateUtils.computeLocAngle(projPoint[0], projPoint[1], gps.getLongitude(), gps.getLatitude());
                double diff = CoordinateUtils.getAbsDiffAngle(angle, mLastVDRLinkInfo.mPlanDirection);

                StringUtils.force2Bamai("[FLP] --> filterGpsOutInTunnel:" + diff + "," + mLastVDRLinkInfo.mPlanProjLon + "," + mLastVDRLinkInfo.mPLanProjLat  + "," + gps.getLongitude() + "," +  gps.getLatitude());
                if (diff >= 90.0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean filterTunnelGpsWithoutSatellites(final Location gps, boolean inTunnel) {
        if (gps == null) {
            return false;
        }
        //[0] 开关, [1] 最少卫星数, [2] 平均信噪比阈值, [3] 连续隧道中最少卫星数(0为关闭)
        long[] params = ApolloProxy.getFilterTunnelGpsNoSatellites();
        if (!mLoggedfilterTunnelGpsParams) {
            StringUtils.force2Bamai("[FLP] --> filter no satellites params:" + params[0] + "," + params[1] + "," + params[2]+","+params[3]);
            mLoggedfilterTunnelGpsParams = true;
        }

        // A count of -1 together with a negative signal level is taken as no status data, and the
        // fix is kept rather than judged on it.
        int satNum = mGnssStatusWrapper.getFixSatelliteNum();
        float snr = mGnssStatusWrapper.getFixGpsSignalLevel();
        if (satNum ==  -1 && snr < 0) {
            return false;
        }

        try {
            // In a continuous tunnel only params[3] applies, with 0 disabling the check; a wrapper
            // that reports itself invalid or too few satellites drops the fix.
            if (inTunnel) {
                if (params[3] == 0) {
                    return false;
                }
                if (!mGnssStatusWrapper.valid()) {
                    StringUtils.force2Bamai("[FLP] --> GnssStatus has not been callback for a long time in continuous tunnel" + gps.getTime());
                    return true;
                }

                if (satNum < params[3]) {
                    StringUtils.force2Bamai("[FLP] --> filter no satellites gps use satellite num in continuous tunnel," + Long.toString(gps.getTime()) + "," + Double.toString(gps.getLongitude()) + "," + Double.toString(gps.getLatitude()) + "," + Integer.toString(gps.getExtras().getInt("didi_fix_satellite_num")));
                    return true;
                }
            } else {
                // Otherwise params[0] enables the check: too few satellites drop the fix, and then
                // the summed signal level divided by the satellite count must reach params[2].
                // Example: level 120 over 5 satellites gives 24, which is dropped when params[2]
                // is 25.
                if (params[0] == 0) {
                    return false;
                }
                if (!mGnssStatusWrapper.valid()) {
                    StringUtils.force2Bamai("[FLP] --> GnssStatus has not been callback for a long time" + gps.getTime());
                    return true;
                }
                if (satNum < params[1]) {
                    StringUtils.force2Bamai("[FLP] --> filter no satellites gps use satellite num," + Long.toString(gps.getTime()) + "," + Double.toString(gps.getLongitude()) + "," + Double.toString(gps.getLatitude()) + "," + Integer.toString(gps.getExtras().getInt("didi_fix_satellite_num")));
                    return true;
                } else if (satNum > 0 && snr >= 0) {
                    float avgSnr = snr / satNum;
                    if (avgSnr < params[2]) {
                        StringUtils.force2Bamai("[FLP] --> filter no satellites gps use snr avg," + Long.toString(gps.getTime()) + "," + Double.toString(gps.getLongitude()) + "," + Double.toString(gps.getLatitude()) + "," + Float.toString(avgSnr));
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure here, such as a fix without extras when logging, keeps the fix.
            StringUtils.force2Bamai("[FLP] --> filterTunnelGpsWithoutSatellites:"+ e.getMessage());
        }
        return false;
    }

    /**
     * Core path for every position treated as GPS, including absolute and relative bluetooth
     * fixes. Outside a session it passes the fix straight to the listener, bluetooth ones only
     * when absolute use is enabled. Inside a session it runs the three filters, re-arms the
     * watchdogs, feeds VDR and the engines, stores the newest GPS, keeps NLP alive and finally
     * pulls a fused location for output. A rejected fix returns before the watchdogs are re-armed,
     * so a run of rejected fixes lets the lost-GPS watchdog fire.
     */
    private void updateGPSInternal(final Location gps) {
        if (gps == null) {
            return;
        }
        boolean isBlue = LocUtils.isBluetoothLocation(gps);
        // Any system fix ends bluetooth-driven output until mHandlerOutputBTLoc enables it again.
        if ( !isBlue ) {
            mUsedBluetoothLoc = false;
            mIsRelativeBluetoothLoc = false;
        }

        if (!mIsRunning && mListener != null) {
            if ( !isBlue ) {
                mListener.onLocationChanged(FLPLocation.transOriginGPS2FLP(gps));
            } else if ( mUsedBluetoothAbsLoc ) {
                mListener.onLocationChanged(FLPLocation.transBTGPS2FLP(gps));
            }
            return;
        }

        // Reaching here means no listener is set; the case is recorded as a tracking event and the
        // fix is discarded.
        if (!mIsRunning || mListener == null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("running", String.valueOf(mIsRunning));
            map.put("loc_null", String.valueOf(false));
            map.put("listener", String.valueOf(mListener == null));
            ExtendedTracker.recordMap("flp_update_gps_error", map);
            return;
        }
        if(!isOnlyOpenESKFToFlp) {
            if (filterJumpGps(gps)) return;
            if (filterBadGpsInTunnel(gps)) return;
            // 出隧道后的过滤
            if (filterGpsOutInTunnel(gps)) return;
        }

        //重置丢失GPS的定时任务
        if (mWorkHandler != null) {
            // Pushes the lost-GPS watchdog 1500 ms ahead on every accepted fix, bluetooth ones
            // included.
            mWorkHandler.removeCallbacks(mHandleLostGps);
            mWorkHandler.postDelayed(mHandleLostGps, CHECK_LOST_GPS_GAP_TIME_MS);
        }

        // Only system fixes re-arm the bluetooth switch timer, so it fires 1200 ms after the last
        // system fix whatever bluetooth traffic arrives.
        if (!isOnlyOpenESKFToFlp && mWorkHandler != null && !isBlue) {
            mWorkHandler.removeCallbacks(mHandlerOutputBTLoc);
            mWorkHandler.postDelayed(mHandlerOutputBTLoc, CHECK_OUTPUT_BT_LOC_GAP_TIME_MS);
        }

        if(isOnlyOpenESKFToFlp && mEskfManager != null){

            mEskfManager.updateGPS(gps);
        }
        // VDR gets the fix in both modes; in fusion mode its latest VDR location is then pushed to
        // the engine before the GPS itself, and kept for BadGPSFusion and for the output.
        mVDRManager.updateGPS(gps);

        if(!isOnlyOpenESKFToFlp) {
            DidiVDRLocation vdrLoc = mVDRManager.getVDRLocation();
            if (vdrLoc != null) {
                try {
                    JniUtils.updateVDRLocation(vdrLoc);
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.updateVDRLocation:" + e.getMessage());
                    // 线上抓取日志
                    LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.getMessage());
                }
            }
            mLastVdrLocation = vdrLoc;
        }else {
            // In ESKF-only mode with the lost-ESKF output switch on, GPS is emitted directly while
            // no ESKF fix is held, which mHandleLostEskf arranges by clearing mLastEskfLocation.
            if(ApolloProxy.requestLocLostEskfOutputControl()) {
                // 没有eskf定位时直接输出gps
                if (mLastEskfLocation == null) {
                    InternalLocation iLoc = transGnssLocation2InternalLocation(gps);
                    if (iLoc != null) {
                        locationOutPutStrategy(iLoc);
                    }
                }
            }
        }

        if(!isOnlyOpenESKFToFlp) {
            updateGps2Jni(gps);
        }
        //存储最新的GNSS
        if(isOnlyOpenESKFToFlp) {
            mNewestGnss = gps;
            mNewestGnssLocalTime = System.currentTimeMillis();
        }

        // mCheckStopNlpTask stops NLP 8000 ms after the last accepted GPS, and the next fix starts
        // it again below.
        mDiDiNLPManager.setNewestLocation(gps);
        // 一段时间内没有GPS则停止NLP
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacks(mCheckStopNlpTask);
            mWorkHandler.postDelayed(mCheckStopNlpTask, WITHOUT_GPS_STOP_WIFI);
        }

        if (mAllowPostQuery && !mDiDiNLPManager.isRunning()) {
            mDiDiNLPManager.start();
            StringUtils.toBamai("[FLP] --> get GPS and start NL " + gps.getTime() + " , " + gps.getLongitude() + " , " + gps.getLatitude());
        }

        if(!isOnlyOpenESKFToFlp) {
            // BadGPSFusion sees the fix together with the last VDR location before the engine's
            // fused output is fetched and emitted.
            BadGPSFusion bgf = BadGPSFusion.getInstance();
            bgf.updateGps(gps, mLastVdrLocation, System.currentTimeMillis());

            try {
                InternalLocation iLoc = JniUtils.getFuseLocation();
                locationOutPutStrategy(iLoc);
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + e.getMessage());
                // 线上抓取日志
                LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread",e.getMessage());
            }
        }
    }

    /**
     * Run by the lost-GPS watchdog: in fusion mode it refreshes the engine with the latest VDR
     * location and emits the fused result, so output continues without GPS; in ESKF-only mode it
     * does nothing.
     */
    private void outputLocLostGps() {
        if (!isOnlyOpenESKFToFlp) {
            DidiVDRLocation vdrLoc = mVDRManager.getVDRLocation();
            if (vdrLoc != null) {
                try {
                    JniUtils.updateVDRLocation(vdrLoc);
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.updateVDRLocation:" + e.getMessage());
                    // 线上抓取日志
                    LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.getMessage());
                }
            }
            mLastVdrLocation = vdrLoc;

            try {
                InternalLocation iLoc = JniUtils.getFuseLocation();

                locationOutPutStrategy(iLoc);
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + e.getMessage());
                // 线上抓取日志
                LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.getMessage());
            }
        }
    }

    /**
     * Queues an ESKF fix onto the work thread, where it re-arms the lost-ESKF watchdog, resets the
     * lost-ESKF bearing, converts and emits the fix, counts its vdrErrorCode and may upload the
     * counters. Only ESKF-only mode acts on it, and a null fix is ignored.
     */
    public void updateESKFLocation(final DidiVDRLocation eskfLocation){
        if (isOnlyOpenESKFToFlp) {
            if (eskfLocation != null) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mWorkHandler != null){
                            mWorkHandler.removeCallbacks(mHandleLostEskf);
                            mWorkHandler.postDelayed(mHandleLostEskf, CHECK_LOST_ESKF_GAP_TIME_MS);
                        }

                        //重新使用eskf时将上一次的方向值置无效
                        mLastGnssBearingLostEskf = -1f;

                        mLastEskfLocation = eskfLocation;

                        try{
                            InternalLocation iLoc = transEskfLocation2InternalLocation(eskfLocation);
                            locationOutPutStrategy(iLoc);
                        }catch (Throwable throwable){
                            StringUtils.force2Bamai("[FLP] --> transEskfLocation2InternalLocation:" + throwable.getMessage());
                            // 线上抓取日志
                            LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread",throwable.getMessage());
                        }
                        //vdrErrorCode 的omega
                        if (VdrErrorCodeOmegaUtils.justLostEskf) {
                            // Clearing the flag lets the next ESKF loss upload the counters again
                            // from mHandleLostEskf.
                            VdrErrorCodeOmegaUtils.justLostEskf = false;
                        }

                        // Codes 0 to 3 are counted in the matching slot; any other value is only
                        // logged and reported as a tracking event when uploads are enabled.
                        switch (eskfLocation.vdrErrorCode) {
                            case 0:
                                VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]++;
                                break;
                            case 1:
                                VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]++;
                                break;
                            case 2:
                                VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]++;
                                break;
                            case 3:
                                VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]++;
                                break;
                            default:
                                if (VDRApolloProxy.isEskfOmegaUpload()) {
                                    StringUtils.force2Bamai("vdrErrorCode is invalid:" + eskfLocation.vdrErrorCode);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("vdr_error_code_invalid", eskfLocation.vdrErrorCode);
                                    map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                                    map.put("order_id", mOrderId);
                                    map.put("driver_state", mDriverState);
                                    map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                                    ExtendedTracker.recordMap("pub_eskf_error_code_bt", map);

                                }
                                break;
                        }
                        // Counters are uploaded at most once every 900000 ms of ESKF time.
                        uploadEskfErrorCodeOmega(eskfLocation);
                        //eskf算法采集数据的omega
                        LocRecAlgoOmegaUtils.uploadLocRecAlgoOmega(eskfLocation);
                    }
                });

            }
        }
    }

    /**
     * Turns an engine or raw location into an FLPLocation, sets its elapsed time and line
     * direction, delivers it, then clears the pending wifi location, informs VDR and adds it to
     * the history. A location with latitude or longitude at or below zero is discarded, both
     * before and after conversion.
     */
    private void locationOutPutStrategy(final InternalLocation iLoc) {
        if (iLoc == null || iLoc.getLatitude() <= 0 || iLoc.getLongitude() <= 0) {
            return;
        }
        Location btLoc = null;
        if (mUploadBluetoothLocation4Statistics) {
            if (mBluetoothLocList.size() > 0) {
                btLoc = mBluetoothLocList.get(mBluetoothLocList.size() - 1);
            }
            // A bluetooth fix is attached only if younger than 20000 ms. Example: now 100000 ms
            // since boot and a fix at 75000000000 ns, that is 75000 ms, give 25000, so none is
            // attached.
            if (btLoc != null && (SystemClock.elapsedRealtime() - getLocationElapsedRealtime(btLoc) / 1000000) > 20000) {
                btLoc = null;
            }
        }

        // The VDR context passed along is the last ESKF fix in ESKF-only mode and the last VDR fix
        // otherwise.
        DidiVDRLocation vdrL = mLastVdrLocation;
        if(isOnlyOpenESKFToFlp) {
            vdrL = mLastEskfLocation;
        }

        FLPLocation flpLoc = FLPLocation.transInternalLocation2FLP(iLoc, mSlopeStatus, mTunnelFlag, btLoc, mNmeaInfoManager.getNewestHdop(), vdrL, mGnssStatusWrapper.getFixSatelliteNum(),mLastDidiWifiLocation);
        if (mListener == null) {
            return;
        }
        if (flpLoc == null) {

            return;
        }

        if (flpLoc.getLatitude() <= 0 || flpLoc.getLongitude() <= 0) {
            return;
        }
        // A missing boot time is replaced by the current one, so the 3000 ms window in
        // addLineDirection and later age checks have a value to work with.
        if (flpLoc.getElapsedRealtime() <= 0) {
            flpLoc.setElapsedRealtime(SystemClock.elapsedRealtime());
        }
        if (mLastFlpLocation != null) {
            addLineDirection(mLastFlpLocation, flpLoc);
        }
        mListener.onLocationChanged(flpLoc);

        // The wifi location travels with one output only.
        if(mLastDidiWifiLocation != null){
            mLastDidiWifiLocation = null;
        }
        
        if ( mVDRManager != null ) {
            mVDRManager.updateFLPLoc(flpLoc);
        }

        // Trimming before adding keeps the history at up to 11 entries.
        if (mLocationList != null && mLocationList.size() > 10) {
            mLocationList.remove(0);
        }
        mLocationList.add(flpLoc);
        mLastFlpLocation = flpLoc;

    }

    /**
     * Maps an ESKF fix to an InternalLocation. The source code is 1, 2, 4 or 6 for eskfSrc 1, 2, 3
     * or 4, and 0 for any other source or for a fix that fails the validity test; in that last
     * case vdrLoc stays a newly constructed DidiVDRLocation, whose fields then fill the position.
     */
    private InternalLocation transEskfLocation2InternalLocation(DidiVDRLocation eskfLoc){
        DidiVDRLocation vdrLoc = new DidiVDRLocation();

        int posSource = 4;
        // 有效性判断
        if (eskfLoc.isPosValid() && eskfLoc.isEffective()) {
            switch (eskfLoc.eskfSrc) {
                case 1:
                    posSource = 1;
                    vdrLoc = eskfLoc;
                    break;
                case 2:
                    posSource = 2;
                    vdrLoc = eskfLoc;
                    break;
                case 3:
                    vdrLoc = eskfLoc;
                    break;
                case 4:
                    posSource = 6;
                    vdrLoc = eskfLoc;
                    break;
                default:
                    posSource = 0;
                    vdrLoc = eskfLoc;
                    break;
            }
        } else {
            posSource = 0;
        }
        //设置vdr业务打trace
        float vdrBearing = -1f;
        float vdrBearingConfidence = -1f;
        int staticStatus = -1;
        float vdrAngleDiff = -1f;
        int vdrRecallState = -1;
        int as = 0;
        int slopeStatus = -1;
        float slopeStatusConfidence = -1;
        float relativeAltitude = -1;
        int poss = 0;
        // Trace fields keep their -1 or 0 defaults unless the chosen location is effective; as and
        // poss take only their first element.
        if(vdrLoc.isEffective()) {
            vdrBearing = vdrLoc.vdr_bearing;
            vdrBearingConfidence = vdrLoc.vdr_bearing_confidence;
            staticStatus = vdrLoc.staticStatus;
            vdrAngleDiff = vdrLoc.vdr_angle_diff;
            vdrRecallState = vdrLoc.vdr_recall_state;
            as = vdrLoc.as[0];
            slopeStatus = vdrLoc.slopeStatus;
            slopeStatusConfidence = vdrLoc.slopeStatusConfidence;
            relativeAltitude = vdrLoc.relativeAltitude;
            poss = vdrLoc.poss[0];
        }

        //原始GPS数据
        long gnssTsMs = 0;
        double gnssLon = 0;
        double gnssLat = 0;
        double gnssAlt = 0;
        float gnssSpeed = 0;
        float gnssBearing = 0;
        float gnssAcc = 0;
        // Raw GPS fields come from mNewestGnss only when it arrived within 1400 ms. The four
        // setters after the constructor then overwrite timestamp, longitude, latitude and accuracy
        // with the ESKF fix's own GNSS values, so only altitude, speed and bearing remain from
        // mNewestGnss.
        if(mNewestGnss != null && mNewestGnss.getTime() > 0 &&
                (System.currentTimeMillis() - mNewestGnssLocalTime) < mNewestGnssEffectiveTimeThreshold){
            gnssTsMs = mNewestGnss.getTime();
            gnssLon = mNewestGnss.getLongitude();
            gnssLat = mNewestGnss.getLatitude();
            gnssAlt = mNewestGnss.getAltitude();
            gnssSpeed = mNewestGnss.getSpeed();
            gnssBearing = mNewestGnss.getBearing();
            gnssAcc = mNewestGnss.getAccuracy();
        }


        // Position comes from pos as longitude, latitude and altitude, with accuracy posa[0],
        // bearing vdr_bearing and speed s.
        InternalLocation iLoc = new InternalLocation(vdrLoc.pos[0],
                vdrLoc.pos[1],
                vdrLoc.pos[2],
                vdrLoc.ts,
                vdrLoc.ts_elapsed_realtime,
                vdrLoc.posa[0],
                vdrLoc.vdr_bearing,
                vdrLoc.s,
                1,
                posSource,
                vdrBearing,
                vdrBearingConfidence,
                staticStatus,
                vdrAngleDiff,
                vdrRecallState,
                as,
                slopeStatus,
                slopeStatusConfidence,
                relativeAltitude,
                361.0f,
                1,
                poss,
                0,
                gnssTsMs,
                gnssLon,
                gnssLat,
                gnssAlt,
                gnssSpeed,
                gnssBearing,
                gnssAcc,
                -1
        );
        iLoc.setGnssTsMs(eskfLoc.gnssTsMs);
        iLoc.setGnssLon(eskfLoc.gnssLon);
        iLoc.setGnssLat(eskfLoc.gnssLat);
        iLoc.setGnssAcc(eskfLoc.gnssAcc);

        return iLoc;
    }

    /**
     * Builds an output location from GPS while ESKF is lost. It returns null for a null fix or one
     * with non-positive time, when the stored GPS arrival time is 1700 ms old or more, or when the
     * fix has the same timestamp as the last one emitted here, so a repeated fix is never emitted
     * twice.
     */
    private InternalLocation transGnssLocation2InternalLocation(final Location gnssLocation){
        if(gnssLocation == null) {
            return null;
        }

        //原始GPS数据过期时直接丢弃
        if(gnssLocation.getTime() <= 0
                || (System.currentTimeMillis() - mNewestGnssLocalTime) >= mGnssLocationEffectiveTimeThreshold){
            return null;
        }

        //相同的位置不用更新
        if(gnssLocation.getTime() == mLastGnssLocationTimeLostEskf){
            return null;
        }
        mLastGnssLocationTimeLostEskf = gnssLocation.getTime();

        StringUtils.force2Bamai("[FLP] --> lost eskf transGnssLocation2InternalLocation:"+gnssLocation.getTime()+","+gnssLocation.getLongitude()+","+gnssLocation.getLatitude());

        // GPS bearing fills the VDR bearing fields; its accuracy is available only from API 26, so
        // confidence stays -1 on older devices.
        float vdrBearing = gnssLocation.getBearing();
        float vdrBearingConfidence = -1f;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vdrBearingConfidence = gnssLocation.getBearingAccuracyDegrees();
        }

        float vdrAngleDiff = -1f;

        //与上一次GPS方向的差值，归一到[-180, 180]
        if(mLastGnssBearingLostEskf >= 0f){
            // Example: previous 350 and current 10 give -340, wrapped to 20; previous 10 and
            // current 350 give 340, wrapped to -20.
            vdrAngleDiff = vdrBearing - mLastGnssBearingLostEskf;
            if(vdrAngleDiff < -180.0f){
                vdrAngleDiff = vdrAngleDiff + 360f;
            }else if(vdrAngleDiff > 180.0f){
                vdrAngleDiff = vdrAngleDiff - 360f;
            }
        }
        mLastGnssBearingLostEskf = vdrBearing;

        InternalLocation iLoc = new InternalLocation(
                gnssLocation.getLongitude(),
                gnssLocation.getLatitude(),
                gnssLocation.getAltitude(),
                gnssLocation.getTime(),
                SystemClock.elapsedRealtime(),
                gnssLocation.getAccuracy(),
                gnssLocation.getBearing(),
                gnssLocation.getSpeed(),
                1,
                1,
                vdrBearing,
                vdrBearingConfidence,
                -1,
                vdrAngleDiff,
                -1,
                1,
                -1,
                -1.0f,
                -1.0f,
                361.0f,
                1,
                1,
                0,
                gnssLocation.getTime(),
                gnssLocation.getLongitude(),
                gnssLocation.getLatitude(),
                gnssLocation.getAltitude(),
                gnssLocation.getSpeed(),
                gnssLocation.getBearing(),
                gnssLocation.getAccuracy(),
                -1
        );
        iLoc.setGnssTsMs(gnssLocation.getTime());
        iLoc.setGnssAcc(gnssLocation.getAccuracy());
        iLoc.setGnssLon(gnssLocation.getLongitude());
        iLoc.setGnssLat(gnssLocation.getLatitude());

        return iLoc;
    }

    @Override
    public void setMMInfo(final VDRLinkInfo mmInfo) {
        // Map-matching results are ignored in ESKF-only mode; otherwise they are handled on the
        // work thread.
        if (!isOnlyOpenESKFToFlp && mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMMInfoInternal(mmInfo);
                }
            });
        }
    }

    /**
     * In a session the engine receives the link first, then its tunnel info fills the tunnel and
     * travelled distances on the same mmInfo object before VDR sees it. The result is stored even
     * outside a session, and in a session with a previous output its timestamp and the planned
     * projection are sent through the bluetooth client with message code 2.
     */
    private void setMMInfoInternal(VDRLinkInfo mmInfo) {
        if(mIsRunning) {
            GnssAssistManager.getInstance().updateMM(mmInfo);
            try {
                JniUtils.updateMM(mmInfo);
                TunnelInfo mTunnelInfo = JniUtils.getTunnelInfo();
                mmInfo.mTunnelDistance = mTunnelInfo.getCurrentTunnelDistance();
                mmInfo.mTraveledTunnelDistance = mTunnelInfo.getCurrentTraveledTunnelDistance();
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.updateMM:" + e.getMessage());
            }
        }
        if(mIsRunning && mVDRManager != null) {
            mVDRManager.setMMInfo(mmInfo);
        }


        if (mTunnelFlag == 1 || mTunnelFlag == 2) {
            StringUtils.toBamai("[FLP] --> set MM info " + mIsRunning + " , " + mmInfo.mPlanLinkID);
        }

        if ( mIsRunning && mLastFlpLocation != null) {

            HashMap<String, String> map = new HashMap<>();
            map.put("timestamp_loc", String.valueOf(mLastFlpLocation.getTimestamp()));
            map.put("linkId", String.valueOf(mmInfo.mPlanLinkID));
            map.put("projLng", String.valueOf(mmInfo.mPlanProjLon));
            map.put("projLat", String.valueOf(mmInfo.mPLanProjLat));

            BluetoothTransferClient.getInstance().sendMessage(2, map);
        }

        mLastVDRLinkInfo = mmInfo;
    }

    @Override
    public void setTunnelGeoPoints(final GeoPoint[] geoPoints) {
        // The ESKF-only check is made on the work thread, so in that mode the points are still
        // queued but then ignored.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isOnlyOpenESKFToFlp) {
                        setTunnelGeoPointsInternal(geoPoints);
                    }
                }
            });
        }
    }

    /**
     * An engine failure is logged and the points are not applied.
     */
    private void setTunnelGeoPointsInternal(GeoPoint[] geoPoints) {
        try {
            JniUtils.setTunnelGeoPoints(geoPoints);
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.setTunnelGeoPoints:" + e.getMessage());
        }
    }

    @Override
    public void setVDRInertialConfig(final boolean enabled, final Map<String, String> configs) {
        if (!isOnlyOpenESKFToFlp && mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVDRInertialConfigInternal(enabled, configs);
                }
            });
        }
    }

    /**
     * Failures are only printed; the config is then not applied.
     */
    private void setVDRInertialConfigInternal(boolean enabled, Map<String, String> configs) {
        try {
            JniUtils.setInertialConfig(enabled, configs);
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    @Override
    public void setTunnelFlag(final int isTunnel) {
        // The event is posted to EventHub at once with the raw value, while the stored flag is set
        // later on the work thread and may differ from it.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isOnlyOpenESKFToFlp) {
                        setTunnelFlagInternal(isTunnel);
                    }
                }
            });
        }
        EventHub.getInstance().post(new HawiisdkEventSetTunnelFlag(isTunnel));
    }

    /**
     * An engine failure counts as not being in a continuous tunnel.
     */
    private boolean inContinuousTunnel() {
        try {
            return JniUtils.inContinuousTunnel();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Derives the effective tunnel flag. A reported 0 becomes 2 when the update switch is on and
     * the engine estimates a tunnel; an existing 2 is held while the engine reports a continuous
     * tunnel. A change from 2 to 0 opens the post-tunnel filter window with 8 credits, and the
     * result goes to VDR and to the engine with source 1 when it came from the estimate.
     */
    private void setTunnelFlagInternal(int isTunnel) {
        boolean byFlpEstimate = false;
        // 根据FLP估计判断是否在隧道
        if (isTunnel == 0 && mUpdateTunnelFlag) {
            try {
                if (JniUtils.inTunnelByFlpEstimate()) {
                    byFlpEstimate = true;
                    isTunnel = 2;
                    // Recorded as a tracking event each time the estimate overrides a reported 0.
                    ExtendedTracker.recordMap("tech_locsdk_flp_update_tunnel_flag", new HashMap<String, Object>());
                    StringUtils.force2Bamai("[FLP] --> estimate in tunnel , modify tunnel flag  to 2");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 处于连续隧道中时保持隧道状态为2
        if (mTunnelFlag == 2 && inContinuousTunnel()) {
            if (isTunnel != 2) {
                StringUtils.force2Bamai("[FLP] --> in continuous tunnel , modify tunnel flag: " + isTunnel + " to 2");
            }
            isTunnel = 2;
        }
        // The prior value is kept for exit detection here and in updateBluetoothLocInternal.
        mPreviousTunnelFlag = mTunnelFlag;
        mTunnelFlag = isTunnel;

        // Example: flags 2 then 0 at boot time 50000 ms allow up to 7 checked fixes until 55000
        // ms.
        if (mIsAllowGpsOutTunnelFilter && mPreviousTunnelFlag == 2 && mTunnelFlag == 0) {
            mOutTunnelTime = SystemClock.elapsedRealtime();
            mGpsCanFilterCount = 8;
        }

        if ( mVDRManager != null ) {
            mVDRManager.setTunnelFlag(mTunnelFlag);
        }
        if (mTunnelFlag == 1 || mTunnelFlag == 2) {
            StringUtils.toBamai("[FLP] --> set tunnel flag " + mIsRunning + " , " + isTunnel + " , " + mTunnelFlag);
        }
        try {
            JniUtils.updateTunnelStatusAndSource(isTunnel, byFlpEstimate ? 1 : 0);
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.updateTunnelStatus:" + e.getMessage());
        }
    }

    @Override
    public void onDriverStateChanged(int driverState, String userId, String orderId) {
        // Ignored outside a session. Driver state and order id go into static fields used by the
        // error-code reports, and a null order id becomes empty. In ESKF-only mode states 2, 3 and
        // 4 send flag 1, for example ORDER_STATE_PICKUP_PASSENGERS, while 0, 1, 5, 6 and -1 send
        // 0.
        VDRManager2 vdrManager = mVDRManager;
        if (mIsRunning && vdrManager != null) {
            if ( orderId == null ) {
                orderId = "";
            }
            mDriverState = driverState;
            mOrderId = orderId;
            vdrManager.setOrderId(driverState, orderId);
            if (isOnlyOpenESKFToFlp) {
                //orderStartFlag: 订单进行中的状态传1, 其余传0
                if (driverState == FusionLocationProvider.ORDER_STATE_GET_ORDER ||
                        driverState == FusionLocationProvider.ORDER_STATE_ARRIVE_PICKUP ||
                        driverState == FusionLocationProvider.ORDER_STATE_PICKUP_PASSENGERS) {
                    setOrderIdInfo(1,orderId);
                } else {
                    setOrderIdInfo(0,orderId);
                }
            }
            StringUtils.force2Bamai("FLP::on Driver state changed: driverState=" + driverState + " orderId=" + orderId);
        }
    }

    @Override
    public void setDidiWifiLocation(final DidiWifiLocation loc){
        // Acts only in an ESKF-only session with wifi navigation enabled: the location is held for
        // the next output and for the lost-ESKF watchdog, and passed to the ESKF engine on its
        // thread.
        if(mIsRunning && isOnlyOpenESKFToFlp) {
            if(ApolloProxy.isOpenWifiLocationNav()){
                mLastDidiWifiLocation = loc;
                VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            com.didi.flp.v3.jni.JniUtils.INSTANCE.updateWifiLocation(loc);
                            StringUtils.force2Bamai("[FLP] --> updateWifiLocation:" + loc.toString());
                        } catch (Throwable throwable) {
                            StringUtils.force2Bamai("[FLP] --> updateWifiLocation throwable:" + Log.getStackTraceString(throwable));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setSlopeStatus(final int status) {
        // As with setTunnelFlag, the event carries the raw status at once while the stored status
        // is set later.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSlopeStatusInternal(status);
                }
            });
        }
        EventHub.getInstance().post(new HawiisdkEventSetSlopeStatus(status));
    }

    /**
     * The status is kept only when elevated-road detection is enabled; otherwise it is forced to 0
     * so outputs carry no slope. Without a VDR manager mSlopeStatus is left unchanged.
     */
    private void setSlopeStatusInternal(int status) {
        if (mIsRunning) {
            GnssAssistManager.getInstance().updateSlopeStatus(status);
            if (mVDRManager != null) {
                if (ApolloProxy.getInstance().requestAllowVDRElevatedRoadDetaction()) {
                    StringUtils.force2Bamai("[FLP] --> apollo : vdrsdk_elevated_road_detaction - true");
                    mSlopeStatus = status;
                    mVDRManager.setSlopeStatus(status);
                }
                else {
                    mSlopeStatus = 0;
                }
            }
        }
    }

    @Override
    public void setRGData(final byte[] rgData) {
        // Used only in ESKF-only mode. The work thread hands the bytes to the ESKF thread and then
        // writes them to the trace log as URL-safe Base64 without line breaks, so the engine
        // update and the trace line may happen in either order.
        if (isOnlyOpenESKFToFlp) {
            if ( mWorkHandler != null ) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    com.didi.flp.v3.jni.JniUtils.INSTANCE.updateRgBytes(rgData, rgData.length);
                                } catch (Throwable throwable) {
                                    StringUtils.force2Bamai("[FLP] --> updateRgBytes throwable:" + Log.getStackTraceString(throwable));
                                    LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("eskf_work_thread", Log.getStackTraceString(throwable));
                                }
                            }
                        });
                        TraceLogs.writer.write("TYPE_RG_DATA "+TraceLogs.dateFormat.format(new Date())
                                +" "+System.currentTimeMillis()+","+ Base64.encodeToString(rgData,Base64.NO_WRAP|Base64.URL_SAFE));
                    }
                });
            }
        }
    }

    @Override
    public void updateRouteIds(final long[] allRouteID, final long currentRouteID) {
        // Same two-thread pattern as setRGData; the trace line holds the current route and then
        // all route ids joined by commas, for example 7,5,6,7 for current route 7 and ids 5, 6 and
        // 7.
        if (isOnlyOpenESKFToFlp && mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                com.didi.flp.v3.jni.JniUtils.INSTANCE.updateRouteIds(allRouteID, currentRouteID);
                            } catch (Throwable throwable) {
                                StringUtils.force2Bamai("[FLP] --> updateRouteIds throwable:" + Log.getStackTraceString(throwable));
                                LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("eskf_work_thread", Log.getStackTraceString(throwable));
                            }
                        }
                    });
                    StringBuilder routeIds = new StringBuilder();
                    for (int i = 0; i < allRouteID.length; i++) {
                        routeIds.append(allRouteID[i]);
                        if (i < allRouteID.length - 1) {
                            routeIds.append(",");
                        }
                    }
                    TraceLogs.writer.write("TYPE_ROUTE_IDS "+TraceLogs.dateFormat.format(new Date())
                            +" "+System.currentTimeMillis()+","+currentRouteID+","+routeIds);
                }
            });
        }
    }

    @Override
    public void setFLPLocationListener(FLPLocationListener listener) {
        // A plain field write from the caller thread; the work thread reads it on each output.
        mListener = listener;
    }

    @Override
    public void setFLPLogInterface(IBamaiLogInterface logInterface) {
        // The log interface is static and shared; startInternal passes it to VDRManager2 only if
        // it is already set.
        StringUtils.mLogInterface = logInterface;
    }

    @Override
    public void setNLPModel(FLPNlpManager.INLPModel model) {
        NLPManager.getInstance().setNLPModel(model);
    }

    @Override
    public void setNaviStopInfo(final int flag) {
        // Posted to the ESKF thread in both modes, with no session check.
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override
            public void run() {
                com.didi.flp.v3.jni.JniUtils.INSTANCE.setNaviStop(flag);
            }
        });
    }

    @Override
    public void setUid(String uid) {
        // Read at start to set the trace UID, so it must be set before start to apply to that
        // session.
        mUid = uid;
    }

    @Override
    public void start() {
        // Starting is asynchronous; startInternal runs on the work thread and does nothing beyond
        // logging while already running.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    startInternal();
                }
            });
        }
    }

    /**
     * Acts only while running. In ESKF-only mode it uploads pending error counters before removing
     * the listener and stopping ESKF. It then stops VDR, NLP and sensor trace, clears helper
     * singletons and bluetooth state, cancels the watchdogs, drops the managers, frees the model
     * and stops the engine in fusion mode, and resets tunnel, slope and satellite state.
     */
    private void stopInternal() {
        if ( mIsRunning ) {
            if (mNmeaInfoManager != null) {
                mNmeaInfoManager.clear();
            }

            if (isOnlyOpenESKFToFlp) {
                uploadEskfErrorCodeOmegaInStop();
                LocRecAlgoOmegaUtils.resetLocRecFromAlgoInfo();
                LocRecAlgoOmegaUtils.resetTime();
                EskfManager.getInstance().removeLocationListener(mDLocationListener);
                EskfManager.getInstance().stop();
            }
            mVDRManager.stopVDR();
            mDiDiNLPManager.stop();
            GnssAssistManager.getInstance().clear();
            mVDRManager.stopSensorTrace();
            BadGPSFusion.getInstance().clearHistory();
            GPSQualityEstimator.getInstance().clear();
            mUsedBluetoothLoc = true;
            mIsRelativeBluetoothLoc = false;
            mIsReceiveBtLoc = true;
            mLocationList.clear();
            mLastFlpLocation = null;
            mLastVdrLocation = null;
            mLastEskfLocation = null;
            mLastDidiWifiLocation = null;
            if ( mWorkHandler != null ) {
                // This runs on the work thread and cancels every pending watchdog task.
                mWorkHandler.removeCallbacks(mHandleLostEskf);
                mWorkHandler.removeCallbacks(mHandleLostGps);
                mWorkHandler.removeCallbacks(mHandlerOutputBTLoc);
                mWorkHandler.removeCallbacks(mCheckStopNlpTask);
            }

            // The next start fetches the singleton managers again.
            mVDRManager = null;
            mEskfManager = null;
            mDiDiNLPManager = null;

            if(!isOnlyOpenESKFToFlp) {
                try {
                    JniUtils.freeModel();
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> model free exception : " + e.toString());
                    // 线上抓取日志
                    LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.toString());
                }

            }

            mTunnelFlag = 0;
            mSlopeStatus = 0;

            mOutTunnelTime = 0;
            mGpsCanFilterCount = 0;

            if(!isOnlyOpenESKFToFlp) {
                try {
                    JniUtils.stopFlp();
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.stopFlp:" + e.getMessage());
                    // 线上抓取日志
                    LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.getMessage());
                }
            }
            mGpsStatusWrapper = new GpsStatusWrapper();
            mGnssStatusWrapper = new GnssStatusWrapper();

            // Cleared last, after every engine and manager has been stopped.
            mIsRunning = false;
            StringUtils.force2Bamai("[FLP] --> Stop status : run" + mIsRunning);
        }
    }

    /**
     * Wires the singleton managers to the work thread, loads the quality models in fusion mode or
     * starts ESKF in ESKF-only mode, then starts VDR, marks the session running and starts the
     * engine and sensor trace. An empty model path returns after the managers are fetched, leaving
     * the provider not running.
     */
    private void startInternal() {
        primaryApollo2Bamai();
        if (!mIsRunning) {
            StringUtils.force2Bamai("[FLP] --> FLP V2 start");
            //eskf 实验代码
            requestOnceEskfExperiment();
            //内存监测数据的Apollo参数请求
            MemoryCollectOmegaUtils.getLocMemoryCollectParams();
            BadGPSFusion badGPSFusion = BadGPSFusion.getInstance();
            badGPSFusion.setNoFusionListener(mNoFusionListener);
            badGPSFusion.setWorkHandler(mWorkHandler);
            if(isOnlyOpenESKFToFlp) {
                mEskfManager = EskfManager.getInstance();
            }
            mVDRManager = VDRManager2.getInstance();
            mVDRManager.init(mContext, mWorkHandler);
            mVDRManager.setPhoneType(mPhoneType);
            IBamaiLogInterface logInterface = StringUtils.mLogInterface;
            if ( logInterface != null ) {
                mVDRManager.setBaMaiLogInterface(logInterface);
            }
            mVDRManager.initTrace(mWorkHandler);
            mDiDiNLPManager = NLPManager.getInstance();
            mDiDiNLPManager.setPostInterval(Const.mNormalMinInterval);
            mDiDiNLPManager.setWorkHandler(mWorkHandler);
            mDiDiNLPManager.setNetLocationListener(mNetLocationListener);

            if (modelBaseDirPath.equals("")) {
                StringUtils.force2Bamai("[FLP] --> Start error : Model Base Dir Path Get Error!!");
                return;
            }
            if (!isOnlyOpenESKFToFlp) {
                try {
                    boolean result = JniUtils.initModel(modelBaseDirPath + "gps_quality_flp4.model");
                    boolean obsResult = JniUtils.initObsModel(modelBaseDirPath + "obs_flp4.model");
                    StringUtils.toBamai("quality model" + modelBaseDirPath + " , " + result + " , " + obsResult);
                } catch (Throwable e) {
                    StringUtils.force2Bamai("quality model" + modelBaseDirPath + " , " + e.toString());
                    // 线上抓取日志
                    LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.toString());
                }
            }
            if (isOnlyOpenESKFToFlp) {
                //打开ESKF定位回调监听，并启动ESKF
                if(mEskfManager != null){
                    mEskfManager.setLocationListener(mDLocationListener);
                    mEskfManager.start();
                    //向Eskf JNI设置DeviceModel
                    setDeviceModel();
                }
            }

            mVDRManager.startVDR();

            // Set before the engine starts, so the session counts as running even if startFlp
            // throws.
            mIsRunning = true;
            if (!isOnlyOpenESKFToFlp) {
                try {
                    JniUtils.startFlp();
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.startFlp:" + e.getMessage());
                    // 线上抓取日志
                    LocCrashMonitorOmegaUtils.uploadLocCrashMonitorOmega("flp_internal_thread", e.getMessage());
                }
            }

            StringUtils.force2Bamai("[FLP] --> start sensor trace");
            mVDRManager.startSensorTrace();
            if (!TextUtils.isEmpty(mUid)) {
                mVDRManager.setTraceUID(mUid);
            }
        }
    }

    @Override
    public void stop() {
        // Stopping is asynchronous; destroyFLP quits the thread only after stop has run.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopInternal();
                }
            });
        }
    }

    @Override
    public void destroyFLP() {
        // Runs on the work thread after any queued stop, and does nothing if still running.
        final Handler handler = mWorkHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsRunning && mWorkThread != null) {
                        mWorkThread.quit();
                        mWorkThread = null;
                        mWorkHandler = null;
                    }
                }
            });
        }
    }

    /**
     * 更新卫星数据(Nmea、GPS、GnssStatus、GpsStatus)
     */
    @Override
    public void updateNmeaInfo(final long ts, final String nmea) {
        // NMEA text is parsed on the work thread for the HDOP and GGA data that the filters and
        // outputs read.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateNmeaInfoInternal(ts, nmea);
                }
            });
        }
    }

    /**
     * NmeaInfoManager exists from construction, so it is updated even outside a session; VDR is
     * updated only while its manager exists.
     */
    private void updateNmeaInfoInternal(long ts, final String nmea) {
        mNmeaInfoManager.updateNmeaInfo(nmea, ts);
        if ( mVDRManager != null ) {
            mVDRManager.updateNmeaInfo(ts, nmea);
        }
    }

    @Override
    public void updateGpsStatus(final GpsStatus gpsStatus, final long ts) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateGpsStatusInternal(gpsStatus, ts);
                }
            });
        }
    }

    /**
     * GnssAssistManager gets every status, while the wrapper and VDR skip one matching the stored
     * status and time.
     */
    private void updateGpsStatusInternal(GpsStatus gpsStatus, long lastUpdateTs) {
        if (gpsStatus == null) {
            StringUtils.force2Bamai("gpsStatus is null:"+lastUpdateTs);
            return;
        }

        GnssAssistManager.getInstance().updateGpsStatus(gpsStatus, lastUpdateTs);

        if (mGpsStatusWrapper.sameGpsStatus(gpsStatus, lastUpdateTs)) {
            return;
        }

        // 设置gpsStatus
        mGpsStatusWrapper.setGpsStatus(gpsStatus, lastUpdateTs);
        if ( mVDRManager != null ) {
            mVDRManager.updateGpsStatus(gpsStatus);
        }
    }

    @Override
    public void updateGnssStatus(final GnssStatus gnssStatus, final long ts) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateGnssStatusInternal(gnssStatus, ts);
                }
            });
        }
    }

    /**
     * Same pattern for GNSS status, with duplicates detected by timestamp alone.
     */
    private void updateGnssStatusInternal(GnssStatus gnssStatus, long ts) {
        if (gnssStatus == null) {

            return;
        }

        GnssAssistManager.getInstance().updateGnssStatus(gnssStatus, ts);

        if (mGnssStatusWrapper.sameGnssStatus(ts)) {
            return;
        }

        // 设置gnssStatus
        mGnssStatusWrapper.setGnssStatus(gnssStatus, ts);
        if ( mVDRManager != null ) {
            mVDRManager.updateGnssStatus(gnssStatus);
        }
    }

    @Override
    public void updateGPS(Location ori) {
        if (ori == null) {
            return;
        }

        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    //检测当前gps是否被阻塞
                    checkGnssBlocked(ori.getTime());

                    updateSystemGpsInternal(ori);

                    MemoryCollectOmegaUtils.uploadMemoryDataOmegaByOrderState(ori.getTime());
                }
            });
        }
    }

    /**
     * In fusion mode FilterGpsInUsingBtLocEstimator may hold back the system fix, judging it
     * against recent outputs, the last output and the HDOP (-1 without NMEA data); a fix that
     * passes resets the estimator. The fix then gets satellite count, signal level and HDOP in its
     * extras, which filterTunnelGpsWithoutSatellites logs.
     */
    private void updateSystemGpsInternal(Location location) {
        if(mNmeaInfoManager != null) {
            mNmeaInfoManager.updateGps(location);
        }
        if (!isOnlyOpenESKFToFlp) {
            boolean isNotUpdate = FilterGpsInUsingBtLocEstimator.getInstance()
                    .estimate(mLocationList, mLastFlpLocation,
                            location,
                            mNmeaInfoManager == null ? -1.0 : mNmeaInfoManager.getNewestHdop());
            if (isNotUpdate) {
                return;
            }
            FilterGpsInUsingBtLocEstimator.getInstance().reset();
        }

        //收到系统GPS后恢复接收蓝牙位置
        if(!mIsReceiveBtLoc) {
            mIsReceiveBtLoc = true;
        }

        if (location.getExtras() == null) {
            location.setExtras(new Bundle());
        }
        Bundle bundle = location.getExtras();
        //存入卫星数
        int sNum = mGnssStatusWrapper.getFixSatelliteNum();
        //存入信号强度
        float avgSnr = mGnssStatusWrapper.getGpsSignalLevel();
        //存入最新HDOP
        float hdop = mNmeaInfoManager.getNewestHdop();
        // Old values are removed before the new ones are put, so each key holds only this update's
        // value.
        if (bundle.containsKey("didi_fix_satellite_num")) {
            bundle.remove("didi_fix_satellite_num");
        }
        if (bundle.containsKey("didi_signal_level")) {
            bundle.remove("didi_signal_level");
        }
        if (bundle.containsKey("didi_nmea_gga_hdop")) {
            bundle.remove("didi_nmea_gga_hdop");
        }

        bundle.putInt("didi_fix_satellite_num", sNum);
        bundle.putFloat("didi_signal_level", avgSnr);
        bundle.putFloat("didi_nmea_gga_hdop", hdop);

        updateGPSInternal(location);
    }

    private static final int GPS_CAN_FILTER_MAX_NUMBER = 8;

    /**
     * Fires 1500 ms after the last ESKF fix, then every 1000 ms until a fix re-arms it. Each run
     * emits the held wifi location and clears mLastEskfLocation so the GPS path emits GPS
     * directly; the first run after a loss also uploads the error counters.
     */
    private Runnable mHandleLostEskf = new Runnable() {
        @Override
        public void run() {
            StringUtils.force2Bamai("[FLP] --> lost eskf!");

            if (mWorkHandler != null) {
                mWorkHandler.postDelayed(mHandleLostEskf, OUTPUT_LOC_LOST_ESKF_GAP_TIME_MS);
            }

            outputWifiLoc();

            if (!VdrErrorCodeOmegaUtils.justLostEskf) {
                VdrErrorCodeOmegaUtils.justLostEskf = true;
                StringUtils.force2Bamai("VdrErrorCodeOmegaUtils update justLostEskf");
                uploadEskfErrorCodeOmegaJustLostEskf();
            }

            // Cleared after the upload, which reads its timestamp.
            mLastEskfLocation = null;
        }
    };

    /**
     * Fires 1500 ms after the last accepted GPS, then every 1000 ms: each run ends relative
     * bluetooth output, tells the engine GPS is lost and emits a VDR-based fused location.
     */
    private Runnable mHandleLostGps = new Runnable() {
        @Override
        public void run() {
            StringUtils.force2Bamai("[FLP] --> lost gps !");
            mIsRelativeBluetoothLoc = false;
            if (!isOnlyOpenESKFToFlp) {
                try {
                    JniUtils.lostGps();
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.lostGps:" + e.getMessage());
                }
            }
            if (mWorkHandler != null) {
                mWorkHandler.postDelayed(mHandleLostGps, OUTPUT_LOC_LOST_GPS_GAP_TIME_MS);
            }
            outputLocLostGps();
        }
    };

    /**
     * Fires 1200 ms after the last system fix and enables relative bluetooth output. It emits one
     * relative location at once if two bluetooth fixes are held and the newer one is no older than
     * mBTLocSwitchValidGapTimeMs; later bluetooth fixes continue through
     * updateBluetoothLocInternal. It does not re-post itself.
     */
    private Runnable mHandlerOutputBTLoc = new Runnable() {
        @Override
        public void run() {
            StringUtils.toBamai("[FLP] try output bluetooth location ");
            mUsedBluetoothLoc = true;
            mIsRelativeBluetoothLoc = true;

            if (mBluetoothLocList.size() < 2) {
                return;
            }

            Location ble = mBluetoothLocList.get(1);
            Bundle bundle = ble.getExtras();
            // The bluetooth fix carries its own boot-time millisecond stamp in its extras.
            // Example: now 10400 and stamp 10200 give 200, within the default 300, so output
            // proceeds.
            long btLocTime = bundle.getLong("didi_bt_loc_elapsed_realtime");

            if ((SystemClock.elapsedRealtime() - btLocTime) > mBTLocSwitchValidGapTimeMs) {
                StringUtils.toBamai("[FLP] last bluetooth location time > 800");
                return;
            }

            // 2 bluetooth location diff location
            outputBluetoothRelativeLoc();
        }
    };

    /**
     * Stops network location and clears quality history once 8000 ms pass with no accepted GPS.
     */
    private Runnable mCheckStopNlpTask = new Runnable() {
        @Override
        public void run() {
            mDiDiNLPManager.stop();
            GPSQualityEstimator.getInstance().clear();
        }
    };

    /**
     * Asks the engine whether the two held bluetooth fixes are usable, then derives a position
     * relative to the last output. The result gets new extras with the newer fix's boot times,
     * source 0 and GPS source 12, and then runs through updateGPSInternal like any GPS; invalid
     * results are only logged.
     */
    private void outputBluetoothRelativeLoc() {
        if (mBluetoothLocList.size() < 2) {
            StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth location size < 2");
            return;
        }

        final Location ble = mBluetoothLocList.get(1);
        final long bleBtLoc = ble.getExtras().getLong("didi_bt_loc_elapsed_realtime");

        try {
            if (JniUtils.useBtLoc(mBluetoothLocList)) {
                Location el = JniUtils.getRelativeBtLocation(mBluetoothLocList, mLastFlpLocation);
                if (el == null || el.getLatitude() <= 0 || el.getLongitude() <= 0) {
                    StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth relative location error");
                    return;
                }
                StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth relative location :" + el.toString());
                el.setExtras(new Bundle());
                el.setElapsedRealtimeNanos(ble.getElapsedRealtimeNanos());
                el.getExtras().putByte("didi_bt_loc_source", (byte)0);
                el.getExtras().putLong("didi_bt_loc_elapsed_realtime", bleBtLoc);
                el.getExtras().putInt("didi_gps_source", 12);
                updateGPSInternal(el);
            }
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> outputBluetoothRelativeLoc:" + e.getMessage());
        }
    }

    /**
     * Filters and stores bluetooth fixes. They are dropped in a tunnel when tunnel use is off, and
     * when exit use is off a fix right after a change from 2 to 0 turns bluetooth off until the
     * next system GPS. Accepted fixes are tagged GPS source 11 and must carry source byte 0 or 1.
     */
    private void updateBluetoothLocInternal(Location bLoc) {
        if (mTunnelFlag != 0 && !mUsedBluetoothLocInTunnel) {
            return;
        }
        if (!mUsedBluetoothLocExitingTunnel) {
            if (mPreviousTunnelFlag == 2 && mTunnelFlag == 0) {
                mIsReceiveBtLoc = false;
                return;
            }
        }

        if(!mIsReceiveBtLoc) {
            return;
        }

        Bundle bd = bLoc.getExtras();
        if (bd == null) {
            StringUtils.toBamai("[FLP] bt location extras is null");
            return;
        }
        bd.putInt("didi_gps_source", 11);
        byte source = bd.getByte("didi_bt_loc_source");
        if (source != 0 && source != 1) {
            return;
        }

        if (mBluetoothLocList.size() == 2) {
            mBluetoothLocList.remove(0);
        }
        mBluetoothLocList.add(bLoc);

        // With relative output active each new fix recomputes a relative location; otherwise the
        // fix is emitted as absolute only when absolute use is enabled.
        if (mUsedBluetoothLoc) {
            if (mIsRelativeBluetoothLoc) {
                // 2 bluetooth location diff location
                outputBluetoothRelativeLoc();
            } else if ( mUsedBluetoothAbsLoc ){
                StringUtils.toBamai("[FLP] : use bluetooth absolute location : " + bLoc.toString());
                updateGPSInternal(bLoc);
            }
        }
    }

    @Override
    public void updateBluetoothLoc(final Location bLoc) {
        // Bluetooth input is ignored in ESKF-only mode.
        if(!isOnlyOpenESKFToFlp) {
            if (mWorkHandler != null) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateBluetoothLocInternal(bLoc);
                    }
                });
            }
        }
    }

    /**
     * Uploads and resets the counters once at least 900000 ms of ESKF timestamps have passed since
     * the last upload. Example: last 1000000 and fix 1900000 give 900000, so it uploads. If the
     * counters are invalid the time is not advanced, so the check repeats on every fix.
     */
    private void uploadEskfErrorCodeOmega(DidiVDRLocation vdrLoc) {
        long omegaInterval = vdrLoc.ts - VdrErrorCodeOmegaUtils.lastOmegaUploadTime;
        if (omegaInterval >= 900000L) {
            if (VdrErrorCodeOmegaUtils.isVdrErrorCodeCountArrayValid()) {
                if (VDRApolloProxy.isEskfOmegaUpload()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
                    map.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
                    map.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
                    map.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
                    //BaseInfo
                    map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                    map.put("order_id", mOrderId);
                    map.put("driver_state", mDriverState);
                    map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                    ExtendedTracker.recordMap("pub_eskf_error_code_bt", map);

                }
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime=vdrLoc.ts;
                VdrErrorCodeOmegaUtils.resetCountArray();

            } else {
                StringUtils.force2Bamai("vdrErrorCode omega is invalid:" + vdrLoc.ts);
            }
        }
    }

    /**
     * Same report when ESKF is first lost; the window restarts from the last ESKF timestamp, which
     * is still held because mHandleLostEskf clears it only after this call.
     */
    private void uploadEskfErrorCodeOmegaJustLostEskf() {
        if (VdrErrorCodeOmegaUtils.isVdrErrorCodeCountArrayValid()) {
            if (VDRApolloProxy.isEskfOmegaUpload()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
                map.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
                map.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
                map.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);

                //BaseInfo
                map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                map.put("order_id", mOrderId);
                map.put("driver_state", mDriverState);
                map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                ExtendedTracker.recordMap("pub_eskf_error_code_bt", map);
            }

            if (mLastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime=mLastEskfLocation.ts;
            } else {
                StringUtils.force2Bamai("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.resetCountArray();

        } else {
            StringUtils.force2Bamai("vdrErrorCode omega is invalid just lost eskf");
        }
    }

    //在stop之前调用此方法，将上传统计到的VdrErrorCode数据
    private void uploadEskfErrorCodeOmegaInStop() {
        // Same report run from stopInternal, while mLastEskfLocation still holds the last fix.
        if (VdrErrorCodeOmegaUtils.isVdrErrorCodeCountArrayValid()) {
            if (VDRApolloProxy.isEskfOmegaUpload()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
                map.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
                map.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
                map.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
                //BaseInfo
                map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                map.put("order_id", mOrderId);
                map.put("driver_state", mDriverState);
                map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                ExtendedTracker.recordMap("pub_eskf_error_code_bt", map);

            }

            if (mLastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime=mLastEskfLocation.ts;
            } else {
                StringUtils.force2Bamai("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.resetCountArray();

        } else {
            StringUtils.force2Bamai("vdrErrorCode omega is invalid before remove mDLocationListener");
        }
    }

    /**
     * Re-emits the held wifi location through the listener's wifi callback, only in a session; the
     * location stays held, so each watchdog run emits it again until an output or stop clears it.
     */
    private void outputWifiLoc() {

        if (mIsRunning) {
            if(mLastDidiWifiLocation != null){
                if (mListener != null) {
                    mListener.onDidiWifiLocationChanged(mLastDidiWifiLocation);
                }

            }
        }
    }
}
