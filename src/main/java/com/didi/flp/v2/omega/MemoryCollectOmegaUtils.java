/*
 * Samples system and app memory figures while an order is active and reports them to the event
 * tracker. getLocMemoryCollectParams must run first to load the interval, maximum duration and
 * start delay from a remote experiment; until then they stay -1 and nothing is sent.
 * uploadMemoryDataOmegaByOrderState forwards its timestamp to uploadMemoryDataOmega only in driver
 * state 4 and otherwise clears the window start. uploadMemoryDataOmega then takes at most one
 * sample per interval, inside a window that opens after the start delay and lasts the maximum
 * duration. A separate per-mille gate decides whether each due sample is recorded.
 */
package com.didi.flp.v2.omega;

import android.text.TextUtils;

import com.didi.flp.v2.FusionLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.memoryutils.MemoryInfoUtils;
import com.fenrano.api.ApiFacade;
import com.fenrano.api.Experiment;
import com.fenrano.api.Logger4;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.SdkInfoFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryCollectOmegaUtils {
    private static final String APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG = "loc_memory_collect_params_config";

    private static final String LOC_MEMORY_COLLECT_OMEGA_UPLOAD_PARAM_SAMPLE = "sample";

    private static final int LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_DEFAULT = 0;
    private static final int LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_INVALID = -1;

    /**
     * -1 until the first due sample resolves it; afterwards 0 means the experiment is off.
     */
    private static int sample = LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_INVALID;

    private static final String LOC_MEMORY_COLLECT_OMEGA_UPLOAD_CONTROL = "loc_memory_collect_upload_control";

    public static final String OG_LOC_MEMORY_COLLECT = "pub_loc_memory_collect_bt";

    // 采集间隔时间
    private static final String APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG_PARAM_SAMPLE = "sample_time";
    public static int sSampleTime = -1;

    // 最大采集时长
    private static final String APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG_PARAM_MAX_COLLECT_TIME = "max_collect_time";
    public static int sMaxCollectTime = -1;

    // 接单开始采集延迟时间
    private static final String APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG_PARAM_COLLECT_START_DELAY_TIME = "collect_start_delay_time";
    public static int sCollectStartDelayTime = -1;

    // 接单时间（多次采集需根据此时间判定）
    public static long firstOmegaUploadTime = 0;
    public static String lastOrderId = "";
    public static long lastOmegaUploadTime = 0;

    /**
     * Leaves the three static params untouched when the experiment is off, so earlier values, or
     * -1, remain in place.
     */
    public static void getLocMemoryCollectParams() {
        int[] memoryCollectParams = getLocMemoryCollectParamsConfigApollo();
        if (null != memoryCollectParams) {
            sSampleTime = memoryCollectParams[0];
            sMaxCollectTime = memoryCollectParams[1];
            sCollectStartDelayTime = memoryCollectParams[2];
            Logger4.getInstance().printForceLog("MemoryCollectOmegaUtils::getLocMemoryCollectParams:" + sSampleTime + ","
                    + sMaxCollectTime + "," + sCollectStartDelayTime);
        }
    }

    public static int[] getLocMemoryCollectParamsConfigApollo() {
        Experiment experiment = ApiFacade.getExperiment(APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG);

        if (experiment.isAllowed()) {
            // The array order is interval, maximum duration, start delay, matching the indices
            // read in getLocMemoryCollectParams. The defaults are 10000, 180000 and 60000, in the
            // units of the timestamps passed in later.
            return new int[]{experiment.getParams().getIntOr(APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG_PARAM_SAMPLE,
                    5 * 2 * 1000),
                    experiment.getParams().getIntOr(APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG_PARAM_MAX_COLLECT_TIME,
                            3 * 60 * 1000),
                    experiment.getParams().getIntOr(APOLLO_LOC_MEMORY_COLLECT_PARAMS_CONFIG_PARAM_COLLECT_START_DELAY_TIME,
                            60 * 1000)};
        }

        return null;
    }


    // Apollo控制
    private static boolean isLocMemoryCollectOmegaUpload() {
        // Resolved once and then reused: 0 or -1 disables recording, and any other value goes to
        // per-mille sampling.
        if (LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_INVALID == sample) {
            Experiment experiment = ApiFacade.getExperiment(LOC_MEMORY_COLLECT_OMEGA_UPLOAD_CONTROL);
            if (experiment.isAllowed()) {
                sample = experiment.getParams().getIntOr(LOC_MEMORY_COLLECT_OMEGA_UPLOAD_PARAM_SAMPLE, LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_DEFAULT);
            } else {
                sample = LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_DEFAULT;
            }
        }

        if (LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_DEFAULT == sample || LOC_MEMORY_COLLECT_UPLOAD_PARAM_SAMPLE_INVALID == sample) {
            return false;
        } else {
            return OmegaUtils.isSampledByPermil(sample);
        }
    }

    public static void uploadMemoryDataOmega(long currTime) {
        // Without an order id, the method returns before touching any window state.
        if (TextUtils.isEmpty(FusionLocationProvider.mOrderId)) {
            return;
        }

        // A new order id restarts the window at the current time, even if a window was already
        // running.
        if (0 == firstOmegaUploadTime || !TextUtils.equals(FusionLocationProvider.mOrderId, lastOrderId)) {
            firstOmegaUploadTime = currTime;
        }

        lastOrderId = FusionLocationProvider.mOrderId;

        // With the default params and a window starting at 0, samples are due only for currTime
        // strictly between 60000 and 240000, at least 10000 apart. All three params must be
        // positive, so nothing happens before getLocMemoryCollectParams has loaded them.
        if (sSampleTime > 0 && sMaxCollectTime > 0 && sCollectStartDelayTime > 0 && currTime - lastOmegaUploadTime > sSampleTime
                && currTime - firstOmegaUploadTime > sCollectStartDelayTime
                && currTime - firstOmegaUploadTime < sCollectStartDelayTime + sMaxCollectTime) {
            if (isLocMemoryCollectOmegaUpload()) {
                Map<String, Object> map = new HashMap<>();
                String sysProcMemInfo = MemoryInfoUtils.getSysProcMemInfo();
                double adSysMemTotal = -1.0;
                double adSysMemAvailable = -1.0;
                // If the proc info is empty, both system figures stay -1.0 and skip the conversion
                // below.
                if (!TextUtils.isEmpty(sysProcMemInfo)) {
                    //"MemTotal: 8145556 kB\nMemFree: 5397176 kB\nBuffers: 91664 kB\nCached: 2079052 kB\n"
                    Pattern p = Pattern.compile("MemTotal:\\s+(\\d+) kB|MemFree:\\s+(\\d+) kB|MemAvailable:\\s+(\\d+) kB|Buffers:\\s+(\\d+) kB|Cached:\\s+(\\d+) kB");
                    if (null != p) {
                        Matcher m = p.matcher(sysProcMemInfo);
                        if (null != m) {
                            while (m.find()) {
                                if (null != m.group(1)) {
                                    adSysMemTotal = Long.parseLong(m.group(1));
                                }
                                if (null != m.group(3)) {
                                    adSysMemAvailable = Long.parseLong(m.group(3));
                                }
                            }
                            // kB is converted to MB and rounded to two decimals, so the sample's
                            // 8145556 kB gives 7954.64.
                            adSysMemTotal = Math.round((adSysMemTotal / (1024.0)) * 100) / 100.0;
                            adSysMemAvailable = Math.round((adSysMemAvailable / (1024.0)) * 100) / 100.0;
                        } else {
                            Logger4.getInstance().printForceLog("MemoryInfoUtils::matcher is null");
                        }
                    } else {
                        Logger4.getInstance().printForceLog("MemoryInfoUtils::pattern is null");
                    }
                }

                // Each value is divided by 1024*1024 and rounded to two decimals, so 268435456
                // gives 256.0.
                double adAppMemVmHeapLimit = Math.round((MemoryInfoUtils.getVMHeapSizeLimit() / (1024.0 * 1024)) * 100) / 100.0;
                double adAppMemTotalVmHeap = Math.round((MemoryInfoUtils.getTotalMemory() / (1024.0 * 1024)) * 100) / 100.0;
                double adAppMemFreeVmHeap = Math.round((MemoryInfoUtils.getFreeMemory() / (1024.0 * 1024)) * 100) / 100.0;
                double adAppMemUsedVmHeap = Math.round((MemoryInfoUtils.getUsedVMSize() / (1024.0 * 1024)) * 100) / 100.0;
                double adAppMemNatiHeap = Math.round((MemoryInfoUtils.getNativeHeapSize() / (1024.0 * 1024)) * 100) / 100.0;
                double adAppMemNatiHeapAlloc = Math.round((MemoryInfoUtils.getNativeHeapAllocatedSize() / (1024.0 * 1024)) * 100) / 100.0;
                double adAppMemNatiHeapFree = Math.round((MemoryInfoUtils.getNativeHeapFreeSize() / (1024.0 * 1024)) * 100) / 100.0;
                // Used native heap is derived from the already rounded allocated and free values,
                // so it can differ slightly from rounding the raw difference.
                double adAppMemNatiHeapUsed = adAppMemNatiHeapAlloc - adAppMemNatiHeapFree;

                map.put("ad_sys_mem_total", adSysMemTotal);
                map.put("ad_sys_mem_available", adSysMemAvailable);
                map.put("ad_app_mem_vm_heap_limit", adAppMemVmHeapLimit);
                map.put("ad_app_mem_total_vm_heap", adAppMemTotalVmHeap);
                map.put("ad_app_mem_free_vm_heap", adAppMemFreeVmHeap);
                map.put("ad_app_mem_used_vm_heap", adAppMemUsedVmHeap);
                map.put("ad_app_mem_nati_heap", adAppMemNatiHeap);
                map.put("ad_app_mem_nati_heap_alloc", adAppMemNatiHeapAlloc);
                map.put("ad_app_mem_nati_heap_free", adAppMemNatiHeapFree);
                map.put("ad_app_mem_nati_heap_used", adAppMemNatiHeapUsed);

                map.put("gps_time_stamps", currTime);
                map.put("device_model", SdkInfoFacade.getDeviceModelValue());
                map.put("driver_state", FusionLocationProvider.mDriverState);
                if (FusionLocationProvider.mOrderId != null) {
                    map.put("o_id", FusionLocationProvider.mOrderId);
                }
                map.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                map.put("is_eskf_version", VDRApolloProxy.isOnlyOpenESKFToFlp());

                Logger4.getInstance().printForceLog("MemoryCollectOmegaUtils::uploadMemoryDataOmega success:" + currTime + "," + adSysMemTotal
                        + "," + adSysMemAvailable + "," + adAppMemVmHeapLimit + "," + adAppMemTotalVmHeap
                        + "," + adAppMemFreeVmHeap + "," + adAppMemUsedVmHeap + "," +adAppMemNatiHeapAlloc
                        + "," + adAppMemNatiHeap + "," + adAppMemNatiHeapFree + "," + adAppMemNatiHeapUsed);

                ExtendedTracker.recordMap(OG_LOC_MEMORY_COLLECT, map);
            }

            // Advanced whenever a sample is due, even if the per-mille gate skipped recording, so
            // the interval always counts from the last due sample.
            lastOmegaUploadTime = currTime;
        }
    }

    /**
     * Non-positive timestamps are ignored. Any state other than 4 clears the window start, so
     * returning to state 4 opens a new window even for the same order.
     */
    public static void uploadMemoryDataOmegaByOrderState(long time) {
        if (time <= 0) {
            return;
        }

        if (FusionLocationProvider.mDriverState == 4) {
            uploadMemoryDataOmega(time);
        } else {
            firstOmegaUploadTime = 0;
        }
    }
}
