/*
 * Turns remote experiment toggles, read through ApiFacade, into plain settings for sensor tracing,
 * the ESKF filter, TCN model choice and event sampling. Some getters query their experiment on
 * every call. Others compute once into static fields that keep the first result for the rest of
 * the process: the ESKF triple, the short- and long-term SFC groups, the sensor sample, the memory
 * control, the upload sample and the min-system status. ESKF decisions run through three checks: a
 * device-model exclusion list, a memory check configured by eskf_memory_info_control, and the
 * min-system experiment. A device or memory failure can then set Config.isNeedUseEskfMinSystem
 * instead of switching ESKF off.
 */
package com.didi.vdr;

import android.text.TextUtils;

import com.didi.vdr.memoryutils.MemoryInfoUtils;
import com.didi.vdr.omegautils.OmegaUtils;
import com.fenrano.api.ApiFacade;
import com.fenrano.api.Experiment;
import com.fenrano.api.ExperimentParams;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.Logger4;
import com.fenrano.api.SdkInfoFacade;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Public getters read these static caches, and calling one can fill several of them, so the first
 * caller fixes the values for everyone else.
 */
public class VDRApolloProxy {

    /**
     * Holds the handle fetched by the latest getTrackEventSample call; it is replaced on every
     * call and only read there.
     */
    private static Experiment mTrackEventSampleToggle;
    /**
     * Maps each event id to the first sample rate seen for it, so each id is force-logged only
     * once; the stored value is never refreshed.
     */
    private static HashMap<String, Long> sampleRecords = new HashMap<>();

    /**
     * Five slots: sensor delay, gnss_enable, nmea_enable, sample_time, gnss_status_enable; null
     * until requestVDRSensorSample first runs.
     */
    private static int[] sVDRSensorSamples = null;
    /**
     * Three slots: group, sample time, delay time. Group 1 or 2 means ESKF is on and 2 also means
     * all-scene output to FLP; null until first computed.
     */
    private static int[] sESKFExperiments = null;
    /**
     * Eleven values passed to MemoryInfoUtils.memoryIsEnough. Slots 0 and 3 switch the system and
     * app checks, and -1 marks a threshold the config did not supply.
     */
    private static double[] eskfMemoryInfoControlConfig = null;

    /**
     * Permil upload rate; -1 means not read yet and 0 means never upload.
     */
    private static int sample = -1;
    /**
     * Short-term SFC ESKF group; -1 until resolved, then 0 or the configured group.
     */
    private static int sLocEskGroup = -1;
    /**
     * Long-term SFC ESKF group, using the same -1 sentinel as the short-term one.
     */
    private static int sSfcLongTermLocEskGroup = -1;

    /**
     * Shared min-system settings, created on first request and reused afterwards.
     */
    private static ESKFMinSystemStatus sEskfMinSystemStatus = null;

    /**
     * Returns {enable, acc_limit, mm_dist_limit}, which is {0, 75, 100} when the experiment is off
     * or a key is missing; it is queried on every call.
     */
    public static long[] getFilterBadGpsParams() {
        long[] result = {0, 75, 100};

        Experiment experiment = ApiFacade.getExperiment("didi_vdr_filter_bad_gps");
        if (experiment.isAllowed()) {
            int enable = experiment.getParams().getOr("enable", 0);
            int acc_limit = experiment.getParams().getOr("acc_limit", 75);
            int mm_dist_limit = experiment.getParams().getOr("mm_dist_limit", 100);

            result[0] = enable;
            result[1] = acc_limit;
            result[2] = mm_dist_limit;
        }

        return result;
    }

    /**
     * Returns {gps_acc_limit, gyro_time_limit}. Both are -1 when the experiment is off, but 12 and
     * 6000 when it is on and the keys are absent.
     */
    public static long[] getPhoneModelCustomParams() {
        long[] result = {-1, -1};

        Experiment experiment = ApiFacade.getExperiment("didivdr_phone_model_customization");
        if (experiment.isAllowed()) {
            int gps_acc_limit = experiment.getParams().getOr("gps_acc_limit", 12);
            int gyro_time_limit = experiment.getParams().getOr("gyro_time_limit", 6000);

            result[0] = gps_acc_limit;
            result[1] = gyro_time_limit;
        }

        return result;
    }

