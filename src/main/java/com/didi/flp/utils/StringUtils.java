/*
 * Turns location data into compact strings for upload and logging. Numbers are formatted to a
 * fixed precision, strategy strings are joined with commas, and ExtendInfo protobuf messages are
 * built from InternalLocation fields plus optional GNSS, Bluetooth, Wi-Fi and VDR inputs, then
 * Base64-encoded. Each extend-string method creates a new builder, sets only the fields whose
 * guards hold, and serializes the message; fields never set stay at the builder's defaults. The
 * static mLogInterface is the only shared state: the three logging helpers forward to it when it
 * is set and always write to Android's log. Extend builders called with a fusionStatus other than
 * -1 log through force2Bamai.
 */
package com.didi.flp.utils;

import android.location.Location;
import android.util.Base64;
import android.util.Log;

import java.util.Locale;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.flp.gnss.GnssAssistManager;
import com.didi.flp.gnss.GnssShadeIdentifyResult;
import com.didi.flp.protobuff.ExtendInfo;
import com.didi.flp.protobuff.ExtraVdrPos;
import com.didi.flp.v2.LocUtils;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;

import logging.AppLogger;

/**
 * Only static members, so every caller shares the one mLogInterface below.
 */
public class StringUtils {

    /**
     * Receiver for toBamai, force2Bamai and logForUploadUGC; while it is null those helpers write
     * only to Android's log. It is public and static, so assigning it replaces the receiver for
     * every caller.
     */
    public static IBamaiLogInterface mLogInterface;

    /**
     * Builds the pattern "%.<num>f" and uses Locale.US so the decimal separator is always a dot
     * whatever the device locale, e.g. formatDouble(116.3974321, 5) gives "116.39743"; num is
     * expected to be zero or more.
     */
    public static String formatDouble(double value, int num) {
        String format = "%." + num + "f";
        return String.format(Locale.US, format, value);
    }

    /**
     * Same as formatDouble for floats, e.g. formatFloat(3.14159f, 2) gives "3.14".
     */
    public static String formatFloat(float value, int num) {
        String format = "%." + num + "f";
        return String.format(Locale.US, format, value);
    }

    /**
     * Produces comma-separated text rather than JSON: longitude and latitude to 5 decimals, then
     * speed and bearing to 2, then the raw timestamp, accuracy to 2, and isGpsBad as true or
     * false, e.g. "116.39743,39.90875,12.30,87.50,123456,5.00,false".
     */
    public static String genStrategyJsonFormat(InternalLocation internalLocation, String provider, boolean isGpsBad) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(formatDouble(internalLocation.getLongitude(), 5)).append(",").append(formatDouble(internalLocation.getLatitude(), 5)).append(",").append(formatFloat(internalLocation.getSpeed(), 2));
            sb.append(",").append(formatFloat(internalLocation.getBearing(), 2)).append(",");
            sb.append(internalLocation.getTimestamp()).append(",").append(formatFloat(internalLocation.getAccuracy(), 2)).append(",").append(isGpsBad);

