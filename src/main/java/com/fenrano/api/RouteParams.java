/*
 * Exposes a route's parameter map, its parameter names and its path segments.
 */
package com.fenrano.api;

import java.util.List;
import java.util.Map;

public interface RouteParams {

    Map<String, String> getParams();

    List<String> getParamNames();

    List<String> getPath();

}
