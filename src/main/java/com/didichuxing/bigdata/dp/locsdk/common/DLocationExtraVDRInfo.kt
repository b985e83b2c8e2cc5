/*
 * Holds one vehicle-dead-reckoning location sample with its confidences, source codes and the
 * paired GNSS fix, as a DLocationExtra. Most fields default to -1 as an unset marker, but several
 * use other defaults (timestampMs 1, vdrAngleDiffThree 361, vdrAllSceneConfidence4Use 1).
 * lowConfidenceStatus has no default, so every caller must pass it. Only timestampMs and
 * vdrBearing are var; changing either alters the generated equals and hashCode.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

/**
 * Keeps the class and its members from being removed or renamed by code shrinking.
 */
@Keep
data class DLocationExtraVDRInfo(
    var timestampMs: Long = 1, val longitude: Double = -1.0,
    val latitude: Double = -1.0, val altitude: Double = -1.0,
    val horizontalAccuracy: Float = -1f, val verticalAccuracy: Float = -1f,
    val speed: Float = -1f, val speedConfidence: Float = -1f,
    val pitch: Float = -1f, val pitchConfidence: Float = -1f,
    val roll: Float = -1f, val rollConfidence: Float = -1f,
    var vdrBearing: Float = -1f, val vdrBearingConfidence: Float = -1f,
    val staticStatus: Int = -1,
    val vdrAngleDiff: Float = -1f,
    val vdrRecallState: Int = -1,
    val vdrBearingSrc: Int = 0,
    val vdrAngleDiffThree: Float = 361f,
    val vdrAllSceneConfidence4Use: Int = 1,
    val vdrSource4Statistics: Int = 0,
    val hdop: Float = -1f,
    val fixSatelliteNumber: Int = -1,
    val gpsSignalLevel: Int = -1,
    val horizontalSrc: Int = -1, val verticalSrc: Int = -1,
    val pitchSrc: Int = -1, val rollSrc: Int = -1, val speedSrc: Int = -1,
    val timeGap: Long = -1,
    val tsElapsedRealtime: Long = -1,
    val vdrErrorCode:Int = -1,
    val eskfSrc: Int = 0,
    val fusionStatus: Int = -1,
    val slopeStatus: Int = -1,
    val gnssTsMs: Long = -1,
    val gnssLon: Double = -1.0,
    val gnssLat: Double = -1.0,
    val gnssAcc: Double = -1.0,
    val lowConfidenceStatus : Int

) : DLocationExtra {

    // Compact comma-separated form.
    override fun toString(): String {
        // Prints all 40 values by position, without names, in constructor order, so reordering
        // fields changes what a reader of this string sees. For example, defaults with
        // lowConfidenceStatus 0 begin "VDRInfo(1,-1.0,-1.0,".
        return "VDRInfo($timestampMs,$longitude,$latitude,$altitude,$horizontalAccuracy,$verticalAccuracy," +
            "$speed,$speedConfidence,$pitch,$pitchConfidence,$roll,$rollConfidence,$vdrBearing," +
            "$vdrBearingConfidence,$staticStatus,$vdrAngleDiff,$vdrRecallState,$vdrBearingSrc," +
            "$vdrAngleDiffThree,$vdrAllSceneConfidence4Use,$vdrSource4Statistics,$hdop," +
            "$fixSatelliteNumber,$gpsSignalLevel,$horizontalSrc,$verticalSrc,$pitchSrc,$rollSrc,$speedSrc," +
            "$timeGap,$tsElapsedRealtime,$vdrErrorCode,$eskfSrc,$fusionStatus,$slopeStatus,$gnssTsMs," +
            "$gnssLon,$gnssLat,$gnssAcc,$lowConfidenceStatus)"
    }
}
