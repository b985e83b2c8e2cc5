/*
 * Holds shared constants for the fusion-location code: numeric codes for position sources, scenes
 * and coordinate types, string keys and parameter names for remote configuration and event
 * logging, model file names, timing defaults, and JSON punctuation and field names. Nearly every
 * member is a compile-time constant. The exceptions are the four m…Interval fields, which are
 * mutable statics derived from the NLP request limits, so they act as state that any code in the
 * process can change.
 */
package com.didi.flp;

public class Const {

    /**
     * Bluetooth source codes are bytes: -1 is reserved for an unknown source and 0 to 4 for
     * concrete sources, so every value fits a signed byte field.
     */
    public static final byte BLUETOOTH_SOURCE_UNKNOWN = -1;
    public static final byte BLUETOOTH_SOURCE_GPS = 0;
    public static final byte BLUETOOTH_SOURCE_FLP_GPS = 1;
    public static final byte BLUETOOTH_SOURCE_FLP_FLP = 2;
    public static final byte BLUETOOTH_SOURCE_FLP_VDR = 3;
    public static final byte BLUETOOTH_SOURCE_FLP_INERTIAL = 4;
    /**
     * Coordinate type codes are 0 for WGS84 and 1 for GCJ02, the two well-known datums; any code
     * compared against them must use these exact numbers.
     */
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    /**
     * Tells which side reported the tunnel state: 0 for navigation, 1 for the fusion-location code
     * itself.
     */
    public static final int TUNNEL_FLAG_SOURCE_NAVIGATION = 0;
    public static final int TUNNEL_FLAG_SOURCE_FLP = 1;

    // FLPReport 中 算法来源标志字段
    public static final int FLP_SOURCE_INVALID = 0;
    /**
     * With the invalid code 0, the algorithm source codes span 0 to 8, while the Bluetooth codes
     * below span 11 to 16, so the two ranges never overlap and a value shows which family it came
     * from.
     */
    public static final int FLP_SOURCE_GPS = 1;
    public static final int FLP_SOURCE_GPS_VDR = 2;
    public static final int FLP_SOURCE_GPS_NLP_VDR = 3;
    public static final int FLP_SOURCE_VDR = 4;
    public static final int FLP_SOURCE_VDR_NLP = 5;
    public static final int FLP_SOURCE_INERTIAL = 6;
    public static final int FLP_SOURCE_VDR_FISHBONE = 7;
    public static final int FLP_SOURCE_GPS_VDR_FISHBONE = 8;
    // pub中 app端 蓝牙定位标志字段
    public static final int FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE = 11;
    /**
     * Bluetooth codes come in pairs: the odd values 11, 13 and 15 are the absolute variants and
     * the even values 12, 14 and 16 are the relative ones, each pair sharing a suffix.
     */
    public static final int FLP_SOURCE_BLUETOOTH_GPS_RELATIVE = 12;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE_NLP_VDR = 13;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_RELATIVE_NLP_VDR = 14;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE_VDR_FISHBONE = 15;
    public static final int FLP_SOURCE_BLUETOOTH_GPS_RELATIVE_VDR_FISHBONE = 16;

    // 定位场景
    public static final int SCENE_SOURCE_INVALID = 0;
    /**
     * 0 is invalid; 1 and 2 split scenes that have GPS by its quality, and 3 and 4 split scenes
     * without GPS by whether a tunnel is present.
     */
    public static final int SCENE_SOURCE_GOODGPS = 1;
    public static final int SCENE_SOURCE_BADGPS = 2;
    public static final int SCENE_SOURCE_NOGPS_TUNNEL = 3;
    public static final int SCENE_SOURCE_NOGPS_NOTUNNEL = 4;

    // ESKF 数据源
    public static final int ESKF_SRC_INVALID = 0; // 无有效数据
    /**
     * 0 marks that no usable data exists; any non-zero code names the source of the result.
     */
    public static final int ESKF_SRC_GPS = 1;     // GPS
    public static final int ESKF_SRC_FUSED = 2;   // GPS_vdr 和 NLP 融合
    public static final int ESKF_SRC_VDR = 3;     // 纯航迹推算
    public static final int ESKF_SRC_SIM = 4;     // 纯航迹推算尖刺滤波后的结果