    /**
     * Returns {enable, ifx_verify}; both stay 0 unless the allowed experiment supplies them.
     */
    public static long[] getTCNParams() {
        Experiment experiment = ApiFacade.getExperiment("vdrsdk_enable_tcn");
        long[] result = {0, 0};
        if (experiment.isAllowed()) {
            int enable = experiment.getParams().getOr("enable", 0);
            int ifx_verify = experiment.getParams().getOr("ifx_verify", 0);

            result[0] = enable;
            result[1] = ifx_verify;
        }

        return result;
    }

    /**
     * Same pair as getTCNParams, except that enable defaults to 1, so v2 stays on unless the
     * experiment sets enable to 0.
     */
    public static long[] getTCNParamsV2() {
        Experiment experiment = ApiFacade.getExperiment("vdrsdk_enable_tcn_v2");
        long[] result = {1, 0};
        if (experiment.isAllowed()) {
            int enable = experiment.getParams().getOr("enable", 1);
            int ifx_verify = experiment.getParams().getOr("ifx_verify", 0);

            result[0] = enable;
            result[1] = ifx_verify;
        }

        return result;
    }

    /**
     * Returns model_version when allowed (falling back to "a_model"), otherwise "a_model", and
     * logs which branch was taken.
     */
    public static String getTCNABModel() {
        Experiment experiment = ApiFacade.getExperiment("vdrsdk_tcn_ab_model");
        String result = "a_model";
        if (experiment.isAllowed()) {
            String model = experiment.getParams().getOr("model_version", "a_model");
            Logger4.getInstance().printForceLog(String.format("vdrsdk tcn new model: %s", model));
            result = model;
        } else {
            Logger4.getInstance().printForceLog(String.format("vdrsdk tcn old model"));
        }
        return result;
    }

    /**
     * An empty result means no version was selected, either because the experiment is off or
     * because its version key is empty.
     */
    public static String getTcnVersionSelector() {
        String result = "";
        Experiment experiment = ApiFacade.getExperiment("vdrsdk_tcn_version_selector");
        if (experiment.isAllowed()) {
            String version = experiment.getParams().getOr("version", "");
            Logger4.getInstance().printForceLog(String.format("vdrsdk apollo tcn version: %s", version));
            result = version;
        }
        return result;
    }

    /**
     * Returns -1 for a null id. Otherwise it returns the rate stored under the event id as a key,
     * or 100 when the experiment is off or lacks that key. For example, a param x=20 makes
     * getTrackEventSample("x") return 20.
     */
    public static long getTrackEventSample(String eventId) {
        if (eventId == null) {
            return -1;
        }

        long result = 100;
        mTrackEventSampleToggle = ApiFacade.getExperiment("vdrsdk_track_event_sample");
        if (mTrackEventSampleToggle.isAllowed()) {
            result = mTrackEventSampleToggle.getParams().getOr(eventId, 100);
        }

        // Only the first lookup per id is logged; later calls still return the current experiment
        // value.
        if (!sampleRecords.containsKey(eventId)) {
            sampleRecords.put(eventId, result);
            Logger4.getInstance().printForceLog(String.format("event id: %s, sample:%d", eventId, result));
        }

        return result;
    }

    /**
     * 实验控制ESKF需要的传感器频率：10ms
     */

    public static int getVDRTraceIMUSensorDelay() {
        // Returns the IMU delay in microseconds. It is 10000 when ESKF has a sample time or group
        // 1 or 2; otherwise it is the sensor-sample delay if positive, else 20000. With ESKF group
        // 0 and the sensor experiment off, slot 0 holds 20000 and that is returned.
        int[] eskfResult = VDRApolloProxy.requestESKFExperiment();
        int[] vdrTraceResult = VDRApolloProxy.requestVDRSensorSample();

        if (eskfResult[1] > 0 || eskfResult[0] == 1 || eskfResult[0] == 2) {
            return 10000;
        } else if (vdrTraceResult[0] > 0) {
            return vdrTraceResult[0];
        } else {
            return 20000;
        }
    }

