package com.didi.vdr.entity;

import androidx.annotation.Keep;

/**
 * A tunnel geometry point, handed to the natives as an array.
 */
@Keep
public class GeoPoint {
}