            //getStaticStatus : 0，标识判定为行驶；1，标识判定为静止；-1 ，标识为数据无效，未参与判定。
            if (internalLocation.getVdrBearing() >= 0 || internalLocation.getStaticStatus() >= 0) {

                // Either VDR bearing or static status being non-negative appends all three
                // trailing fields with default toString, so a -1 in the other field still appears
                // in the output.
                sb.append(",").
                        append(internalLocation.getVdrBearing()).append(",").append(internalLocation.getVdrBearingConfidence());
                sb.append(",").
                        append(internalLocation.getStaticStatus());
            }
            return sb.toString();
        } catch (Throwable t) {
            // Any Throwable, including one from a null internalLocation, yields an empty string
            // instead of propagating, so callers must treat "" as no data.
            return "";
        }
    }

    /**
     * 生成extend信息数据格式
     *
     * @param fusionStatus 新融合定位状态，-1 表示不写入
     */
    public static String generateExtendString(com.didi.flp.v2.entity.InternalLocation internalLocation, int fusionStatus) {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();

        // Only scene source 2 with fusion allowed by ApolloProxy takes the GPS snapshot branch;
        // otherwise the vdr_or_bad chain below runs. A call therefore writes either the GPS block
        // or vdr_or_bad, never both.
        if (internalLocation.getSceneSource4Statistics() == 2 && ApolloProxy.getInstance().requestAllowFusion()) {

            Location locationGpsPos4Statistics = internalLocation.getNewestGpsPos4Statistics();
            // A time of zero or less writes nothing from this branch, and vdr_or_bad is not
            // written either because the else-if chain has already been decided.
            if (locationGpsPos4Statistics.getTime() > 0) {

                builder.gps_ts(locationGpsPos4Statistics.getTime());
                builder.longitude(locationGpsPos4Statistics.getLongitude());
                builder.latitude(locationGpsPos4Statistics.getLatitude());
                builder.altitude(locationGpsPos4Statistics.getAltitude());
                builder.speed(locationGpsPos4Statistics.getSpeed());
                builder.bearing(locationGpsPos4Statistics.getBearing());
                builder.accuracy(locationGpsPos4Statistics.getAccuracy());
                // is_fused is true only when the FLP statistics source is 3, 8, 13, 14, 15 or 16.
                builder.is_fused(internalLocation.getFlpSource4Statistics() == 3
                        || internalLocation.getFlpSource4Statistics() == 8
                        || internalLocation.getFlpSource4Statistics() == 13
                        || internalLocation.getFlpSource4Statistics() == 15
                        || internalLocation.getFlpSource4Statistics() == 16
                        || internalLocation.getFlpSource4Statistics() == 14);
            }

        } else if (internalLocation.getSource() == 4
                || internalLocation.getSource() == 7
                || internalLocation.getSource() == 5) {
            // Sources 4, 5 and 7 write 0, source 6 writes 2, and any other source leaves
            // vdr_or_bad unset unless the next case matches.
            builder.vdr_or_bad(0);
        } else if (internalLocation.getSource() == 6) {
            builder.vdr_or_bad(2);
        } else if ((internalLocation.getSource() == 1
                || internalLocation.getSource() == 12
                || internalLocation.getSource() == 11)
                && internalLocation.getSceneSource4Statistics() == 2) {
            // Scene source 2 with fusion allowed already took the first branch, so this case runs
            // only for sources 1, 11 or 12 when scene source is 2 and requestAllowFusion returned
            // false.
            builder.vdr_or_bad(1);
        }

        // Bearing and its confidence are written together and only for a non-negative bearing.
        if (internalLocation.getVdrBearing() >= 0) {
            builder.vdr_bearing(internalLocation.getVdrBearing()).
                    vdr_bearing_confidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0) {
            // Status -1 skips the field; status 1 writes true, and any other non-negative status
            // writes false.
            builder.is_static(internalLocation.getStaticStatus() == 1);
        }
        //正常情况下，VDR校验
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3) {
            // Recall states 0, 2 and 3 write the measured angle difference; every other state
            // writes the fixed value 361.
            builder.vdr_angle_change(internalLocation.getVdrAngleDiff());
        } else {
            builder.vdr_angle_change(361);
        }
        // Written on every call with no guard, unlike the fields above.
        builder.vdr_angle_change3(internalLocation.getVdrAngleDiffThree());


        // A null shade result leaves all five gnss_identify fields unset.
        GnssShadeIdentifyResult shadeIdentifyResult = GnssAssistManager.getInstance().shadeIdentify();

        if (shadeIdentifyResult != null) {
            builder.gnss_identify_base_direnction(shadeIdentifyResult.getBaseDirection());
            builder.gnss_identify_anticlockwise_shade_tag(shadeIdentifyResult.getAnticlockwiseShadeTag());
            builder.gnss_identify_clockwise_shade_tag(shadeIdentifyResult.getClockwiseShadeTag());
            builder.gnss_identify_anticlockwise_snr_avg(shadeIdentifyResult.getAnticlockwiseSnrAvg());
            builder.gnss_identify_clockwise_snr_avg(shadeIdentifyResult.getClockwiseSnrAvg());
        }

        // 新融合定位的状态
        if (fusionStatus != -1) {
            // -1 leaves fusion_status unset; any other value is written and also sent through
            // force2Bamai.
            builder.fusion_status(fusionStatus);
            force2Bamai("轨迹流上传新融合定位状态：fusionStatus=" + fusionStatus);
        }

        // NO_WRAP keeps the output on one line and URL_SAFE uses '-' and '_' in place of '+' and
        // '/'. Padding is kept because NO_PADDING is not set.
        return Base64.encodeToString(builder.build().toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Deprecated
    public static String generateExtendString(InternalLocation internalLocation, boolean isVdr, boolean isFused, boolean isFlp) {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();

        if (isFlp) {
            builder.gps_ts(internalLocation.getTimestamp());
            builder.longitude(internalLocation.getLongitude());
            builder.latitude(internalLocation.getLatitude());
            builder.altitude(internalLocation.getAltitude());
            builder.speed(internalLocation.getSpeed());
            builder.bearing(internalLocation.getBearing());
            builder.accuracy(internalLocation.getAccuracy());
            builder.is_fused(isFused);
        } else {
            // Provider 2 writes 0, provider 4 writes 2, and provider 1 writes 1 only when isVdr is
            // set; other providers leave the field unset.
            if (internalLocation.getProvider() == 2) {
                builder.vdr_or_bad(0);
            } else if (internalLocation.getProvider() == 4) {
                builder.vdr_or_bad(2);
            } else if (internalLocation.getProvider() == 1 && isVdr) {
                builder.vdr_or_bad(1);
            }
        }

        if (internalLocation.getVdrBearing() >= 0) {
            builder.vdr_bearing(internalLocation.getVdrBearing()).
                    vdr_bearing_confidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0) {
            builder.is_static(internalLocation.getStaticStatus() == 1);
        }
        //正常情况下，VDR校验
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3) {
            builder.vdr_angle_change(internalLocation.getVdrAngleDiff());
        } else {
            builder.vdr_angle_change(361);
        }

        builder.vdr_angle_change3(internalLocation.getVdrAngleDiffThree());


        // Same encoding as the non-deprecated variant, so decoders read both outputs alike.
        return Base64.encodeToString(builder.build().toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Writes VDR, slope and statistics fields plus a tunnel flag. Each nullable argument
     * (systemLocation, didiVDRLocation, wifiLocation) only adds its own block when present, so
     * passing null simply leaves that block out.
     */
    public static String generateSimplifiedExtendString(com.didi.flp.v2.entity.InternalLocation internalLocation, int inNavSlope, int isCloseToNotGps,
            Location systemLocation, float hdop, DidiVDRLocation didiVDRLocation, int satelliteNumber, int fusionStatus, DidiWifiLocation wifiLocation) {

        ExtendInfo.Builder builder = new ExtendInfo.Builder();
        if (internalLocation.getVdrBearing() >= 0) {
            builder.vdr_bearing(internalLocation.getVdrBearing()).
                    vdr_bearing_confidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0) {
            builder.is_static(internalLocation.getStaticStatus() == 1);
        }
        //正常情况下，VDR校验
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3) {
            builder.vdr_angle_change(internalLocation.getVdrAngleDiff());
        } else {
            builder.vdr_angle_change(361);
        }
        // Unlike generateExtendString, there is no case that writes vdr_or_bad 1 here.
        if (internalLocation.getSource() == 4
                || internalLocation.getSource() == 7
                || internalLocation.getSource() == 5) {
            builder.vdr_or_bad(0);
        } else if (internalLocation.getSource() == 6) {
            builder.vdr_or_bad(2);
        }

        // Any value other than 1 omits nav_slope_status and all three elevation fields together.
        if (inNavSlope == 1) {
            //这一帧VDR给出了坡度运动轨迹
            builder.nav_slope_status(inNavSlope);
            builder.vdr_elevated_stauts(internalLocation.getIsElevated());
            builder.vdr_elevated_confidence(internalLocation.getEleConfidence());
            builder.vdr_relative_altitude(internalLocation.getRelativeAltitude());
        }
        // This set adds source 2 to the sources that mark is_fused above. Only longitude,
        // latitude, accuracy and bearing are taken from the GPS snapshot; its time is not.
        if (internalLocation.getFlpSource4Statistics() == 3
            || internalLocation.getFlpSource4Statistics() == 2
                || internalLocation.getFlpSource4Statistics() == 8
                || internalLocation.getFlpSource4Statistics() == 16
                || internalLocation.getFlpSource4Statistics() == 15
                || internalLocation.getFlpSource4Statistics() == 14
                || internalLocation.getFlpSource4Statistics() == 13) {
            builder.longitude(internalLocation.getNewestGpsPos4Statistics().getLongitude());
            builder.latitude(internalLocation.getNewestGpsPos4Statistics().getLatitude());
            builder.accuracy(internalLocation.getNewestGpsPos4Statistics().getAccuracy());
            builder.bearing(internalLocation.getNewestGpsPos4Statistics().getBearing());
        }
        // Uses the same source set, 4, 5 and 7, that writes vdr_or_bad 0 above.
        if (internalLocation.getSource() == 4
                || internalLocation.getSource() == 7
                || internalLocation.getSource() == 5) {
            builder.confidence_4use(internalLocation.getVdrAllSceneConfidence4Use());
        }

        // The three statistics sources and the tunnel flag are written on every call.
        builder.vdr_source_4_statistics(internalLocation.getVdrSource4Statistics());

        builder.flp_source_4_statistics(internalLocation.getFlpSource4Statistics());

        builder.scene_source_4_statistics(internalLocation.getSceneSource4Statistics());

        builder.tunnel_flag(isCloseToNotGps);

        // 蓝牙信息
        if (systemLocation != null && LocUtils.isBluetoothLocation(systemLocation)) {
            double lng = systemLocation.getLongitude();
            double lat = systemLocation.getLatitude();
            float speed = systemLocation.getSpeed();
            float bearing = systemLocation.getBearing();
            float acc = systemLocation.getAccuracy();
            // The source number comes from LocUtils rather than from a Location field; the time is
            // the system location's own fix time.
            int sou = LocUtils.getBluetoothLocationSource(systemLocation);
            long time = systemLocation.getTime();
            // 蓝牙字段
            builder.bluetooth_longitude(lng);
            builder.bluetooth_latitude(lat);
            builder.bluetooth_speed(speed);
            builder.bluetooth_bearing(bearing);
            builder.bluetooth_accuracy(acc);
            builder.bluetooth_source(sou);
            builder.bluetooth_time_2_mobile(time);
        }

        // EKF 经纬度，仅在经纬度均为正时写入
        if (didiVDRLocation != null) {
            // Both the argument and its extraVdrPos must be non-null; pos[0] is written as
            // longitude and pos[1] as latitude.
            DidiVDRLocation extraVdrPos = didiVDRLocation.extraVdrPos;
            if (extraVdrPos != null) {
                double[] pos = extraVdrPos.pos;
                // Both coordinates must be strictly positive, e.g. {116.4, 39.9} is written but a
                // 0 or a negative in either is skipped. hdop and satelliteNumber are written only
                // inside this guard.
                if (pos[0] > 0 && pos[1] > 0) {
                    builder.ekf_latitude(pos[1]);
                    builder.ekf_longitude(extraVdrPos.pos[0]);
                    builder.ekf_gps_accuracy(extraVdrPos.ekfGpsAccuracy);

                    builder.hdop(hdop);
                    builder.fix_satellite_number(satelliteNumber);
                }
            }
        }

        // 新融合定位的状态
        if (fusionStatus != -1) {
            // Same rule as in generateExtendString, with a different log text.
            builder.fusion_status(fusionStatus);
            force2Bamai("计费流上传新融合定位状态：fusionStatus=" + fusionStatus);
        }

        // wifi信息
        if (wifiLocation != null) {
            // Public builder fields are assigned directly instead of through setters; the whole
            // Wi-Fi object is also logged at debug level through its toString.
            builder.wifi_accuracy = wifiLocation.getAccuracy();
            builder.wifi_bearing = wifiLocation.getBearing();
            builder.wifi_speed = wifiLocation.getSpeed();
            builder.wifi_longitude = wifiLocation.getLon();
            builder.wifi_latitude = wifiLocation.getLat();
            builder.wifi_ts = wifiLocation.getTime();
            builder.wifi_src = wifiLocation.getSrc();
            builder.wifi_re_type = wifiLocation.getRetType();
            builder.wifi_confidence = wifiLocation.getConfidence();
            AppLogger.instance.AppLogD("generateSimplifiedExtendString didiWifiLocation => " + wifiLocation.toString());
        }

        // gnss 协助位置信息
        if (internalLocation.getGnssTsMs() > -1) {
            // Any timestamp of 0 or more writes all four GNSS fields and logs them; -1 or lower
            // leaves them unset.
            builder.gnss_ts_ms = internalLocation.getGnssTsMs();
            builder.gnss_lon = internalLocation.getGnssLon();
            builder.gnss_lat = internalLocation.getGnssLat();
            builder.gnss_acc = internalLocation.getGnssAcc();
            AppLogger.instance.AppLogD("generateSimplifiedExtendString gnss => "+
                    internalLocation.getGnssTsMs()+","+internalLocation.getGnssLon()+","+internalLocation.getGnssLat() + ","+internalLocation.getGnssAcc());
        }

        return Base64.encodeToString(builder.build().toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }


    @Deprecated
    public static String generateSimplifiedExtendString(InternalLocation internalLocation, boolean appendLocation, int inNavSlope) {

        ExtendInfo.Builder builder = new ExtendInfo.Builder();
        if (internalLocation.getVdrBearing() >= 0) {
            builder.vdr_bearing(internalLocation.getVdrBearing()).
                    vdr_bearing_confidence(internalLocation.getVdrBearingConfidence());
        }
        if (internalLocation.getStaticStatus() >= 0) {
            builder.is_static(internalLocation.getStaticStatus() == 1);
        }
        //正常情况下，VDR校验
        if (internalLocation.getVdrRecallState() == 0
                || internalLocation.getVdrRecallState() == 2
                || internalLocation.getVdrRecallState() == 3) {
            builder.vdr_angle_change(internalLocation.getVdrAngleDiff());
        } else {
            builder.vdr_angle_change(361);
        }
        if (internalLocation.getProvider() == 2) {
            // Provider 2 writes 0 and provider 4 writes 2; there is no isVdr case in this variant.
            builder.vdr_or_bad(0);
        } else if (internalLocation.getProvider() == 4) {
            builder.vdr_or_bad(2);
        }
        if (inNavSlope == 1) {
            //这一帧VDR给出了坡度运动轨迹
            builder.nav_slope_status(inNavSlope);
            builder.vdr_elevated_stauts(internalLocation.getIsElevated());
            builder.vdr_elevated_confidence(internalLocation.getEleConfidence());
            builder.vdr_relative_altitude(internalLocation.getRelativeAltitude());
        }
        if (appendLocation) {
            builder.longitude(internalLocation.getLongitude());
            builder.latitude(internalLocation.getLatitude());
            builder.accuracy(internalLocation.getAccuracy());
            builder.bearing(internalLocation.getBearing());
        }
        if (internalLocation.getProvider() == 2) {
            // Only provider 2 carries confidence_4use here.
            builder.confidence_4use(internalLocation.getVdrAllSceneConfidence4Use());
        }

        if (internalLocation.getProvider() == 1) {

            DidiVDRLocation didiVDRLocation = internalLocation.getExtraVdrPos();

            if (didiVDRLocation != null) {
                ExtraVdrPos.Builder extraVdrPos = new ExtraVdrPos.Builder();
                // Reads pos[0..2], a[0] and posa[0], so pos needs at least three entries and a and
                // posa at least one each.
                extraVdrPos.longitude(didiVDRLocation.pos[0]);
                extraVdrPos.latitude(didiVDRLocation.pos[1]);
                //海拔
                extraVdrPos.altitude(didiVDRLocation.pos[2]);
                //速度
                extraVdrPos.speed(didiVDRLocation.s);
                //航向
                extraVdrPos.bearing(didiVDRLocation.a[0]);
                extraVdrPos.accuracy(didiVDRLocation.posa[0]);
                //时间戳
                extraVdrPos.time(didiVDRLocation.ts);

                extraVdrPos.confidence_4use(didiVDRLocation.confidence4Use);

                // The nested message is built first and then attached as a single field.
                builder.extra_vdr(extraVdrPos.build());
            }
        }

        // Written on every call, whatever the provider.
        builder.source_4_statistics(internalLocation.getSource4Statistics());

        return Base64.encodeToString(builder.build().toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * The prefix is "nogps" for provider "vdr" or "inertial", "bad" for "gps" when isGpsBad is
     * set, and empty otherwise; the VDR triple follows, e.g.
     * "bad,<bearing>,<confidence>,<status>".
     */
    public static String getStrategyJsonFormat(InternalLocation internalLocation, String provider, boolean isGpsBad) {
        try {
            StringBuilder sb = new StringBuilder();
            // A null provider throws here; the catch below turns that into "".
            if (provider.equals("vdr") || provider.equals("inertial")) {
                sb.append("nogps");
            } else if (provider.equals("gps")) {
                if (isGpsBad) {
                    sb.append("bad");
                }
            }

            if (internalLocation.getVdrBearing() >= 0 || internalLocation.getStaticStatus() >= 0) {
                // A comma is added only after a non-empty prefix, so the output never starts with
                // a comma.
                if (!sb.toString().equals("")) {
                    sb.append(",");
                }
                sb.append(internalLocation.getVdrBearing()).append(",").append(internalLocation.getVdrBearingConfidence());
                sb.append(",").append(internalLocation.getStaticStatus());
            }
            return sb.toString();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 写入日志并转发至 mLogInterface
     *
     * @param msg log内容
     */
    public static void toBamai(String msg) {
        // Forwards through log when a receiver is set; Log.i runs in every case under the same tag
        // as the other two helpers.
        if (mLogInterface != null) {
            mLogInterface.log(msg);
        }
        Log.i("FLP-Internal-Test", msg);
    }

    /**
     * 写入日志并强制转发至 mLogInterface
     *
     * @param msg log内容
     */
    public static void force2Bamai(String msg) {
        if (mLogInterface != null) {
            // Same as toBamai but calls forceLog on the receiver.
            mLogInterface.forceLog(msg);
        }
        Log.i("FLP-Internal-Test", msg);
    }

    /**
     * ugc上传埋点，转发至 mLogInterface
     *
     * @param msg log内容
     */
    public static void logForUploadUGC(String msg) {
        if (mLogInterface != null) {
            // Same pattern, forwarding to logForUploadUGC on the receiver.
            mLogInterface.logForUploadUGC(msg);
        }
        Log.i("FLP-Internal-Test", msg);
    }
}
