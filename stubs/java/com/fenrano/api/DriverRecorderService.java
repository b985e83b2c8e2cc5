/*
 * Stand-in for the driver app's recorder service interface (outside code that can't be had
 * here); ComponentLoader finds an implementation, if one is registered.
 */
package com.fenrano.api;

import android.content.Context;

public interface DriverRecorderService {

    boolean shouldUseDriverRecorderService(Context context);
}
