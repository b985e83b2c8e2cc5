/*
 * Receives a BusinessInfo fix or an NlpParams value, each with a long mode.
 */
package com.fenrano.api;

public interface LocationCallback2 {

    void onLocation(BusinessInfo locationFix, long nMode);
    void onLocationBatch(NlpParams error, long nMode);

}
