/*
 * Reads typed experiment parameters from a map of name to value, returning the caller's default
 * when the map, the entry or a conversion fails. The numeric getters go through getParamValue,
 * which turns any stored value into its string form before parsing. getOr works on the raw object
 * and its class instead. toJson writes the experiment key and every parameter into a JSON object.
 */
package com.fenrano.api;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapParams implements ExperimentParams {

    public String key = "";
    /**
     * May be null; every getter checks for this and returns the default.
     */
    public Map<String, Object> params = null;

    public MapParams() {
    }

    public MapParams(String key, Map<String, Object> params) {
        this.key = key;
        this.params = params;
    }

    /**
     * 获取指定key对应的参数
     *
     * @param key 指定key
     * @return 参数
     */
    private String getParamValue(String key) {
        if (params == null) {
            return null;
        }
        Object value = params.get(key);
        // String.valueOf turns a Double 2.0 into "2.0", which the numeric getters then parse back.
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * 获取指定key对应的字符串参数
     *
     * @param key          指定key
     * @param defaultValue 默认返回值
     * @return 参数值
     */
    @Override
    public String getStringOr(String key, String defaultValue) {
        String value = getParamValue(key);
        return value != null ? value : defaultValue;
    }

    /**
     * 获取指定key对应的double类型参数
     *
     * @param key          指定key
     * @param defaultValue 默认返回值
     * @return 参数值
     */
    @Override
    public double getDoubleOr(String key, Double defaultValue) {
        if (params != null) {
            String value = getParamValue(key);
            if (value != null) {
                try {
                    // A value that does not parse, such as "abc", falls back to defaultValue.
                    return Double.valueOf(value);
                } catch (Exception ignore) {
                    return defaultValue;
                }
            }
        }

        return defaultValue;
    }

    /**
     * 获取指定key对应的int类型参数
     *
     * @param key          指定key
     * @param defaultValue 默认返回值
     * @return 参数值
     */
    @Override
    public int getIntOr(String key, Integer defaultValue) {
        if (params != null) {
            String value = getParamValue(key);
            if (value != null) {
                try {
                    // Parsing as a double first lets "3.7" or "3.0" work, and intValue truncates
                    // toward zero: "3.7" gives 3 and "-3.7" gives -3.
                    return Double.valueOf(value).intValue();
                } catch (Exception ignore) {
                    return defaultValue;
                }
            }
        }

        return defaultValue;
    }

    /**
     * 获取指定key对应的泛型类型参数
     *
     * @param key          指定key
     * @param defaultValue 默认返回值
     * @return 参数值
     */
    @Deprecated
    @Override
    public <T> T getOr(String key, T defaultValue) {
        if (params == null) {
            return defaultValue;
        }

        Object newStr = params.get(key);
        if (newStr == null) {
            return defaultValue;
        }

        try {
            if (defaultValue != null) {
                // Values read from JSON arrive as Double, so they are narrowed to the default's
                // boxed type: a stored 2.0 with default Integer 5 returns 2, and with default
                // String "x" returns "2.0". Narrowing follows Java primitive conversion, so 300.0
                // read as Byte gives 44.
                if (newStr instanceof Double) {
                    //对于数字类型的字符串，从Json转出来的数据为Double
                    if (defaultValue.getClass().equals(Byte.class)) {
                        //对于Byte, Short, Integer, Long, Float, String的处理
                        return (T) defaultValue.getClass().cast(((Double) newStr).byteValue());
                    } else if (defaultValue.getClass().equals(Short.class)) {
                        return (T) defaultValue.getClass().cast(((Double) newStr).shortValue());
                    } else if (defaultValue.getClass().equals(Integer.class)) {
                        return (T) defaultValue.getClass().cast(((Double) newStr).intValue());
                    } else if (defaultValue.getClass().equals(Long.class)) {
                        return (T) defaultValue.getClass().cast(((Double) newStr).longValue());
                    } else if (defaultValue.getClass().equals(Float.class)) {
                        return (T) defaultValue.getClass().cast(((Double) newStr).floatValue());
                    } else if (defaultValue.getClass().equals(String.class)) {
                        return (T) defaultValue.getClass().cast(newStr.toString());
                    }
                }

                //类型与默认值一致时直接返回
                if (newStr.getClass() == defaultValue.getClass()) {
                    return (T) newStr;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return defaultValue;

    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("testKey", key);
            JSONObject jsParams = new JSONObject();
            if (params != null) {
                // Entries are copied one by one into a fresh object, so the JSON holds an empty
                // "params" object when the map is null.
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    jsParams.put(param.getKey().toString(), param.getValue());
                }
            }
            jsonObject.put("params", jsParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
