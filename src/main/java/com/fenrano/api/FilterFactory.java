package com.fenrano.api;

import android.content.Context;
import android.location.Location;

/**
 * The filter GPS fixes pass before GpsManager hands them on: it drops invalid fixes and fixes
 * without accuracy.
 */
class FilterFactory {

    static Transformer2<Location> create(Context context) {
        return new Transformer2<Location>() {
            @Override
            public Location transform(Location location) {
                return LocationUtils.isValidLocation(location) && location.hasAccuracy() ? location : null;
            }
        };
    }
}
