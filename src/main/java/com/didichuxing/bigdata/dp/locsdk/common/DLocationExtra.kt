package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

/**
 * Marker type of the extra blocks a DLocation carries, keyed by their class name.
 */
@Keep
interface DLocationExtra
