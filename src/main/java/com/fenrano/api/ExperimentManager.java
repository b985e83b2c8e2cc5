/*
 * Implements the experiment service on top of the per-name allow and argument maps in ApolloAgent,
 * caching each built experiment by name. Only the lookup methods do work. getExperiment delegates
 * to getExperimentOrDefault with a default of false, and resolveKey returns its input. The query,
 * logging and tracking methods either return null or have empty bodies.
 */
package com.fenrano.api;

import android.content.Context;

import com.didichuxing.apollo.agent.ApolloAgent;

import java.util.HashMap;
import java.util.Map;

public class ExperimentManager implements ExperimentService {

    /**
     * Holds only experiments found in ApolloAgent's assignments; defaults built for unknown names
     * are not stored.
     */
    private Map<String, Experiment> experiments = new HashMap<>();

    public ExperimentManager() {}

    @Override
    public Experiment queryExperiment(String key, Map<String, String> defaultParams) {
        return null;
    }

    @Override
    public Experiment queryExperimentAt(String key, Map<String, String> defaultParams, int priority, int sIndex) {
        return null;
    }

    @Override
    public void logExperiment(String key, Map<String, String> defaultParams, int priority, int sIndex, Object value) {

    }

    @Override
    public void setEnabled(boolean enable) {

    }

    @Override
    public void registerCallback(boolean b, ExperimentCallback callback) {

    }
    @Override
    public void setInfoProvider(DeviceInfoProvider p) {
    }

    @Override
    public void setRefreshPolicy(boolean b, long l) {
    }

    @Override
    public void recordExperiment(String s) {

    }

    public void setContext(Context context) {

    }
    @Override
    public Experiment getExperiment(String key) {
        return this.getExperimentOrDefault(key, false);
    }

    @Override
    public String resolveKey(String key) {
        return key;
    }

    @Override
    public Experiment getExperimentOrDefault(String key, boolean defaultVal) {
        // A cached entry wins, so a later change to ApolloAgent's maps for that name is not seen.
        // For an uncached name with an allow entry, its arguments (or null) become the params and
        // the result is cached. Otherwise a default is built and not cached:
        // getExperimentOrDefault("x", true) returns allowed true now, yet once "x" is assigned a
        // later call returns the assignment.
        Experiment experimentimpl = experiments.get(key);
        if (null == experimentimpl) {
            Boolean allow = ApolloAgent.allowByName != null ? ApolloAgent.allowByName.get(key) : null;
            if (allow != null) {
                Map<String, Object> params = null;
                if (null != ApolloAgent.argsByName) {
                    params = (Map) ApolloAgent.argsByName.get(key);
                }
                experimentimpl = new ExperimentImpl(key, allow, params);
                experiments.put(key, experimentimpl);
            } else {
                experimentimpl = new ExperimentImpl(key, defaultVal, null);
            }
        }

        return experimentimpl;
    }

    @Override
    public String getNamespace() {
        return null;
    }

    @Override
    public void trackEvent(Object builder) {

    }

    @Override
    public void flush() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void trackPage(Object b) {

    }

    @Override
    public void trackError(Object b) {

    }

    @Override
    public void trackStart(Object svc) {

    }

    @Override
    public void trackStop(Object svc) {

    }

    @Override
    public void trackSession(Object sess) {

    }

    @Override
    public void shutdown() {

    }

    @Override
    public void trackUser(Object user) {

    }

    @Override
    public void trackDevice(Object dev) {

    }
}
