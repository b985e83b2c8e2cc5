/*
 * Gathers statistics on local location results in shared static state and reports them once per
 * fifteen-minute window. Each recordLocTime call counts one result and logs long gaps between
 * results. Once the window has passed, it sends the count and the gaps to ExtendedTracker if
 * VDRApolloProxy allows it, then clears the counters. resetTime restarts the timing so the next
 * result opens a new window.
 */
package com.fenrano.api;

import com.didi.vdr.VDRApolloProxy;

import java.util.HashMap;

public class OmegaLocStats {
    /**
     * 两次定位结果间隔超过该值时，将以{key:timestamp(上一次定位时间戳), value:两次定位间隔时间}形式记录下来
     **/
    public static final long minDelayMs = 1500;
    public static HashMap<Long, Long> delayInfoMap = new HashMap<Long, Long>();

    public static long lastOmegaUploadTime = 0;
    public static final long OG_UPLOAD_SAMPLE_TIME_MS = 900 * 1000; //15*60*1000毫秒
    public static long lastLocTime = 0;
    /**
     * 本地定位结果累计总数
     */
    public static int locTotalCount = 0;

    public static final String uploadEventName = "pub_loc_output_to_nav_bt";

    public static void recordLocTime(long currentLocTime) {
        if (currentLocTime <= 0) {
            return;
        }
        locTotalCount++;
        // Example: lastLocTime 10000 and current 12000 give interval 2000, which is at least 1500,
        // so the entry 10000=2000 is stored; when lastLocTime is 0 no gap is stored.
        long interval = currentLocTime - lastLocTime;
        if (lastLocTime > 0 && interval >= minDelayMs) {
            delayInfoMap.put(lastLocTime, interval);
        }
        lastLocTime = currentLocTime;
        // The first result only sets the window start, so no upload can happen until 900000 ms
        // after it.
        if (lastOmegaUploadTime == 0) {
            lastOmegaUploadTime = currentLocTime;
            return;
        }
        if (currentLocTime - lastOmegaUploadTime >= OG_UPLOAD_SAMPLE_TIME_MS) {
            // 上报timing数据
            if (VDRApolloProxy.isEskfOmegaUpload()) {
                HashMap<String, Object> item = new HashMap<>();
                // LocConfig.all picks the key names, adding the _vdr suffix when it is false.
                if(LocConfig.all){
                    item.put("loc_total_count", locTotalCount);
                    if (!delayInfoMap.isEmpty()) {
                        item.put("delay_info_array", delayInfoMap.toString());
                    }
                }else {
                    item.put("loc_total_count_vdr", locTotalCount);
                    if (!delayInfoMap.isEmpty()) {
                        item.put("delay_info_array_vdr", delayInfoMap.toString());
                    }
                }
                item.put("device_model", SdkInfoFacade.getDeviceModelValue());
                item.put("order_id", FlpManager.mOrderId);
                item.put("driver_state", FlpManager.mDriverState);
                item.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                ExtendedTracker.recordMap(uploadEventName, item);
            }

            // The window start moves and the counters clear even when upload is turned off, so
            // skipped reports do not carry their counts into the next window.
            lastOmegaUploadTime = currentLocTime;
            resetCounters();
        }
    }

    /**
     * Clears only the timestamps, not the count or the gap map; the next recordLocTime then
     * records no gap and starts a new window.
     */
    public static void resetTime() {
        lastOmegaUploadTime = 0;
        lastLocTime = 0;
    }

    public static void resetCounters() {
        locTotalCount = 0;
        delayInfoMap.clear();
    }
}