    // flp sdk 使用的蓝牙绝对定位
    public static final String AB_FLP_BLUETOOTH_ABSOLUTE_LOC = "flpsdk_use_bluetooth_absolute_loc";
    // flp sdk 使用的蓝牙相对定位
    public static final String AB_FLP_BLUETOOTH_RELATIVE_LOC_TIME = "flpsdk_use_bt_loc_relative_time";
    /**
     * Parameter name read inside the relative-time Bluetooth config; as its value says, it carries
     * a time in milliseconds.
     */
    public static final String AB_FLP_BLUETOOTH_RELATIVE_LOC_TIME_PARAM = "time_ms";
    // flp sdk 上传定位统计的蓝牙定位点
    public static final String AB_FLP_SDK_BT_LOC_4_STATISTICS = "flpsdk_upload_bluetooth_location_4_statistics";
    // flp sdk 中使用GNSS位置识别隧道/高架
    public static final String AB_FLP_SDK_GPS_OUT_TUNNEL = "flp_sdk_gps_out_tunnel";
    /**
     * The string "enable" is reused as the parameter name under several different config keys, so
     * the constant's name, not its value, shows which key it must be paired with.
     */
    public static final String AB_FLP_SDK_GPS_OUT_TUNNEL_PARAM_ENABLE = "enable";
    // flp sdk 中使用新的坏点识别算法
    public static final String AB_FLP_SDK_NEW_BAD_GPS = "flp_sdk_new_bad_gps";
    public static final String AB_FLP_SDK_NEW_BAD_GPS_PARAM_ENABLE = "enable";
    // flp sdk 中开启sensor轨迹
    public static final String AB_FLP_SDK_SENSOR_TRACE_FOR_TEST = "flpsdk_sensor_trace_for_test";
    // flp 动态改变sensor采样时间
    public static final String AB_SENSOR_TRACE_SAMPLE_TIME = "sample_time";
    /**
     * Config key and on/off parameter for updating the tunnel state.
     */
    public final static String AB_FLP_UPDATE_TUNNEL = "flpsdk_update_tunnel";
    public final static String AB_FLP_UPDATE_TUNNEL_PARAM_ENABLE = "enable";
    // flp sdk 中过滤mm垂线距离大和acc大的坏点
    public final static String AB_VDR_FILTER_BAD_GPS = "didi_vdr_filter_bad_gps";
    public final static String AB_VDR_FILTER_BAD_GPS_ENABLE = "enable";
    /**
     * Limits for the bad-point filter described above: one for the mm perpendicular distance and
     * one for accuracy, each read as a parameter of the same key.
     */
    public final static String AB_VDR_FILTER_BAD_GPS_MM_DIST_LIMIT = "mm_dist_limit";
    public final static String AB_VDR_FILTER_BAD_GPS_ACC_LIMIT = "acc_limit";
    public final static String AB_FLP_APPLY_FUSION = "apply_fusion";

    /**
     * Shade-identification config: one key plus parameters for the on switch, relative and
     * absolute thresholds, identification time, relative change interval, line angle and how long
     * GNSS info stays valid.
     */
    public static final String AB_GNSS_SHADE_IDENTIFY = "flpsdk_gnss_shade_identify";
    public static final String AB_GNSS_SHADE_IDENTIFY_ENABLE = "enable";
    public static final String AB_GNSS_SHADE_IDENTIFY_RELATIVE_VALUE = "gnss_relative_threshold_value";
    public static final String AB_GNSS_SHADE_IDENTIFY_TIME = "identify_time";
    public static final String AB_GNSS_SHADE_IDENTIFY_ABS_VALUE = "gnss_absolute_threshold_value";
    public static final String AB_GNSS_SHADE_IDENTIFY_RELATIVE_CHANGED_INTERVAL = "gnss_relative_change_interval";
    public static final String AB_GNSS_SHADE_IDENTIFY_RELATIVE_LINE_ANGLE = "gnss_relative_line_angle";
    public static final String AB_GNSS_SHADE_IDENTIFY_INFO_VALID_TIME = "gnss_info_valid_time";

    public final static String AB_FLP_VDR_PHONE_TYPE = "phone_type";
    public final static String AB_READ_FISHBONE = "flpsdk_read_fishbone";
    // vdr sdk 中高架检测
    public final static String AB_VDR_ELEVATED_ROAD = "vdrsdk_elevated_road_detaction";
    public final static String AB_FLP_APPLY_VDR = "apply_vdr";
    /**
     * The two PARAM entries after the Bluetooth transfer key are its parameters for using
     * locations inside a tunnel and when leaving one.
     */
    public final static String APOLLO_LOC_LOST_ESKF_OUTPUT_CONTROL = "loc_lost_eskf_output_control";
    public final static String APOLLO_START_BLUETOOTH_LOC = "locsdk_start_bluetooth_transfer";
    public final static String APOLLO_START_BLUETOOTH_LOC_PARAM_USE_IN_TUNNEL = "flp_use_loc_in_tunnel";
    public final static String APOLLO_START_BLUETOOTH_LOC_PARAM_USE_EXITING_TUNNEL = "flp_use_loc_exiting_tunnel";

