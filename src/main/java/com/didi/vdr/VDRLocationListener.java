/*
 * Callback contract receiving VDR location updates and integer status changes.
 */
package com.didi.vdr;

import com.didi.vdr.entity.DidiVDRLocation;

public interface VDRLocationListener {

    void onLocationChanged(DidiVDRLocation location);

    void onVDRStatusChanged(int status);
}
