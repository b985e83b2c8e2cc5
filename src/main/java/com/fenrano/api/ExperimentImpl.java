/*
 * Plain value object for one experiment, made of a name, an allow flag and its parameters, and
 * serialised by toJson.
 */
package com.fenrano.api;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实验信息
 */
public class ExperimentImpl implements Experiment {

    public String mName = "";
    public boolean allow = false;
    public ExperimentParams params = null;

    public ExperimentImpl() {
    }

    /**
     * The given map is wrapped in a MapParams keyed by the experiment name, so even a null map
     * yields non-null params.
     */
    public ExperimentImpl(String name, boolean allow, Map<String, Object> params) {
        mName = name;
        this.allow = allow;
        this.params = new MapParams(name, params);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean isAllowed() {
        return allow;
    }

    @Override
    public ExperimentParams getParams() {
        // Reached only after the no-argument constructor or a direct field write; callers always
        // receive a params object.
        if (params == null) {
            return new MapParams("", null);
        }
        return params;
    }

    /**
     * 获取实验最低版本号
     */
    @Override
    public Integer getMinVersion() {
        return 0;
    }

    /**
     * 获取实验最高版本号
     */
    @Override
    public Integer getMaxVersion() {
        return 0;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mName);
            jsonObject.put("allow", allow);
            JsonConvertible convertible = params;
            if (null == convertible) {
                convertible =  new MapParams("", null);
            }
            jsonObject.put("experiment", convertible.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

 }