    // FLP算法后端打点字段
    public static final String OG_VDR_LOC_ERROR = "vdr_loc_error";
    /**
     * Event names for back-end logging; changing any of these strings changes the name the back
     * end receives.
     */
    public static final String OG_FLP_UPDATE_GPS_ERROR = "flp_update_gps_error";
    public static final String OG_VDR_LOC_INVALID = "vdr_loc_invalid";
    public static final String OG_NO_FUSION_BY_VDR_ANGLE = "no_fusion_by_vdr_angle";
    public static final String OG_NO_FUSION_BY_LINK_DIRECTION = "no_fusion_by_link_direction";
    public static final String OG_NO_FUSION_BY_GPS_BEARING = "no_fusion_by_gps_bearing";
    public static final String OG_USE_FUSION_LOC = "flpsdk_use_fusion_loc";
    public static final String OG_REQUEST_APOLLO = "flpsdk_request_apollo_ab";
    public static final String OG_ESKF_ERROR_CODE = "pub_eskf_error_code_bt";


    // flp SDK 质量判断机器学习接口用到的常量
    public static final long QUALITY_JUDGE_INTERVAL = 10 * 1000L;   //10s
    /**
     * Like the judge interval above, these are milliseconds: 90 * 1000 = 90,000 ms is a 90 s
     * window and 10 * 1000 = 10,000 ms of GPS trace, unlike the NLP limits below, which are in
     * seconds.
     */
    public static final long QUALITY_DEFAULT_WIN_SIZE = 90 * 1000L; // 90s

    public static final long QUALITY_GPS_TRACE_SIZE = 10 * 1000L;   // 10s

    /**
     * Cache sizes are counts whose value matches the number in the name, from 10 up to 150.
     */
    public static final long QUALITY_ML_CACHE_10_SIZE = 10L;
    public static final long QUALITY_ML_CACHE_15_SIZE = 15L;
    public static final long QUALITY_ML_CACHE_20_SIZE = 20L;
    public static final long QUALITY_ML_CACHE_60_SIZE = 60L;
    public static final long QUALITY_ML_CACHE_120_SIZE = 120L;
    public static final long QUALITY_ML_CACHE_150_SIZE = 150L;

    /**
     * Model file names carry their version in the string itself (flp4, v4, v5), so switching a
     * model version means changing these values.
     */
    public static final String qualityModelName = "gps_quality_flp4.model";
    public static final String obsModelName = "obs_flp4.model";
    public static final String NEW_BAD_GPS_RECALL_MODEL = "recall_link_v4.model";//召回模型
    public static final String NEW_BAD_GPS_RANK_MODEL = "rank_link_v5.model";

    public static final int defaultDoubleDot = 5;
    public static final int defaultFloatDot = 2;

    /**
     * Sample times are in seconds: 30 * 240 = 7,200 s is the 120 minutes in the comment, and 30 *
     * 28 * 60 = 50,400 s is 14 hours (14 * 3,600).
     */
    public static final long DEFAULT_SENSOR_SAMPLE_TIME = 30 * 240L; // 120分钟
    public static final long DEFAULT_FORCE_SENSOR_SAMPLE_TIME = 30 * 28 * 60L; // 14小时

    // NLP 请求间隔限制
    public static final long NLPReqNormalMinInterval = 20; //s
    /**
     * These bounds are seconds; fusion mode uses shorter bounds, 10 to 30 s, than normal mode, 20
     * to 60 s.
     */
    public static final long NLPReqNormalMaxInterval = 60; //s
    public static final long NLPReqFusionMinInterval = 10; //s
    public static final long NLPReqFusionMaxInterval = 30; //s

    /**
     * Millisecond copies of the bounds above, for example 20 s * 1000 = 20,000 ms; they are not
     * final, so any code can replace them at runtime, while the seconds constants keep the
     * defaults.
     */
    public static long mNormalMinInterval = NLPReqNormalMinInterval * 1000;
    public static long mNormalMaxInterval = NLPReqNormalMaxInterval * 1000;
    public static long mFusionMinInterval = NLPReqFusionMinInterval * 1000;
    public static long mFusionMaxInterval = NLPReqFusionMaxInterval * 1000;
    /**
     * Config key for the NLP request limits, followed by four parameter names, one for each of the
     * millisecond fields above.
     */
    public final static String AB_NLP_REQ_CONFIG = "flpsdk_nlp_request_configure";
    public final static String AB_NLP_REQ_CONFIG_NOR_MIN_INTERVAL = "normal_min_interval";
    public final static String AB_NLP_REQ_CONFIG_NOR_MAX_INTERVAL = "normal_max_interval";
    public final static String AB_NLP_REQ_CONFIG_FUS_MIN_INTERVAL = "fusion_min_interval";
    public final static String AB_NLP_REQ_CONFIG_FUS_MAX_INTERVAL = "fusion_max_interval";
    /**
     * 以下常量均关系到服务端数据解析，请务必和服务端保持一致
     */
    public static final String joLeft = "{";
    /**
     * JSON punctuation for building text by hand: braces open and close objects, brackets open and
     * close arrays, a comma separates members and a colon separates a name from its value.
     */
    public static final String joRight = "}";
    public static final String jsSepr = ",";
    public static final String jsAssi = ":";
    public static final String jaLeft = "[";
    public static final String jaRight = "]";

