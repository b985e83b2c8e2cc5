/*
 * Supplies the query parameters that HttpModel appends to a URL as key=value pairs.
 */
package com.fenrano.api;

import java.util.HashMap;

public interface ParamMapProvider {

    HashMap<String, Object> getParamMap();

}