    /**
     * Prefers the ESKF sample_time when positive, then the sensor-sample sample_time (7200 when
     * that experiment is on without the key), else returns 0.
     */
    public static int getVDRNewTraceSampleTime() {
        int[] eskfResult = requestESKFExperiment();
        int[] vdrTraceResult = requestVDRSensorSample();

        if (eskfResult[1] > 0) {
            return eskfResult[1];
        } else if (vdrTraceResult[3]  > 0) {
            return vdrTraceResult[3];
        }

        return 0;
    }

    /**
     * True when any ESKF source is on: ESKF group 1 or 2, or either SFC group 1. Each call runs
     * all three cached lookups, so the first call also triggers their memory checks and tracking.
     */
    public static boolean isOnlyOpenESKFToFlp() {
        boolean onlyOpenESKFToFlp = false;
        int[] eskfResult = requestESKFExperiment();
        int sfcShortTermExResult = requestSfcShortTermExperiment();
        int sfcLongTermExResult = requestSfcLongTermExperiment();

        if (eskfResult[0] == 1 || eskfResult[0] == 2 || sfcShortTermExResult == 1 || sfcLongTermExResult == 1) {
            onlyOpenESKFToFlp = true;
        } else {
            onlyOpenESKFToFlp = false;
        }

        return onlyOpenESKFToFlp;
    }

    /**
     * True only for ESKF group 2, which is also the default group when the ESKF experiment is not
     * allowed.
     */
    public static boolean isEskfAllSceneToFlp() {
        boolean isEskfAllSceneToFlp = false;
        int[] eskfResult = requestESKFExperiment();

        if (eskfResult[0] == 2) {
            isEskfAllSceneToFlp = true;
        }

        return isEskfAllSceneToFlp;
    }

    /**
     * Returns the cached delay_time slot. It is 0 by default, and also 0 when low memory switched
     * ESKF off.
     */
    public static int getFlpAllSceneDelayTime() {
        int delayTime = 0;
        int[] eskfResult = requestESKFExperiment();

        delayTime = eskfResult[2];

        return delayTime;
    }

    /**
     * Computes the ESKF triple once and caches it, including when it was zeroed, so device and
     * memory checks are not repeated on later calls.
     */
    private static int[] requestESKFExperiment() {
        if (sESKFExperiments == null) {
            // The default group 2 applies when the experiment is not allowed, so ESKF runs in
            // all-scene mode unless the config or the checks below say otherwise.
            int[] eskfExperiment = {2, 0, 0};

            // For listed device models ESKF is cached as off. No memory check or tracking
            // runs in that case.
            if (isDeviceTypeNotUseForEskf()) {
                eskfExperiment[0] = 0;
                sESKFExperiments = eskfExperiment;
                return eskfExperiment;
            }

            Experiment experiment = ApiFacade.getExperiment("map_loc_duid_locsdk_use_eskf_experiment");

            if (experiment.isAllowed()) {
                ExperimentParams params = experiment.getParams();
                int group = params.getIntOr("group", 0);
                int sampleTime = params.getIntOr("sample_time", 0);
                int delayTime = params.getIntOr("delay_time", 0);

                eskfExperiment[0] = group;
                eskfExperiment[1] = sampleTime;
                eskfExperiment[2] = delayTime;
                Logger4.getInstance().printForceLog("requestESKFExperiment" + " => group:" + group + " sampleTime:" + sampleTime + " delayTime:" + delayTime);
            } else {
                Logger4.getInstance().printForceLog("AB_LOCSDK_VDR_ESKF_EXPERIMENT" + " is not allow" + " => " + Arrays.toString(eskfExperiment));
            }

            // ESKF 开启时检查内存是否足够，不足时关闭 ESKF 或改用最小系统
            if (eskfExperiment[0] == 1 || eskfExperiment[0] == 2) {
                HashMap<String, Object> logMap = new HashMap<>();

                // On low memory, min-system group 1 keeps ESKF on and only raises the global flag;
                // any other group zeroes all three slots. The status is created with force false
                // here, so a later forced request cannot change its group.
                if (!MemoryInfoUtils.memoryIsEnough(getESKFMemoryInfoControl())) {
                    if (requestESKFMinSystemStatus(false).eskfMinSystemGroup == 1) {
                        Config.isNeedUseEskfMinSystem = true;
                    } else {
                        logMap.put("android_control_version_status", "memory_is_not_enough");
                        eskfExperiment[0] = 0;
                        eskfExperiment[1] = 0;
                        eskfExperiment[2] = 0;
                    }
                } else {
                    logMap.put("android_control_version_status", "memory_is_enough");
                }

                // In the min-system path no status key was put, so the tracked map carries only
                // device and order fields.
                if (isEskfOmegaUpload()) {
                    logMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
                    logMap.put("order_id", VDRSensorTraceManager.mOrderId);
                    logMap.put("driver_state", VDRSensorTraceManager.mDriverState);
                    logMap.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                    logMap.put("ad_mem_info_detection", "true");
                    ExtendedTracker.recordMap("pub_sensor_register_failed_bt", logMap);
                }
            }

            // The cached array is also what every public getter returns, so none of them may
            // modify it.
            sESKFExperiments = eskfExperiment;
        }

        return sESKFExperiments;
    }

