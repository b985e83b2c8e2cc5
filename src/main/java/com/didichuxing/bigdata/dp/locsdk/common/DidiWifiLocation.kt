/*
 * Immutable record of one location fix: time, source, result type, coordinates, accuracy,
 * confidence, speed and bearing.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

@Keep
data class DidiWifiLocation(
    val time: Long,
    val src: String,
    val retType: Int,
    val lon: Double,
    val lat: Double,
    val accuracy: Double,
    val confidence: Double,
    val speed: Double,
    val bearing: Double
)
