package com.didi.flp.utils;

import com.fenrano.api.kk;
import com.fenrano.api.kq;
import com.fenrano.api.ks;

/**
 * Each helper reads one named config through kk.dy. It uses that config's values only when nm()
 * returns true and otherwise returns its hard-coded fallback.
 */
public class ApolloProxy {

    public static class WifiLocationNavigationExperiment {
        public boolean isOpen = false;
        public int group = -1;
    }

    private static ApolloProxy mInstances;
    public static WifiLocationNavigationExperiment sWifiLocationNavigationExperiment;

    /**
     * Result layout: [0] enable, [1] acc_limit, [2] mm_dist_limit. When nm() is false, enable
     * stays 0.
     */
    public static long[] getFilterBadGpsParams() {
        long[] value = {0, 75, 100};
        ks experiment = kk.dy(
                "didi_vdr_filter_bad_gps");
        if (experiment.nm()) {
            kq params = experiment.nn();
            value[0] = params.c("enable", 0);

            value[1] = params.c("acc_limit", 75);
            value[2] = params.c("mm_dist_limit", 100);
        }
        return value;
    }

    public static long[] getFilterTunnelGpsNoSatellites() {
        // The -1 entries appear only when nm() is false. When it is true, missing keys give 3, 20
        // and 2. Result layout: enable, nSatNum, Snr, continuous_tunnel_nSatNum.
        long[] value = {0, -1, -1, 0};
        ks experiment = kk.dy(
                "flpsdk_filter_tunnel_gps_without_satellites");
        if (experiment.nm()) {
            kq params = experiment.nn();
            value[0] = params.c("enable", 0);
            // 过滤卫星数的临界值
            value[1] = params.c("nSatNum", 3);
            // 信噪比阈值
            value[2] = params.c("Snr", 20);
            // 持续处在隧道状态时的卫星数阈值
            value[3] = params.c("continuous_tunnel_nSatNum", 2);
        }
        return value;
    }

    public static synchronized ApolloProxy getInstance() {
        if (mInstances == null) {
            mInstances = new ApolloProxy();
        }
        return mInstances;
    }

    /**
     * True only when the experiment is open and the group is 1 or 3. With the values forced below,
     * this returns true.
     */
    public static boolean isOpenWifiLocationNav() {
        WifiLocationNavigationExperiment wifiLocationNavigationExperiment =
                requestWifiLocationNavigationExperiment();
        return wifiLocationNavigationExperiment.isOpen && (wifiLocationNavigationExperiment
                .group == 1 || wifiLocationNavigationExperiment.group == 3);
    }

    public static boolean requestLocLostEskfOutputControl() {
        return kk.dy("loc_lost_eskf_output_control").nm();
    }

    /**
     * The result is cached in a static on the first call and reused for the life of the process.
     * Later config changes are not read again.
     */
    public static WifiLocationNavigationExperiment requestWifiLocationNavigationExperiment() {
        if (sWifiLocationNavigationExperiment == null) {
            WifiLocationNavigationExperiment experiment =
                    new WifiLocationNavigationExperiment();

            ks flpsdkConnectGroupExp =
                    kk.dy("map_loc_duid_locsdk_loc_enhance_experiment");
            if (flpsdkConnectGroupExp.nm()) {
                experiment.group = flpsdkConnectGroupExp.nn().a("group", -1);
                experiment.isOpen = true;
            }

            // 无论实验配置如何，都强制开启并使用分组1
            experiment.isOpen = true;
            experiment.group = 1;

            sWifiLocationNavigationExperiment = experiment;
        }
        return sWifiLocationNavigationExperiment;
    }

    private ApolloProxy() {

    }

    /**
     * Returns null when nm() is false, so callers must check for null. Otherwise it returns six
     * entries in the order listed, each defaulting to 0.
     */
    public int[] getFilterGpsUsingBtLocConfigure() {
        ks experiment =
                kk.dy("flpsdk_filter_gps_using_bt_loc");
        if (experiment.nm()) {
            kq params = experiment.nn();

            return new int[] {
                    params.c("FILTER_COUNT_MAX", 0),
                    params.c("FILTER_SPEED_MAX", 0),
                    params.c("FILTER_HDOP_MAX", 0),
                    params.c("LOC_LINE_ANGLE_CHANGED_MAX",0),
                    params.c("LOC_LINE_COUNT",0),
                    params.c("FILTER_ANGLE_MAX",0)

            };
        }
        return null;
    }

