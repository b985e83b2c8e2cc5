/*
 * Produces a signature string from a map of string parameters.
 */
package com.fenrano.api;

import java.util.Map;

public interface ParamSigner {
    String sign(Map<String, String> normalParams);
}
