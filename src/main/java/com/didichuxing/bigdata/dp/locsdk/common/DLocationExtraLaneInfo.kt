/*
 * Holds lane-level positioning data that rides on a location as a DLocationExtra. Unset numeric
 * fields default to -1, flags default to false, and onRoute defaults to true. Only constructor
 * properties take part in the data-class equals, hashCode and copy.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

/**
 * 感知车道信息数据结构
 */
@Keep
data class DLocationExtraLaneInfo(
        var laneNum: Int = -1,
        var laneNo: Int = -1,
        var laneGroupId: Long = -1L,
        var laneGroupIndex: Int = -1,
        var virtualCenterAngle: Float = -1.0F, //虚拟中心点的角度

        var localCameraTimeNs: Long = -1L,

        var uniqueId: Int = -1,

        var laneLocConfidence: Double = -1.0,

        val isLaneLocation: Boolean = false,    //是否是车道定位

        val junctionEndFlag: Boolean = false,

        var longitudinalErrorStillnessFlag: Boolean = false,

        var onRoute: Boolean = true,

        var laneGroupType: Int = -1,
        var laneGroupIdOutPutNav: Long = -1L,
        var laneVirtualGroup: Int = -1,
        var originalLaneGroupId: Long = -1L,
) : DLocationExtra {

    /**
     * Declared in the body, so it is outside equals, hashCode, copy and toString, and a copy()
     * starts with null here.
     */
    var lastPerceptionLanesJsonDataCompressString: String? = null  // 感知车道的压缩结构
    var lastPerceptionLanesByteArray: ByteArray? = null


    /**
     * Prints the 16 constructor values in order without names, so defaults give
     * "LaneInfo(-1,-1,-1,-1,-1.0,...".
     */
    override fun toString(): String {
        return "LaneInfo($laneNum,$laneNo,$laneGroupId,$laneGroupIndex,$virtualCenterAngle,$localCameraTimeNs,$uniqueId,$laneLocConfidence,$isLaneLocation,$junctionEndFlag,$longitudinalErrorStillnessFlag,$onRoute,$laneGroupType,$laneGroupIdOutPutNav,$laneVirtualGroup,$originalLaneGroupId)"
    }
}
