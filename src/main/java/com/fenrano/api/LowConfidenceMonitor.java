/*
 * Tracks a low-confidence flag that is set either by the fusion engine's status callback or
 * directly through setLowConfidence, and cleared by stop. start registers the callback with
 * EskfManager and stop removes it. Separately, isLocationLowConfidence checks whether the five
 * most recent locations come only from the FLP source, behind a config switch.
 */
package com.fenrano.api;

import com.didi.flp.v2.EskfManager;
import com.didi.flp.v3.VDRLocationPlugin;

import java.util.List;

/**
 * 低可信定位判定
 */
public class LowConfidenceMonitor {

    private static class InstanceHolder {
        static final LowConfidenceMonitor INSTANCE = new LowConfidenceMonitor();
    }

    public static LowConfidenceMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 是否处于低可信状态，默认否
     **/
    private boolean lowConfidence = false;

    private final VDRLocationPlugin.LowConfidenceStatusCallBack lowConfidenceCallback = new VDRLocationPlugin.LowConfidenceStatusCallBack() {
        @Override
        public void onStatus(VDRLocationPlugin.LowConfidenceStatusEnum lcse) {
            // The flag is true only for the LOW status; any other status clears it.
            lowConfidence = lcse.equals(VDRLocationPlugin.LowConfidenceStatusEnum.LOW);
            LocLog.forceLogBamai("lowConfidenceStatusEnum=" + lcse.name() + "isLowConfidenceStatus=" + lowConfidence);
        }
    };

    private LowConfidenceMonitor() {}

    public void start() {
        EskfManager.getInstance().setLowConfidenceStatusCallBack(lowConfidenceCallback);
    }

    public void stop() {
        EskfManager.getInstance().removeLowConfidenceStatusCallBack(lowConfidenceCallback);
        lowConfidence = false;
    }

    /**
     * Logs only when the value changes, but always assigns.
     */
    public void setLowConfidence(boolean lowConfidence) {
        if(lowConfidence != this.lowConfidence) {
            LocLog.forceLogBamai("setLowConfidenceStatus=" + lowConfidence);
        }
        this.lowConfidence = lowConfidence;
    }

    public boolean isLowConfidence() {
        return lowConfidence;
    }

    /**
     * 判定最近的定位点是否都来自低可信来源
     * @return 如果最近的定位点中没有其他来源的定位点, 返回true, 反之返回false
     */
    public boolean isLocationLowConfidence() {
        // With the check switched off this always reports false.
        if (!ApolloConfig.isLowConfidenceCheckEnabled()) {
            return false;
        }
        // Starts at true, so an empty list or a list of only null entries gives true. The first
        // non-null entry with a non-FLP source makes it false. Example: FLP, FLP, GPS gives false.
        boolean isLowConfidence = true;
        List<BusinessInfo> infoList = LocationDataHub.getInstance().getRecentLocations(5);
        for (BusinessInfo businessInfo : infoList) {
            if (businessInfo != null) {
                if (!BusinessInfo.SOURCE_FLP.equals(businessInfo.getSource())) {
                    isLowConfidence = false;
                    break;
                }
            }
        }
        LocLog.forceLogBamai("isLocLowConfidenceStatus=" + isLowConfidence);
        return isLowConfidence;
    }
}
