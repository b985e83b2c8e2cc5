/*
 * Reads remote experiment switches and parameters through ApiFacade and turns them into booleans,
 * numbers and fixed-position arrays for the location code. Some helpers are static; the rest are
 * instance methods reached through the getInstance() singleton, which holds no state of its own.
 * Most helpers query ApiFacade afresh on each call. The WiFi-navigation experiment is instead
 * built once and cached in a static field.
 */
package com.didi.flp.utils;

import com.fenrano.api.ApiFacade;
import com.fenrano.api.ExperimentParams;
import com.fenrano.api.Experiment;

/**
 * Each helper reads one named config through ApiFacade.getExperiment. It uses that config's values only when isAllowed()
 * returns true and otherwise returns its hard-coded fallback.
 */
public class ApolloProxy {

    /**
     * Result holder for the WiFi-navigation experiment; false and -1 are only what a fresh
     * instance carries before requestWifiLocationNavigationExperiment fills it.
     */
    public static class WifiLocationNavigationExperiment {
        public boolean isOpen = false;
        public int group = -1;
    }

    private static ApolloProxy mInstances;
    /**
     * Cache for requestWifiLocationNavigationExperiment: while it is non-null the experiment
     * config is not read again. Because it is public, setting it back to null makes the next call
     * rebuild it.
     */
    public static WifiLocationNavigationExperiment sWifiLocationNavigationExperiment;

    /**
     * Result layout: [0] enable, [1] acc_limit, [2] mm_dist_limit. When isAllowed() is false, enable
     * stays 0.
     */
    public static long[] getFilterBadGpsParams() {
        // When isAllowed() is false the result is exactly {0, 75, 100}. The same 75 and 100 are
        // the per-key fallbacks below, so a missing key gives the same value either way.
        long[] value = {0, 75, 100};
        Experiment experiment = ApiFacade.getExperiment(
                "didi_vdr_filter_bad_gps");
        if (experiment.isAllowed()) {
            ExperimentParams params = experiment.getParams();
            value[0] = params.getOr("enable", 0);

            value[1] = params.getOr("acc_limit", 75);
            value[2] = params.getOr("mm_dist_limit", 100);
        }
        return value;
    }

