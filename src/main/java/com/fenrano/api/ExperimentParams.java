package com.fenrano.api;

/**
 * 从全量实验或者本地配置中获取的实验参数
 */
public interface ExperimentParams extends JsonConvertible{
    /**
     * 这个实验的key值
     */
    String getKey();

    /**
     * 根据key名称，获取指定的string类型的实验参数，不存在时返回默认值
     */
    String getStringOr(String key, String defaultValue);

    /**
     * 根据key名称，获取指定的double类型的实验参数，不存在时返回默认值
     */
    double getDoubleOr(String key, Double defaultValue);

    /**
     * 根据key名称，获取指定的整型参数，不存在时返回默认值
     */
    int getIntOr(String key, Integer defaultValue);

    /**
     * 根据key名称，获取指定的泛型参数，不存在时返回默认值
     */
    @Deprecated
    <T> T getOr(String key, T defaultValue);
}