    /**
     * Resolves the short-term SFC group once. The result is 0 for excluded devices or a disallowed
     * experiment, otherwise loc_eskf_group, with group 1 dropped to 0 on low memory. Unlike ESKF
     * there is no min-system fallback.
     */
    private static int requestSfcShortTermExperiment() {
        // The -1 sentinel makes this block run once; every branch below leaves a value other than
        // -1 unless the config supplies -1.
        if (-1 == sLocEskGroup) {
            if (isDeviceTypeNotUseForEskf()) {
                sLocEskGroup = 0;
                return sLocEskGroup;
            }

            Experiment experiment = ApiFacade.getExperiment("map_loc_duid_sfc_locsdk_use_eskf_experiment");
            if (experiment.isAllowed()) {
                ExperimentParams params = experiment.getParams();
                sLocEskGroup = params.getIntOr("loc_eskf_group", 0);

                if (sLocEskGroup == 1) {
                    HashMap<String, Object> logMap = new HashMap<>();

                    if (!MemoryInfoUtils.memoryIsEnough(getESKFMemoryInfoControl())) {
                        logMap.put("android_control_version_status", "memory_is_not_enough");
                        sLocEskGroup = 0;
                    } else {
                        logMap.put("android_control_version_status", "memory_is_enough");
                    }

                    if (isEskfOmegaUpload()) {
                        logMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
                        logMap.put("ad_mem_info_detection", "true");
                        ExtendedTracker.recordMap("pub_sensor_register_failed_bt", logMap);
                    }
                }

                Logger4.getInstance().printForceLog("requestSfcExperiment" + " => sfc short-term experiment:" + sLocEskGroup);
            } else {
                sLocEskGroup = 0;
                Logger4.getInstance().printForceLog("requestSfcExperiment" + " is not allow");
            }
        }

        return sLocEskGroup;
    }

