/*
 * A singleton factory that logs the requested coordinate type, writing wgs84 for 0 and gcj02 for
 * any other value. It returns a new WifiNavLocationProvider whatever the type.
 */
package com.fenrano.api;

import android.content.Context;

public class LocationStrategyFactory {

    private LocationStrategyFactory() {
    }

    public static class StrategyFactoryHolder {
        public static LocationStrategyFactory INSTANCE = new LocationStrategyFactory();

        private StrategyFactoryHolder() {
        }
    }

    public static LocationStrategyFactory getInstance() {
        return StrategyFactoryHolder.INSTANCE;
    }

    public LocationProvider createStrategy(Context context, int coordType) {
        String sTmp = "create location strategy loc type :";
        if (coordType == 0){
            LocLog.forceLogBamai(sTmp + "wgs84");
        }else {
            LocLog.forceLogBamai(sTmp + "gcj02");
        }

        return new WifiNavLocationProvider(context);
    }

}
