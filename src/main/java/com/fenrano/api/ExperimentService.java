/*
 * Package-private contract that ApiFacade forwards every call to, covering experiment lookup,
 * logging, refresh and callback setup, lifecycle and event tracking; ExperimentManager is the
 * implementation it uses.
 */
package com.fenrano.api;

import java.util.Map;

interface ExperimentService {

    /**
     * 实验查询
     * @param key 实验key
     * @param defaultParams 默认参数
     * @return 实验
     */
    Experiment queryExperiment(String key, Map<String, String> defaultParams);

    Experiment queryExperimentAt(final String key, Map<String, String> defaultParams,
                                        final int priority, final int sIndex);

    /**
     * log实验
     * @param key 实验key
     * @param defaultParams 默认参数
     * @param value 值
     */
    void logExperiment(String key,Map<String, String> defaultParams,
                       int priority, int sIndex, Object value);

    /**
     * 设置是否使能
     * @param enable 是否使能
     */
    void setEnabled(boolean enable);

    /**
     * 全量实验更新回调接口
     * @param callback 回调接口
     */
    void registerCallback(boolean b, ExperimentCallback callback);


    void setRefreshPolicy(boolean b, long l);

    void recordExperiment(String s);

    /**
     * In ExperimentManager this equals getExperimentOrDefault with false, and neither method
     * returns null.
     */
    Experiment getExperiment(String key);

    String resolveKey(String key);

    /**
     * defaultVal is the allow value used only when no assignment exists for the key.
     */
    Experiment getExperimentOrDefault(String key, boolean defaultVal);

    String getNamespace();

    void trackEvent(Object builder);

    void flush();

    void pause();

    void resume();

    void trackPage(Object b);

    void trackError(Object b);

    void trackStart(Object svc);

    void trackStop(Object svc);

    void trackSession(Object sess);

    void shutdown();

    void trackUser(Object user);

    void trackDevice(Object dev);

    /**
     * Called by ApiFacade.setInfoProvider; ExperimentManager ignores the provider.
     */
    void setInfoProvider(DeviceInfoProvider p);
}