    /**
     * Same steps as the short-term lookup but driven by the sfc_map_drive2 experiment and cached
     * in its own field.
     */
    private static int requestSfcLongTermExperiment() {
        if (-1 == sSfcLongTermLocEskGroup) {
            if (isDeviceTypeNotUseForEskf()) {
                sSfcLongTermLocEskGroup = 0;
                return sSfcLongTermLocEskGroup;
            }

            Experiment experiment = ApiFacade.getExperiment("sfc_map_drive2");
            if (experiment.isAllowed()) {
                ExperimentParams params = experiment.getParams();
                sSfcLongTermLocEskGroup = params.getIntOr("loc_eskf_group", 0);

                if (sSfcLongTermLocEskGroup == 1) {
                    HashMap<String, Object> logMap = new HashMap<>();

                    if (!MemoryInfoUtils.memoryIsEnough(getESKFMemoryInfoControl())) {
                        logMap.put("android_control_version_status", "memory_is_not_enough");
                        sSfcLongTermLocEskGroup = 0;
                    } else {
                        logMap.put("android_control_version_status", "memory_is_enough");
                    }

                    if (isEskfOmegaUpload()) {
                        logMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
                        logMap.put("ad_mem_info_detection", "true");
                        ExtendedTracker.recordMap("pub_sensor_register_failed_bt", logMap);
                    }
                }

                Logger4.getInstance().printForceLog("requestSfcMapDriver2Experiment" + " => sfc long-term experiment:" + sSfcLongTermLocEskGroup);
            } else {
                sSfcLongTermLocEskGroup = 0;
                Logger4.getInstance().printForceLog("requestSfcMapDriver2Experiment" + " is not allow");
            }
        }

        return sSfcLongTermLocEskGroup;
    }

    /**
     * Reads the sensor-sample experiment once. The defaults differ by state: with the experiment
     * off the delay is 20000 and sample_time is 0, while with it on and keys missing they are
     * 10000 and 7200.
     */
    public static int[] requestVDRSensorSample() {
        if (sVDRSensorSamples == null) {
            Experiment experiment = ApiFacade.getExperiment("loc_sdk_vdr_sensor_sample");
            int[] sensorSamples = {20000, 0, 0, 0, 0};

            if (experiment.isAllowed()) {
                ExperimentParams params = experiment.getParams();
                sensorSamples[0] = params.getOr("sensor_delay", 10000);
                sensorSamples[1] = params.getOr("gnss_enable", 0);
                sensorSamples[2] = params.getOr("nmea_enable", 0);
                sensorSamples[3] = params.getOr("sample_time", 7200);
                sensorSamples[4] = params.getOr("gnss_status_enable", 0);
            }

            Logger4.getInstance().printForceLog("requestVDRSensorSample samples:" + Arrays.toString(sensorSamples));

            sVDRSensorSamples = sensorSamples;
        }
        return sVDRSensorSamples;
    }

    /**
     * Builds the memory control array once. Device lists can force the system flag (slot 0) or the
     * app flag (slot 3) to 0. For example, use_system_memory_info 1 on a model listed in
     * phone_type_no_use_sys_mem ends with slot 0 at 0.
     */
    private static double[] getESKFMemoryInfoControl() {
        if (eskfMemoryInfoControlConfig == null) {
            Experiment experiment = ApiFacade.getExperiment("eskf_memory_info_control");
            double[] memoryInfoControl = {0, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1};
            // The default device lists come from MemoryInfoUtils, and the experiment can replace
            // them.
            String[] phoneType = {MemoryInfoUtils.PHONE_TYPE_NO_USE_SYS_MEM, MemoryInfoUtils.PHONE_TYPE_NO_USE_APP_MEM};

            if (experiment.isAllowed()) {
                ExperimentParams params = experiment.getParams();

                memoryInfoControl[0] = params.getOr("use_system_memory_info", 0d);
                memoryInfoControl[1] = params.getOr("system_total_mem_enough_threshold", -1d);
                memoryInfoControl[2] = params.getOr("system_avail_mem_enough_threshold", -1d);
                memoryInfoControl[3] = params.getOr("use_app_memory_info", 0d);
                memoryInfoControl[4] = params.getOr("free_system_memory", -1d);
                memoryInfoControl[5] = params.getOr("vm_heap_size_limit", -1d);
                memoryInfoControl[6] = params.getOr("total_vm_heap_size", -1d);
                memoryInfoControl[7] = params.getOr("free_vm_heap_size", -1d);
                memoryInfoControl[8] = params.getOr("native_heap_allocated_size", -1d);
                memoryInfoControl[9] = params.getOr("native_heap_size", -1d);
                memoryInfoControl[10] = params.getOr("native_heap_free_size", -1d);

                phoneType[0] = params.getOr("phone_type_no_use_sys_mem", MemoryInfoUtils.PHONE_TYPE_NO_USE_SYS_MEM);
                phoneType[1] = params.getOr("phone_type_no_use_app_mem", MemoryInfoUtils.PHONE_TYPE_NO_USE_APP_MEM);
            }

            Logger4.getInstance().printForceLog("MemoryInfoUtils::getESKFMemoryInfoControl:" + Arrays.toString(memoryInfoControl));

            // The flags are cleared after the config is read, so a listed device overrides
            // use_system_memory_info or use_app_memory_info even when they are set to 1.
            if (isPhoneTypeNoUseMemForEskf(phoneType[0])) {
                memoryInfoControl[0] = 0d;
            }

            if (isPhoneTypeNoUseMemForEskf(phoneType[1])) {
                memoryInfoControl[3] = 0d;
            }

            Logger4.getInstance().printForceLog("MemoryInfoUtils::getESKFMemoryInfoControl after phone_type judgment:" + Arrays.toString(memoryInfoControl));


            eskfMemoryInfoControlConfig = memoryInfoControl;
        }

        return eskfMemoryInfoControlConfig;
    }

