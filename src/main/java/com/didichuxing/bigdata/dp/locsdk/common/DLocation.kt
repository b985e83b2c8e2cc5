/*
 * Holds one location fix as plain fields, built either field by field or from an Android Location.
 * It also keeps two side channels: a Bundle of extras and a map of typed DLocationExtra objects
 * keyed by their runtime class name. Callers attach objects with putDLocationExtra and read them
 * back with either form of getDLocationExtra. Each class holds at most one entry.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.SystemClock

import androidx.annotation.Keep

/**
 * As a data class, equals, hashCode, copy and toString cover only the constructor fields;
 * extraInfo, localTime and the extra map are left out, so a copy starts with a fresh Bundle and an
 * empty map.
 */
@Keep
data class DLocation(
    var longitude: Double,
    var latitude: Double,
    var accuracy: Float = 0.0f,
    var time: Long = 0L,
    var altitude: Double = 0.0,
    var bearing: Float = 0.0f,
    var speed: Float = 0.0f,
    var elapsedRealtimeMs: Long = SystemClock.elapsedRealtime(),
    var verticalAccuracy: Float = 0.0f,
    var isMockGps: Boolean = false,
    var provider: String = "",
    var source: String = ""
) {

    /* ----------------- 基础定位信息 ------------------*/

    /**
     * 额外的信息
     */
    var extraInfo: Bundle? = Bundle()
    /**
     * 本地的系统时间
     */
    var localTime: Long = System.currentTimeMillis()

    /* ------------------- 扩展信息 ------------------*/

    val dLocationExtraMap: MutableMap<String, DLocationExtra> by lazy {
        mutableMapOf<String, DLocationExtra>()
    }

    /**
     * elapsedRealtimeMs and localTime record the moment of conversion, not the time of the fix,
     * and isMockGps is always false on this path.
     */
    constructor(
        location: Location
    ) : this(
        longitude = location.getLongitude(),
        latitude = location.getLatitude(),
        accuracy = location.getAccuracy(),
        time = location.time,
        altitude = location.altitude,
        bearing = location.bearing,
        speed = location.speed,
        isMockGps = false,
        provider = location.provider,
        verticalAccuracy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && location.hasVerticalAccuracy()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ) {
            location.verticalAccuracyMeters
        } else {
            // Zero means no vertical accuracy is known, either below API 26 or because the fix
            // carries none.
            0.0f
        },
        source = location.provider,
    ) {
        // Cloning the extras means that later changes to this Bundle do not touch the source
        // Location's Bundle.
        this.extraInfo = if (location.extras != null) location.extras.clone() as Bundle else Bundle()
    }

    /**
     * 获取额外的扩展信息
     */
    inline fun <reified T : DLocationExtra> getDLocationExtra(): T? {
        val dLocationExtra = dLocationExtraMap[T::class.java.name]
        if (dLocationExtra is T) {
            return dLocationExtra
        }
        return null
    }

    /**
     * 获取扩展扩展信息
     */
    fun <T : DLocationExtra> getDLocationExtra(clazz: Class<T>): T? {
        val dLocationExtra = dLocationExtraMap[clazz.name]
        if (null != dLocationExtra && clazz.isInstance(dLocationExtra)) {
            return clazz.cast(dLocationExtra)
        }
        return null
    }

    /**
     * 写入扩展信息
     */
    fun putDLocationExtra(dLocationExtra: DLocationExtra?) {
        dLocationExtra?.let {
            // The key is the runtime class, so a later object of the same class replaces the
            // earlier one, and a subclass instance is found only by asking for that exact
            // subclass.
            dLocationExtraMap[it::class.java.name] = it
        }
    }

}
