/*
 * ExperimentParams that ignores its arguments: every getter, getOr included, returns null or zero
 * instead of the given default, and toJson returns null.
 */
package com.fenrano.api;

import org.json.JSONObject;

public class EmptyParams implements ExperimentParams {

    @Override
    public String getStringOr(String key, String defaultValue) {
        return null;
    }

    @Override
    public double getDoubleOr(String key, Double defaultValue) {
        return 0;
    }

    @Override
    public int getIntOr(String key, Integer defaultValue) {
        return 0;
    }

    @Override
    public <T> T getOr(String key, T defaultValue) {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
