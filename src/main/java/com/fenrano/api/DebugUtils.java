/*
 * Reports whether the app's ApplicationInfo flags include FLAG_DEBUGGABLE by masking the flags
 * with that bit.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public abstract class DebugUtils {
    
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & 
                ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    
    private DebugUtils() {
    }
}
