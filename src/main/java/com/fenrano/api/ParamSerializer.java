package com.fenrano.api;

import java.util.Map;
import java.util.TreeMap;

/**
 * The text that DeviceInfo signs: the params in key order as "k=v" joined by '&' (null values
 * left out), so the signature does not depend on the order they were put in; with a key, the
 * key closes the text as "&key=<key>".
 */
public class ParamSerializer {

    public static String serialize(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : new TreeMap<>(params).entrySet()) {
                if (param.getValue() != null) {
                    text.append(text.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
                }
            }
        }
        return text.toString();
    }

    public static String serializeWithKey(Map<String, Object> params, String key) {
        String text = serialize(params);
        return text + (text.isEmpty() ? "" : "&") + "key=" + key;
    }
}
