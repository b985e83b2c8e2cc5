package com.didi.flp;

import com.didi.flp.data_structure.FLPLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;

/**
 * Location Callback Interface
 */
public interface FLPLocationListener  {
    /**
     * Location change callback
     * @param loc FLP location info
     */
    void onLocationChanged(FLPLocation loc);

    /**
     * Location error callback
     * @param status error code
     */
    void onLocationError(int status);

    /**
     * nlp wifi location callback
     * @param loc wifi原始定位结果
     */
    default void onDidiWifiLocationChanged(DidiWifiLocation loc){}
}
