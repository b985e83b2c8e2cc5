/*
 * Reports whether a screen reader setup is active. It returns true only when at least one enabled
 * accessibility service gives spoken feedback and touch exploration is also on.
 */
package com.fenrano.api;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtil {

    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager am
                = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return !am.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty()
                && am.isTouchExplorationEnabled();
    }
}