    public static long[] getFilterTunnelGpsNoSatellites() {
        // The -1 entries appear only when isAllowed() is false. When it is true, missing keys give 3, 20
        // and 2. Result layout: enable, nSatNum, Snr, continuous_tunnel_nSatNum.
        long[] value = {0, -1, -1, 0};
        Experiment experiment = ApiFacade.getExperiment(
                "flpsdk_filter_tunnel_gps_without_satellites");
        if (experiment.isAllowed()) {
            ExperimentParams params = experiment.getParams();
            value[0] = params.getOr("enable", 0);
            // 过滤卫星数的临界值
            value[1] = params.getOr("nSatNum", 3);
            // 信噪比阈值
            value[2] = params.getOr("Snr", 20);
            // 持续处在隧道状态时的卫星数阈值
            value[3] = params.getOr("continuous_tunnel_nSatNum", 2);
        }
        return value;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still yield one instance; the instance
     * helpers below need this object only so they can be called.
     */
    public static synchronized ApolloProxy getInstance() {
        if (mInstances == null) {
            mInstances = new ApolloProxy();
        }
        return mInstances;
    }

    /**
     * True only when isOpen holds and group is 1 or 3. With the values
     * requestWifiLocationNavigationExperiment sets (isOpen true, group 1), it returns true.
     */
    public static boolean isOpenWifiLocationNav() {
        WifiLocationNavigationExperiment wifiLocationNavigationExperiment =
                requestWifiLocationNavigationExperiment();
        return wifiLocationNavigationExperiment.isOpen && (wifiLocationNavigationExperiment
                .group == 1 || wifiLocationNavigationExperiment.group == 3);
    }

    /**
     * Only whether the experiment is allowed counts; its parameters are not read.
     */
    public static boolean requestLocLostEskfOutputControl() {
        return ApiFacade.getExperiment("loc_lost_eskf_output_control").isAllowed();
    }

    public static WifiLocationNavigationExperiment requestWifiLocationNavigationExperiment() {
        if (sWifiLocationNavigationExperiment == null) {
            WifiLocationNavigationExperiment experiment =
                    new WifiLocationNavigationExperiment();

            Experiment flpsdkConnectGroupExp =
                    ApiFacade.getExperiment("map_loc_duid_locsdk_loc_enhance_experiment");
            if (flpsdkConnectGroupExp.isAllowed()) {
                experiment.group = flpsdkConnectGroupExp.getParams().getIntOr("group", -1);
                experiment.isOpen = true;
            }

            // 无论实验配置如何，都强制开启并使用分组1
            experiment.isOpen = true;
            experiment.group = 1;

            // Stored in the static cache, so later calls return this same mutable object and skip
            // the config lookup while the field stays non-null.
            sWifiLocationNavigationExperiment = experiment;
        }
        return sWifiLocationNavigationExperiment;
    }

    /**
     * Private, so getInstance is the only way to obtain the object the instance helpers are called
     * on.
     */
    private ApolloProxy() {

    }

    /**
     * Returns null when isAllowed() is false, so callers must check for null. Otherwise it returns six
     * entries in the order listed, each defaulting to 0.
     */
    public int[] getFilterGpsUsingBtLocConfigure() {
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_filter_gps_using_bt_loc");
        if (experiment.isAllowed()) {
            ExperimentParams params = experiment.getParams();

            return new int[] {
                    params.getOr("FILTER_COUNT_MAX", 0),
                    params.getOr("FILTER_SPEED_MAX", 0),
                    params.getOr("FILTER_HDOP_MAX", 0),
                    params.getOr("LOC_LINE_ANGLE_CHANGED_MAX",0),
                    params.getOr("LOC_LINE_COUNT",0),
                    params.getOr("FILTER_ANGLE_MAX",0)

            };
        }
        return null;
    }

    /**
     * Returns null when isAllowed() is false. Otherwise it returns seven entries in the order listed;
     * units follow the comments beside each default.
     */
    public int[] getGnssShadeIdentifyConfigure() {
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_gnss_shade_identify");
        if (experiment.isAllowed()) {
            ExperimentParams params = experiment.getParams();

            return new int[] {
                    params.getOr("enable", 0),
                    // 30s
                    params.getOr("identify_time", 30),
                    // 2s
                    params.getOr("gnss_info_valid_time", 2),
                    //5dB
                    params.getOr("gnss_absolute_threshold_value", 5),
                    //4dB
                    params.getOr("gnss_relative_threshold_value", 4),
                    //10 degree
                    params.getOr("gnss_relative_line_angle",10),
                    //1s
                    params.getOr("gnss_relative_change_interval",1)

            };
        }
        return null;
    }

    /**
     * Upper-cases the input, then tests vendor substrings in source order, so the first match
     * wins. Each inner model check returns the same value as its vendor's fallback, so the vendor
     * substring alone decides the result. Input matching none returns "DEFAULT", and a null type
     * throws NullPointerException.
     */
    public String getPhoneType(String type) {
        String device = type.toUpperCase();
        String defaultType = "DEFAULT";
        if (device.indexOf("NEXUS") >= 0) {
            if (device.indexOf("NEXUS 6P") >= 0) {
            }
            return "NEXUS_6P";
        }
        if (device.indexOf("HUAWEI") >= 0) {
            if (device.indexOf("EVA") >= 0) {
                return "P9";
            }
            if (device.indexOf("VTR") >= 0) {
                return "P9";
            }
            return "P9";
        }
        if (device.indexOf("XIAOMI") >= 0) {
            if (device.indexOf("MI NOTE") >= 0) {
                return "MINOTE";
            }
            if (device.indexOf("MI 6") >= 0) {
                return "MINOTE";
            }
            return "MINOTE";
        }
        if (device.indexOf("OPPO") >= 0) {
            if (device.indexOf("OPPO R9") >= 0) {
                return "OPPO_R9M";
            }
            return "OPPO_R9M";
        }
        if (device.indexOf("VIVO") >= 0) {
            return defaultType;
        }

        return defaultType;
    }

    public boolean requestAllowBluetoothAbsoluteLoc() {
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_use_bluetooth_absolute_loc");
        if (experiment.isAllowed()) {
            // Only the exact text "true" turns this on.
            return experiment.getParams().getOr("apply_loc", "false")
                    .equals("true");
        }
        return false;
    }

    /**
     * The parameter must equal "true" exactly: String.equals is case-sensitive, so "TRUE" gives
     * false, and a missing key falls back to "false".
     */
    public boolean requestAllowFusion() {
        Experiment experiment = ApiFacade.getExperiment("flpsdk_fusion_strategy");
        if (experiment.isAllowed()) {
            return experiment.getParams().getOr("apply_fusion", "false")
                    .equals("true");
        }
        return false;
    }

    public boolean requestAllowUpdateTunnelFlag() {
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_update_tunnel");
        if (experiment.isAllowed()) {
            return experiment.getParams().getOr("enable", "false")
                    .equals("true");
        }
        return false;
    }


    /**
     * Returns isAllowed() directly; no parameters are read.
     */
    public boolean requestAllowVDRElevatedRoadDetaction() {
        Experiment experiment =
                ApiFacade.getExperiment("vdrsdk_elevated_road_detaction");
        if (experiment.isAllowed()) {
            return true;
        }else {
            return false;
        }
    }


    /**
     * Gives 300 ms both when the key is missing and when isAllowed() is false.
     */
    public long requestBluetoothRelativeLocTime() {
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_use_bt_loc_relative_time");
        if (experiment.isAllowed()) {
            return experiment.getParams()
                    .getOr("time_ms", 300);
        }
        return 300;
    }

    /**
     * Here "enable" is read with a string fallback and compared with "true". The array helpers
     * instead read their "enable" key with a numeric fallback.
     */
    public boolean requestGpsOutInTunnel() {
        Experiment experiment =
                ApiFacade.getExperiment("flp_sdk_gps_out_tunnel");
        if (experiment.isAllowed()) {
            return experiment.getParams().getOr("enable", "false")
                    .equals("true");
        }
        return false;
    }

    /**
     * Config values are in seconds and are multiplied by 1000 to give milliseconds, so 20 becomes
     * 20000. Returns null when isAllowed() is false.
     */
    public long[] requestNLPConfigure() {
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_nlp_request_configure");
        if (experiment.isAllowed()) {
            ExperimentParams params = experiment.getParams();

            // Layout: [0] normal min, [1] normal max, [2] fusion min, [3] fusion max, all in
            // milliseconds; with every key missing the result is {20000, 60000, 10000, 30000}.
            return new long[] {
                    params.getOr("normal_min_interval", 20L) * 1000,
                    params.getOr("normal_max_interval", 60L) * 1000,
                    params.getOr("fusion_min_interval", 10L) * 1000,
                    params.getOr("fusion_max_interval", 30L) * 1000
            };
        }

        return null;
    }

    /**
     * A missing "enable" key counts as true, but the result is false when isAllowed() is false.
     */
    public boolean requestNewBadGpsScene() {
        Experiment experiment = ApiFacade.getExperiment("flp_sdk_new_bad_gps");
        if (experiment.isAllowed()) {
            return experiment.getParams().getOr("enable", "true")
                    .equals("true");
        }
        return false;
    }
    public boolean requestSensorTrace4Test(){
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_sensor_trace_for_test");
        if(experiment.isAllowed()){
            return true;
        }
        return false;
    }
    public boolean requestUploadBtLoc4Statistics() {
        Experiment experiment =
                ApiFacade.getExperiment("flpsdk_upload_bluetooth_location_4_statistics");

        if (experiment.isAllowed()) {
            return true;
        }
        return false;
    }

    /**
     * Unlike most switches here, this one defaults to true: it returns true when isAllowed() is
     * false and when the key is missing. Only a value other than "true" turns it off. It shares
     * its experiment name with requestUseBluetoothLocInTunnel, which reads a different key.
     */
    public boolean requestUseBluetoothLocExitingTunnel() {
        Experiment experiment =
                ApiFacade.getExperiment("locsdk_start_bluetooth_transfer");
        if (experiment.isAllowed()) {
            return experiment.getParams()
                    .getOr("flp_use_loc_exiting_tunnel", "true")
                    .equals("true");
        }
        return true;
    }

    /**
     * Same defaults as requestUseBluetoothLocExitingTunnel, reading the in-tunnel key of the same
     * experiment.
     */
    public boolean requestUseBluetoothLocInTunnel() {
        Experiment experiment =
                ApiFacade.getExperiment("locsdk_start_bluetooth_transfer");
        if (experiment.isAllowed()) {
            return experiment.getParams().getOr("flp_use_loc_in_tunnel", "true")
                    .equals("true");
        }
        return true;
    }

}