    /**
     * Short field names grouped by block: the fused result, strategy and quality, then VDR
     * bearing, its confidence and static state, then the GPS point's direction, position, speed,
     * accuracy and timestamp.
     */
    public static final String js_stg_flp_fused = "fused";
    public static final String js_stg_flp_strategy = "stg";
    public static final String js_stg_flp_quality = "quality";

    public static final String js_stg_vdr_bearing_conf = "vdr_b_conf";
    public static final String js_stg_vdr_bearing = "vdr_b";
    public static final String js_stg_vdr_static = "vdr_static";

    public static final String js_stg_gps_direction = "dir";
    public static final String js_stg_gps_lat = "lat";
    public static final String js_stg_gps_lon = "lon";
    public static final String js_stg_gps_speed = "spd";
    public static final String js_stg_gps_accuracy = "acy";
    public static final String js_stg_gps_ts = "ts";
    public static final String js_stg_gps = "gps";

    /**
     * Key names for signal level, the number of satellites in the fix, the GGA HDOP, and the
     * Bluetooth location's source and elapsed real time.
     */
    public static final String KEY_SIGNAL_LEVEL = "didi_signal_level";
    public static final String KEY_FIX_SATELLITE_NUM = "didi_fix_satellite_num";
    public static final String KEY_NMEA_GGA_HDOP = "didi_nmea_gga_hdop";
    public static final String KEY_BT_LOCATION_SOURCE = "didi_bt_loc_source";
    public static final String KEY_BT_LOCATION_ELAPSED_REALTIME = "didi_bt_loc_elapsed_realtime";


    public final static String AB_FLP_FUSION = "flpsdk_fusion_strategy";

    /**
     * Config for filtering GPS with Bluetooth locations; its parameter names are upper case,
     * unlike the other groups, and Java string comparison is case-sensitive, so they must be used
     * exactly as written.
     */
    public final static String AB_FILTER_GPS_USING_BTLOC = "flpsdk_filter_gps_using_bt_loc";
    public final static String AB_FILTER_GPS_USING_BTLOC_SPEED = "FILTER_SPEED_MAX";
    public final static String AB_FILTER_GPS_USING_BTLOC_ANGLE = "FILTER_ANGLE_MAX";
    public final static String AB_FILTER_GPS_USING_BTLOC_HDOP = "FILTER_HDOP_MAX";
    public final static String AB_FILTER_GPS_USING_BTLOC_COUNT = "FILTER_COUNT_MAX";

    /**
     * Line-angle parameters of the same filter: the largest allowed change of the line angle and
     * how many points form the line.
     */
    public final static String AB_FILTER_GPS_USING_BTLOC_LINE_ANGLE = "LOC_LINE_ANGLE_CHANGED_MAX";
    public final static String AB_FILTER_GPS_USING_BTLOC_LINE_COUNT = "LOC_LINE_COUNT";
    /**
     * Tunnel GPS filter config: a satellite count threshold, an Snr value, a count of consecutive
     * tunnel readings and an on switch.
     */
    public final static String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES = "flpsdk_filter_tunnel_gps_without_satellites";
    public final static String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_NUM = "nSatNum";
    public final static String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_SNR = "Snr";
    public final static String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_CONTINUOUS_TUNNEL_NUM = "continuous_tunnel_nSatNum";
    public final static String AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_ENABLE = "enable";


    public final static String AB_FLP_APPLY_BLUETOOTH_ABSOLUTE_LOC = "apply_loc";
    /**
     * Experiment key whose "group" parameter takes one of the four values 0 to 3 defined below.
     */
    public final static String AB_FLP_SDK_WIFI_LOCATION_NAVIGATION_EXPERIMENT = "map_loc_duid_locsdk_loc_enhance_experiment";
    public final static String AB_FLP_SDK_WIFI_LOCATION_NAVIGATION_EXPERIMENT_PARAM_GROUP = "group";
    public final static int AB_FLP_SDK_WIFI_LOCATION_NAVIGATION_EXPERIMENT_PARAM_GROUP_0 = 0;
    public final static int AB_FLP_SDK_WIFI_LOCATION_NAVIGATION_EXPERIMENT_PARAM_GROUP_1 = 1;
    public final static int AB_FLP_SDK_WIFI_LOCATION_NAVIGATION_EXPERIMENT_PARAM_GROUP_2 = 2;
    public final static int AB_FLP_SDK_WIFI_LOCATION_NAVIGATION_EXPERIMENT_PARAM_GROUP_3 = 3;

}
