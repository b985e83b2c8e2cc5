/*
 * Runs a periodic network-location query loop on a supplied Handler. Each cycle passes the latest
 * device Location to the injected model, which answers asynchronously through mNLRListener.
 * Results are reposted to the work handler and reduced to the highest-confidence point. That point
 * is dropped if mLocBuffer flags it as a jump; otherwise it is stamped with the query time and
 * handed to the NetLocationListener. Repeated error code 0 stops the loop and leaves one probe
 * query scheduled every ten minutes, and any result restarts the loop. setWorkHandler and
 * setNLPModel must come before start, because without a handler the loop never begins.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.FLPNlpManager;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.LocBufferManager;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;

import java.util.List;


class NLPManager extends FLPNlpManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile NLPManager mInstance;
    private FLPNlpManager.INLPModel mNLPModel;
    private Location mCurrentLocation = null;
    /**
     * Defaults to 20 × 1000 = 20000 ms between loop requests. It is read each time the loop
     * reschedules, so a change applies from the next cycle.
     */
    private long mPostQueryInterval = 20 * 1000;
    private volatile boolean mLocLoopRunning = false;
    private volatile boolean mIsRunning = false;
    /**
     * Counts error-code-0 reports since the last result; a result resets it to 0.
     */
    private int mUserHasNoWifiCount = 0;
    private static final long JUDGE_HAS_WIFI_INTERVAL = 10 * 60 * 1000;
    private volatile Handler mWorkHandler;
    private NetLocationListener mNetLocationListener;
    /**
     * Holds the Runnable currently queued by the loop; stopNlpLoop needs this same reference to
     * remove it.
     */
    private Runnable regularNetworkLocLoop;
    private LocBufferManager mLocBuffer;

    private NLPManager() {
        mLocBuffer = new LocBufferManager();
    }

    public interface NetLocationListener {
        void onNetLocation(NetLocation result);
    }

    private NLPResultListener mNLRListener = new NLPResultListener() {
        @Override
        public void onNLPErr(int errno) {
            switch (errno) {
                case 0:
                    // The count goes 0, 1, 2 on the first two errors; the third consecutive error
                    // finds it at 2 and stops the loop.
                    if (mUserHasNoWifiCount >= 2) {
                        stopNlpLoop();
                        GPSQualityEstimator.getInstance().clear();
                        StringUtils.force2Bamai("[FLP.NLP] --> Wifi Not Open " + mUserHasNoWifiCount);
                        // Schedules one probe query after 10 × 60 × 1000 = 600000 ms. A later
                        // error re-enters here with the count still at 2 and schedules the next
                        // probe.
                        if (null != mWorkHandler && mIsRunning && !mLocLoopRunning) {
                            mWorkHandler.postDelayed(judgeIsOpenWifi, JUDGE_HAS_WIFI_INTERVAL);
                        }
                    } else {
                        mUserHasNoWifiCount++;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNLPResult(final long ts, final List<NetLocation> nlList) {
            if (null != mWorkHandler) {
                // Reposted so the count reset, the loop restart and the listener call run on the
                // work thread; with no handler the result is dropped.
                mWorkHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                StringUtils.toBamai("[FLP.NLP] --> onNLPResult " + ts);
                                mUserHasNoWifiCount = 0;
                                // A result arriving while the loop is stopped, such as a probe
                                // answer, restarts the periodic queries.
                                if (mIsRunning && !mLocLoopRunning) {
                                    startNlpLoop();
                                }
                                if (mIsRunning) {
                                    updateNetworkLocation(ts, nlList);
                                }
                            }
                        }
                );
            }
        }
    };

    private Runnable judgeIsOpenWifi = new Runnable() {
        @Override
        public void run() {
            // Skipped after stop, which also removes this Runnable from the handler.
            if (mIsRunning) {
                postOneLocationQuery();
            }
        }
    };

    public static NLPManager getInstance() {
        if (mInstance == null) {
            synchronized (NLPManager.class) {
                if (mInstance == null) {
                    mInstance = new NLPManager();
                }
            }
        }
        return mInstance;
    }

    private void postOneLocationQuery() {
        if (null != mCurrentLocation) {
            mNLPModel.requestNLPAsync(System.currentTimeMillis(), mCurrentLocation);
        }
    }

    private NetLocation getCredibleNetLocation(List<NetLocation> result) {
        NetLocation location = CoordinateUtils.getMaxConfidencePoint(result);
        // The top point is discarded outright when the buffer flags it as a jump; no
        // lower-confidence point is tried.
        if (mLocBuffer.isJumpPoint(location)) {
            location = null; 
        }

        return location;
    }

    /**
     * Each run sends one request and then re-posts itself, forming the loop until stopNlpLoop
     * removes it or a running flag clears.
     */
    public class RegularNetworkLocationRequest implements Runnable {
        private RegularNetworkLocationRequest() {
        }

        @Override
        public void run() {
            // Without a location or a model this cycle sends nothing but still reschedules.
            if (null != mCurrentLocation && null != mNLPModel) {
                mNLPModel.requestNLPAsync(System.currentTimeMillis(), mCurrentLocation);
            StringUtils.force2Bamai("[FLP.NLP] --> request is post" +
                mCurrentLocation.getSpeed()+" , "+mCurrentLocation.getLongitude()+" , "+mCurrentLocation.getLatitude());
            }

            if (mIsRunning && mLocLoopRunning && null != mWorkHandler) {
                mWorkHandler.postDelayed(regularNetworkLocLoop, mPostQueryInterval);
            }
        }
    }

    private void startNlpLoop() {
        if (mLocLoopRunning) {
            return;
        }
        // mLocLoopRunning is set only when a handler exists, so start without a handler leaves the
        // loop off while mIsRunning is true.
        if (null != mWorkHandler) {
            regularNetworkLocLoop = new RegularNetworkLocationRequest();
            mWorkHandler.post(regularNetworkLocLoop);
            mLocLoopRunning = true;
            StringUtils.toBamai("[FLP.NLP] --> start request with interval" + mPostQueryInterval);
        }
    }

    private void stopNlpLoop() {
        if (!mLocLoopRunning) {
            return;
        }
        if (null != mWorkHandler) {
            mWorkHandler.removeCallbacks(regularNetworkLocLoop);
        }
        mLocLoopRunning = false;
        StringUtils.toBamai("[FLP.NLP] --> stop request with interval" + mPostQueryInterval);
    }

    private void updateNetworkLocation(long ts, List<NetLocation> result) {

        // An empty list produces no callback.
        if ( result.size() > 0) {
            NetLocation temp = getCredibleNetLocation(result);

            if (temp != null) {
                temp.setTimeStamp(ts);
                if (null != mNetLocationListener) {
                    mNetLocationListener.onNetLocation(temp);
                }
            }
        }
    }

    @Override
    public void setNLPModel(FLPNlpManager.INLPModel nlpModel) {        
        mNLPModel = nlpModel;
        if (mNLPModel != null) {
            mNLPModel.setNLPResultListener(mNLRListener);
        } else {
            StringUtils.force2Bamai("[FLP] --> init error : NLP model is null");
        }
    }

    public void setPostInterval(long interval) {
        if (mPostQueryInterval != interval) {
            StringUtils.toBamai("[FLP.NLP]: setPostInterval " + interval);
            mPostQueryInterval = interval;
        }
    }

    public void start() {
        if (mIsRunning) {
            return;
        }
        StringUtils.toBamai("[FLP.NLP]: START !");
        mIsRunning = true;
        startNlpLoop();
    }

    public void stop() {
        if (!mIsRunning) {
            return;
        }
        // Cleared before stopNlpLoop so a response to an already-sent request neither restarts the
        // loop nor reaches the listener.
        mIsRunning = false;
        StringUtils.toBamai("[FLP.NLP]: STOP !");
        mUserHasNoWifiCount = 0;
        mLocBuffer.clear();
        stopNlpLoop();
        Handler handler = mWorkHandler;
        if (null != handler) {
            handler.removeCallbacks(judgeIsOpenWifi);
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setNetLocationListener(NetLocationListener listener) {
        mNetLocationListener = listener;
    }

    /**
     * Null is ignored, keeping the previous location for the next request.
     */
    public void setNewestLocation(Location location) {
        if (null != location) {
            mCurrentLocation = location;
        }
    }

    public void setWorkHandler(Handler handler) {
        mWorkHandler = handler;
    }
}
