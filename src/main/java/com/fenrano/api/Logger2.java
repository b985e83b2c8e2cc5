/*
 * Logging contract: debug messages carry a parameter map, and errors carry a throwable.
 */
package com.fenrano.api;

import java.util.Map;

public interface Logger2 {
    void debug(String debug, Map<String,Object> params);
    void error(String error, Throwable throwable);
}
