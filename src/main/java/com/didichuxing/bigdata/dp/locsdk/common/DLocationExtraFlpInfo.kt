/*
 * Carries FLP-related extras for one DLocation, such as slope and elevation state, relative
 * altitude, statistics tags, a tunnel flag and longitudinal error. A value of -1, or
 * SCENE_SOURCE_INVALID, marks a field that has not been set. It is stored with
 * DLocation.putDLocationExtra under its class name and read back by that class.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import android.location.Location

import androidx.annotation.Keep

/**
 * Only the constructor fields take part in equals, hashCode and copy; newestGpsPos4Statistics does
 * not.
 */
@Keep
data class DLocationExtraFlpInfo(
    /**
     * 绝对经纬度高程的坡度状态
     * 0为平路 1 为上坡 2为下坡 -1 为异常状态
     */
    var slopeStatus: Int = -1,
    /**
     * 标定后的Altitude是否可信
     */
    var isElevated: Int = -1,
    /**
     * 标定后的Altitude置信度
     */
    var eleConfidence: Float = -1.0f,

    /**
     * 相对高程
     */
    var relativeAltitude: Float = -1.0f,

    /**
     * 场景信息，辅助统计用
     */
    var sceneSource4Statistics: Int = SCENE_SOURCE_INVALID,
    /**
     * flp状态信息，辅助统计用
     */
    var flpSource4Statistics: Int = -1,
    var flpStrategyVersion: Int = -1,
    var tunnelFlag: Int = -1,

    /**
     * 纵向误差
     */
    var longitudinalError: Float = -1.0f,
    var isNotYaw: Boolean = false
) : DLocationExtra {

    /**
     * 记录filter计算时query到的最新gps点，辅助统计用
     */
    var newestGpsPos4Statistics: Location? = null

    /**
     * Prints values by position with no field names, so reading a log line depends on this order.
     */
    override fun toString(): String {
        return "FlpInfo($slopeStatus,$isElevated,$eleConfidence,$relativeAltitude,$sceneSource4Statistics," +
            "$flpSource4Statistics,$flpStrategyVersion,$tunnelFlag,$newestGpsPos4Statistics)"
    }

    companion object {
        /**
         * Codes for sceneSource4Statistics; 0 is also that field's default.
         */
        const val SCENE_SOURCE_INVALID: Int = 0
        const val SCENE_SOURCE_GOODGPS: Int = 1
        const val SCENE_SOURCE_BADGPS: Int = 2
        const val SCENE_SOURCE_NOGPS_TUNNEL: Int = 3
        const val SCENE_SOURCE_NOGPS_NOTUNNEL: Int = 4

        /**
         * Source name strings, each with the prefix "flp-".
         */
        const val FLP_SOURCE_INVALID: String = "flp-unknown"
        const val FLP_SOURCE_FLP: String = "flp-flp"
        const val FLP_SOURCE_GPS: String = "flp-gps"
        const val FLP_SOURCE_VDR: String = "flp-vdr"
        const val FLP_SOURCE_RTK: String = "flp-rtk"
        const val FLP_SOURCE_LANE: String = "flp-lane"
        const val FLP_SOURCE_INERTIAL: String = "flp-inertial"

        /**
         * These names join two of the plain source names above, such as bluetooth with flp or gps.
         */
        const val FLP_SOURCE_FLP_BLUETOOTH_FLP: String = "flp-bluetooth-flp"
        const val FLP_SOURCE_FLP_BLUETOOTH_GPS: String = "flp-bluetooth-gps"
        const val FLP_SOURCE_LANE_RTK: String = "flp-lane-rtk"
    }
}
