/*
 * Reports whether debug logging is on by asking ApiFacade whether its named experiment is allowed.
 */
package com.fenrano.api;

public class DebugLogSwitch {
    private static final String DEBUG_LOG_KEY = "map_biz_interface_debug_log";

    public static boolean isDebugLogEnabled() {
        return ApiFacade.getExperiment(DEBUG_LOG_KEY).isAllowed();
    }
}