    /**
     * True when the device model equals one entry of a comma-separated list, ignoring case and the
     * spaces around entries. For example, the list "A1, b2" matches model "B2". An empty list or
     * an empty model gives false.
     */
    public static boolean isPhoneTypeNoUseMemForEskf(String phoneTypeNoUseMem) {
        if (TextUtils.isEmpty(phoneTypeNoUseMem)) {
            Logger4.getInstance().printForceLog("phoneTypeNoUseMem is error");
            return false;
        }

        String deviceModel = SdkInfoFacade.getDeviceModelValue();
        if (TextUtils.isEmpty(deviceModel)) {
            Logger4.getInstance().printForceLog("The device model is error");
            return false;
        }
        String[] strings_temp = phoneTypeNoUseMem.split(",");

        // A list made only of commas, such as ",,", splits to an empty array and returns false
        // here.
        if (strings_temp == null || strings_temp.length == 0) {
            Logger4.getInstance().printForceLog("strings_temp value is error");
            return false;
        }

        boolean result = false;
        for (String temp_item : strings_temp) {
            // Empty entries between adjacent commas are skipped rather than matched.
            if (!TextUtils.isEmpty(temp_item) && deviceModel.equalsIgnoreCase(temp_item.trim())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the ESKF-excluded device list, or empty when the experiment is off; it is fetched on
     * every call.
     */
    private static String getDeviceTypeVersionControl() {
        String deviceTypeStr = "";
        Experiment deviceTypeControl = ApiFacade.getExperiment("eskf_device_type_version_control");
        if (deviceTypeControl.isAllowed()) {
            deviceTypeStr = deviceTypeControl.getParams().getOr("device_type", "");
        }
        return deviceTypeStr;
    }

    /**
     * True when the device model is in the exclusion list, except when min-system group is 1. Then
     * it returns false and sets Config.isNeedUseEskfMinSystem, so ESKF runs in min-system mode
     * instead. Each ESKF and SFC lookup calls this first.
     */
    public static boolean isDeviceTypeNotUseForEskf() {
        String deviceTypeNotForEskfStr = getDeviceTypeVersionControl();

        if (TextUtils.isEmpty(deviceTypeNotForEskfStr)) {
            Logger4.getInstance().printForceLog("deviceTypeNotForEskfStr is error");
            return false;
        }

        String deviceModel = SdkInfoFacade.getDeviceModelValue();
        Logger4.getInstance().printForceLog("Device Model:" + deviceModel);
        if (TextUtils.isEmpty(deviceModel)) {
            Logger4.getInstance().printForceLog("deviceModel is error");
            return false;
        }

        String[] strings_temp = deviceTypeNotForEskfStr.split(",");

        if (strings_temp == null || strings_temp.length == 0) {
            Logger4.getInstance().printForceLog("the strings_temp is error");
            return false;
        }

        boolean isScope = false;
        for (String temp_item : strings_temp) {
            if (!TextUtils.isEmpty(temp_item) && deviceModel.equalsIgnoreCase(temp_item.trim())) {
                isScope = true;
               break;
            }
        }

        if (isScope) {
            // This may be the first request, which creates the shared status unforced.
            if (VDRApolloProxy.requestESKFMinSystemStatus(false).eskfMinSystemGroup == 1) {
                Config.isNeedUseEskfMinSystem = true;
                return false;
            }
        }

        return isScope;
    }

    /**
     * Returns the phone types listed for virtual gyroscope use, or empty when the experiment is
     * off, and logs the value.
     */
    private static String getVirtualGyroscopeControl() {
        String virtualGyroscopeStr = "";
        Experiment virtualGyroscopeControl = ApiFacade.getExperiment("eskf_virtual_gyroscope_control");
        if (virtualGyroscopeControl.isAllowed()) {
            virtualGyroscopeStr = virtualGyroscopeControl.getParams().getOr("phone_type", "");
        }
        Logger4.getInstance().printForceLog("getVirtualGyroscopeControl success:" + virtualGyroscopeStr);
        return virtualGyroscopeStr;
    }

    /**
     * Uses the same list-matching rule as isDeviceTypeNotUseForEskf but has no min-system override
     * and caches nothing.
     */
    public static boolean isVirtualGyroscopeForEskf() {
        String virtualGyroscopeStr = getVirtualGyroscopeControl();

        if (TextUtils.isEmpty(virtualGyroscopeStr)) {
            Logger4.getInstance().printForceLog("virtualGyroscopeStr is error");
            return false;
        }

        String deviceModel = SdkInfoFacade.getDeviceModelValue();
        Logger4.getInstance().printForceLog("Device Model:" + deviceModel);
        if (TextUtils.isEmpty(deviceModel)) {
            Logger4.getInstance().printForceLog("deviceModel is error");
            return false;
        }

        String[] strings_temp = virtualGyroscopeStr.split(",");

        if (strings_temp == null || strings_temp.length == 0) {
            Logger4.getInstance().printForceLog("strings_temp is error");
            return false;
        }

        boolean isScope = false;
        for (String temp_item : strings_temp) {
            if (!TextUtils.isEmpty(temp_item) && deviceModel.equalsIgnoreCase(temp_item.trim())) {
                isScope = true;
                break;
            }
        }

        return isScope;
    }

    /**
     * True exactly when getVDRNewTraceSampleTime would return a positive value, since both test
     * the same two slots.
     */
    public static boolean isVDRNewTraceGpsImuEnable() {
        int[] eskfResult = requestESKFExperiment();
        int[] vdrTraceResult = requestVDRSensorSample();

        if (eskfResult[1] > 0 || vdrTraceResult[3]  > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any nonzero gnss_enable counts, including negative values.
     */
    public static boolean isVDRNewTraceGnssEnable() {
        int[] vdrTraceResult = requestVDRSensorSample();

        if (vdrTraceResult[1] != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any nonzero nmea_enable from the cached sensor sample enables NMEA tracing.
     */
    public static boolean isVDRNewTraceNmeaEnable() {
        int[] vdrTraceResult = requestVDRSensorSample();

        if (vdrTraceResult[2] != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any nonzero gnss_status_enable from the cached sensor sample enables GNSS status tracing.
     */
    public static boolean isVDRNewTraceGnssStatusEnable() {
        int[] vdrTraceResult = requestVDRSensorSample();

        if (vdrTraceResult[4] != 0) {
           return true;
        } else {
            return false;
        }
    }

    /**
     * Returns min_frequency_us, or -1 when the experiment is off or the key is missing; it is read
     * and logged on every call.
     */
    public static long getSensorMinFrequencyUS() {
        long sensorMinFrequencyUS = -1;
        Experiment experiment = ApiFacade.getExperiment("vdrsdk_sensor_frequency");
        if (experiment.isAllowed()) {
            sensorMinFrequencyUS = experiment.getParams().getOr("min_frequency_us", -1L);
        }
        Logger4.getInstance().printForceLog(String.format("vdrsdk_sensor_frequency min_frequency_us:%d", sensorMinFrequencyUS));
        return sensorMinFrequencyUS;
    }

    /**
     * True unless the experiment is allowed with a version other than 1; for example, version 2
     * returns false.
     */
    public static boolean useOLDSO() {
        boolean useOLDSO = true;
        Experiment useOLDSOControl = ApiFacade.getExperiment("loc_sdk_use_old_so");
        int version = 1;
        if (useOLDSOControl.isAllowed()) {
            version = useOLDSOControl.getParams().getOr("version", 1);
        }
        if (version == 1) {
            useOLDSO = true;
        } else {
            useOLDSO = false;
        }
        return useOLDSO;
    }

    /**
     * Reads the permil rate once, while OmegaUtils.isSampledByPermil makes the sampling decision
     * on every call using that cached rate.
     */
    public static boolean isEskfOmegaUpload() {
        if (-1 == sample) {
            Experiment experiment = ApiFacade.getExperiment("eskf_omega_upload_control");
            if (experiment.isAllowed()) {
                sample = experiment.getParams().getIntOr("sample", 0);
            } else {
                sample = 0;
            }
        }

        // A rate of 0 short-circuits to false without consulting OmegaUtils.
        return (0 != sample && -1 != sample) && OmegaUtils.isSampledByPermil(sample);
    }

    /**
     * Builds the shared status on the first call only, so the force flag takes effect only if that
     * first caller passes true; it then sets group 1 regardless of the experiment.
     */
    public static ESKFMinSystemStatus requestESKFMinSystemStatus(boolean isForceUseEskfMinSystem) {
        if (VDRApolloProxy.sEskfMinSystemStatus == null) {
            VDRApolloProxy.sEskfMinSystemStatus = new ESKFMinSystemStatus();

            Experiment experiment = ApiFacade.getExperiment("locsdk_eskf_mini_system_experiment");
            if (experiment.isAllowed()) {
                ExperimentParams params = experiment.getParams();
                // The open flag is set whenever the experiment is allowed, even when its group is
                // 0.
                VDRApolloProxy.sEskfMinSystemStatus.isApolloMinSystemOpen = true;
                VDRApolloProxy.sEskfMinSystemStatus.eskfMinSystemGroup = params.getIntOr("group", 0);
                VDRApolloProxy.sEskfMinSystemStatus.eskfTimeDiffThreshold = params.getIntOr("time_diff_threshold", 3000);
                VDRApolloProxy.sEskfMinSystemStatus.eskfContinuousFrequencyThreshold = params.getIntOr("continuous_frequency_threshold", 5);
            }

            if (isForceUseEskfMinSystem) {
                VDRApolloProxy.sEskfMinSystemStatus.isApolloMinSystemOpen = true;
                VDRApolloProxy.sEskfMinSystemStatus.eskfMinSystemGroup = 1;
            }
        }

        return VDRApolloProxy.sEskfMinSystemStatus;
    }

    /**
     * Mutable holder; its defaults describe the experiment being off, and group -1 is not 1, so no
     * min-system fallback happens.
     */
    public static class ESKFMinSystemStatus {
        public boolean isApolloMinSystemOpen = false;
        public int eskfMinSystemGroup = -1;
        public int eskfTimeDiffThreshold = 3000;
        public int eskfContinuousFrequencyThreshold = 5;

        @Override
        public String toString() {
            return "ESKFMinSystemStatus{" +
                    "isApolloMinSystemOpen=" + isApolloMinSystemOpen +
                    ", eskfMinSystemGroup=" + eskfMinSystemGroup +
                    ", eskfTimeDiffThreshold=" + eskfTimeDiffThreshold +
                    ", eskfContinuousFrequencyThreshold=" + eskfContinuousFrequencyThreshold +
                    '}';
        }
    }

}
