/*
 * Common toJson contract shared by experiments and their parameters.
 */
package com.fenrano.api;

import org.json.JSONObject;

/**
 * json转换接口
 */
public interface JsonConvertible {
    JSONObject toJson();
}
