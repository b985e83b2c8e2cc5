/*
 * Reports a thread's back trace to the event tracker, gated by a per-mille sample rate read from a
 * remote experiment. The rate is fetched lazily on the first upload call and then kept in a static
 * field. uploadLocCrashMonitorOmega checks that rate and, when sampled, records one map holding
 * the trace, the device model and the wall-clock time.
 */
package com.didi.flp.v2.omega;

import com.fenrano.api.ApiFacade;
import com.fenrano.api.Experiment;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.SdkInfoFacade;

import java.util.HashMap;
import java.util.Map;

public class LocCrashMonitorOmegaUtils {

    private static final String OG_LOC_CRASH_MONITOR = "pub_loc_crash_monitor_bt";

    public static final String FLP_INTERNAL_THREAD_NAME = "flp_internal_thread";
    public static final String ESKF_THREAD_NAME = "eskf_work_thread";

    private static final String LOC_CRASH_MONITOR_OMEGA_UPLOAD_PARAM_SAMPLE = "sample";

    private static final int LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_DEFAULT = 0;
    private static final int LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_INVALID = -1;

    /**
     * -1 means not yet resolved; after the first lookup it holds the configured rate, or 0 when
     * the experiment is off.
     */
    private static int sample = LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_INVALID;

    private static final String LOC_CRASH_MONITOR_OMEGA_UPLOAD_CONTROL = "loc_crash_monitor_omega_upload_control";

    // Apollo控制
    private static boolean isLocCrashMonitorOmegaUpload() {
        // The experiment is only queried while the rate is unresolved; if the experiment itself
        // returns -1, the lookup repeats on the next call.
        if (LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_INVALID == sample) {
            Experiment experiment = ApiFacade.getExperiment(LOC_CRASH_MONITOR_OMEGA_UPLOAD_CONTROL);
            if (experiment.isAllowed()) {
                sample = experiment.getParams().getIntOr(LOC_CRASH_MONITOR_OMEGA_UPLOAD_PARAM_SAMPLE, LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_DEFAULT);
            } else {
                sample = LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_DEFAULT;
            }
        }

        // 0 and -1 disable reporting; any other value goes to per-mille sampling, where 1000 or
        // more always passes.
        if (LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_DEFAULT == sample || LOC_CRASH_MONITOR_UPLOAD_PARAM_SAMPLE_INVALID == sample) {
            return false;
        } else {
            return OmegaUtils.isSampledByPermil(sample);
        }
    }

    /**
     * Synchronized on the class, so the lazy rate lookup and the record happen one caller at a
     * time; the thread name is the map key for its trace.
     */
    public static synchronized void uploadLocCrashMonitorOmega(String threadName, String backTrace) {
        if (isLocCrashMonitorOmegaUpload()) {
            Map<String, Object> map = new HashMap<>();
            map.put(threadName, backTrace);
            map.put("device_model", SdkInfoFacade.getDeviceModelValue());
            map.put("sys_time_stamp_ms", System.currentTimeMillis());
            ExtendedTracker.recordMap(OG_LOC_CRASH_MONITOR, map);
        }
    }
}
