/*
 * Tracks how often fused locations arrive from the algorithm and reports a summary about every 15
 * minutes of location time. uploadLocRecAlgoOmega is called once per location: it counts it and
 * records gaps of at least 1.5 s between consecutive timestamps. Once the window measured from
 * lastOmegaUploadTime has passed, it sends the count and gaps if the experiment allows, then
 * starts a new window. All state lives in public static fields, which resetTime and
 * resetLocRecFromAlgoInfo clear separately.
 */
package com.didi.flp.v2.omega;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.FusionLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.entity.DidiVDRLocation;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.SdkInfoFacade;

import java.util.HashMap;
import java.util.Map;

public class LocRecAlgoOmegaUtils {
    public static long lastLocRecFromAlgoTime = 0;

    //上一次upload时间
    public static long lastOmegaUploadTime = 0;
    //15min
    public static final long OG_UPLOAD_SAMPLE_TIME_MS = 15 * 60 * 1000;
    //1.5s
    public static final long LOC_RECEIVE_FROM_ALGO_DELAY_TIME = 15 * 100;
    public static final String OG_LOC_RECEIVE_FROM_ALGO = "pub_loc_receive_from_algo_bt";
    //每15分钟上传的lng总数
    public static int locRecFromAlgoCount = 0;
    //大于1.5s的延迟统计
    public static HashMap<Long, Long> delayInfoMap = new HashMap<>();

    public static void resetLocRecFromAlgoInfo() {
        locRecFromAlgoCount = 0;
        delayInfoMap.clear();
    }

    /**
     * Clears only the timestamps, so the next location opens a fresh window and records no gap;
     * the count and gap map stay as they are.
     */
    public static void resetTime() {
        lastOmegaUploadTime = 0;
        lastLocRecFromAlgoTime = 0;
    }

    //上传vdr-to-flp的上传的间隔情况(若小于15分钟则不上传)
    public static void uploadLocRecAlgoOmega(DidiVDRLocation location) {
        locRecFromAlgoCount++;
        ///当前点与上一个点的间隔的时间差
        long delayTime = location.ts - lastLocRecFromAlgoTime;

        // Skipped on the very first point, when there is no previous timestamp. For example,
        // points at 10000 and 11600 give a gap of 1600, stored under key 10000.
        if (lastLocRecFromAlgoTime > 0 && delayTime >= LOC_RECEIVE_FROM_ALGO_DELAY_TIME) {
            delayInfoMap.put(lastLocRecFromAlgoTime, delayTime);
        }
        //更新上一个点的时间
        lastLocRecFromAlgoTime = location.ts;
        if (lastOmegaUploadTime != 0) {
            //15分钟上传一次
            if (lastLocRecFromAlgoTime - lastOmegaUploadTime >= OG_UPLOAD_SAMPLE_TIME_MS) {
                if (VDRApolloProxy.isEskfOmegaUpload()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("loc_total_count", locRecFromAlgoCount);
                    if (!delayInfoMap.isEmpty()) {
                        map.put("delay_info_array", delayInfoMap.toString());
                    }
                    map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                    map.put("order_id", FusionLocationProvider.mOrderId);
                    map.put("driver_state", FusionLocationProvider.mDriverState);
                    map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                    ExtendedTracker.recordMap(OG_LOC_RECEIVE_FROM_ALGO, map);
                }
                // The window restarts and the counters clear even when reporting is switched off,
                // so the next window counts from zero.
                lastOmegaUploadTime = location.ts;
                resetLocRecFromAlgoInfo();
            }
        } else {
            //第一次的上传时间
            StringUtils.force2Bamai("LocRecAlgoOmegaUtils lastOmegaUploadTime is zero,not upload"+location.ts);
            lastOmegaUploadTime = location.ts;
        }
    }
}