    /**
     * Returns null when nm() is false. Otherwise it returns seven entries in the order listed;
     * units follow the comments beside each default.
     */
    public int[] getGnssShadeIdentifyConfigure() {
        ks experiment =
                kk.dy("flpsdk_gnss_shade_identify");
        if (experiment.nm()) {
            kq params = experiment.nn();

            return new int[] {
                    params.c("enable", 0),
                    // 30s
                    params.c("identify_time", 30),
                    // 2s
                    params.c("gnss_info_valid_time", 2),
                    //5dB
                    params.c("gnss_absolute_threshold_value", 5),
                    //4dB
                    params.c("gnss_relative_threshold_value", 4),
                    //10 degree
                    params.c("gnss_relative_line_angle",10),
                    //1s
                    params.c("gnss_relative_change_interval",1)

            };
        }
        return null;
    }

    /**
     * type must not be null. Upper-casing makes the match case-insensitive, and the first vendor
     * substring that matches decides the result. For example, "huawei eva-l09" gives "P9", and an
     * unknown maker gives "DEFAULT".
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
        ks experiment =
                kk.dy("flpsdk_use_bluetooth_absolute_loc");
        if (experiment.nm()) {
            // The value is cast to String, and only the exact text "true" turns this on.
            return ((String)experiment.nn().c("apply_loc", "false"))
                    .equals("true");
        }
        return false;
    }

    public boolean requestAllowFusion() {
        ks experiment = kk.dy("flpsdk_fusion_strategy");
        if (experiment.nm()) {
            return ((String) experiment.nn().c("apply_fusion", "false"))
                    .equals("true");
        }
        return false;
    }

    public boolean requestAllowUpdateTunnelFlag() {
        ks experiment =
                kk.dy("flpsdk_update_tunnel");
        if (experiment.nm()) {
            return ((String) experiment.nn().c("enable", "false"))
                    .equals("true");
        }
        return false;
    }


    public boolean requestAllowVDRElevatedRoadDetaction() {
        ks experiment =
                kk.dy("vdrsdk_elevated_road_detaction");
        if (experiment.nm()) {
            return true;
        }else {
            return false;
        }
    }


    /**
     * Gives 300 ms both when the key is missing and when nm() is false.
     */
    public long requestBluetoothRelativeLocTime() {
        ks experiment =
                kk.dy("flpsdk_use_bt_loc_relative_time");
        if (experiment.nm()) {
            return experiment.nn()
                    .c("time_ms", 300);
        }
        return 300;
    }

    public boolean requestGpsOutInTunnel() {
        ks experiment =
                kk.dy("flp_sdk_gps_out_tunnel");
        if (experiment.nm()) {
            return ((String) experiment.nn().c("enable", "false"))
                    .equals("true");
        }
        return false;
    }

    /**
     * Config values are in seconds and are multiplied by 1000 to give milliseconds, so 20 becomes
     * 20000. Returns null when nm() is false.
     */
    public long[] requestNLPConfigure() {
        ks experiment =
                kk.dy("flpsdk_nlp_request_configure");
        if (experiment.nm()) {
            kq params = experiment.nn();

            return new long[] {
                    params.c("normal_min_interval", 20L) * 1000,
                    params.c("normal_max_interval", 60L) * 1000,
                    params.c("fusion_min_interval", 10L) * 1000,
                    params.c("fusion_max_interval", 30L) * 1000
            };
        }

        return null;
    }

    /**
     * A missing "enable" key counts as true, but the result is false when nm() is false.
     */
    public boolean requestNewBadGpsScene() {
        ks experiment = kk.dy("flp_sdk_new_bad_gps");
        if (experiment.nm()) {
            return ((String) experiment.nn().c("enable", "true"))
                    .equals("true");
        }
        return false;
    }
    public boolean requestSensorTrace4Test(){
        ks experiment =
                kk.dy("flpsdk_sensor_trace_for_test");
        if(experiment.nm()){
            return true;
        }
        return false;
    }
    public boolean requestUploadBtLoc4Statistics() {
        ks experiment =
                kk.dy("flpsdk_upload_bluetooth_location_4_statistics");

        if (experiment.nm()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the same config as requestUseBluetoothLocInTunnel but a different key. The result is
     * true unless that key is present with a value other than "true".
     */
    public boolean requestUseBluetoothLocExitingTunnel() {
        ks experiment =
                kk.dy("locsdk_start_bluetooth_transfer");
        if (experiment.nm()) {
            return ((String) experiment.nn()
                    .c("flp_use_loc_exiting_tunnel", "true"))
                    .equals("true");
        }
        return true;
    }

    public boolean requestUseBluetoothLocInTunnel() {
        ks experiment =
                kk.dy("locsdk_start_bluetooth_transfer");
        if (experiment.nm()) {
            return ((String) experiment.nn().c("flp_use_loc_in_tunnel", "true"))
                    .equals("true");
        }
        return true;
    }

}
