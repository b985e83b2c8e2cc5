/*
 * Carries vehicle OBD readings on a location; speed and gear default to -1, steering to 0.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

/**
 * OBD 信息
 */
@Keep
data class DLocationExtraOBDInfo(
        var carRealSpeed: Float = -1F,
        var carSteeringAngle: Float = 0F,
        var carSteeringAngleSpeed: Int = 0,
        var carVehicleGear: Int = -1
) : DLocationExtra {

    /**
     * Prints values positionally, so defaults give "OBDInfo(-1.0,0.0,0,-1)".
     */
    override fun toString(): String =
            "OBDInfo($carRealSpeed,$carSteeringAngle,$carSteeringAngleSpeed,$carVehicleGear)"
}
