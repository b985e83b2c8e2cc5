package com.didi.flp.data_structure;

import androidx.annotation.Keep;

/**
 * A shape point of a road link in integer Mercator units, as the natives return it.
 */
@Keep
public class LinkGeoPoint {
    public int lon;
    public int lat;
}
