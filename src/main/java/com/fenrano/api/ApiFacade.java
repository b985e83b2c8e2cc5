/*
 * Static entry point that forwards experiment and tracking calls to one shared ExperimentManager
 * held in a static field. init should run first: it calls setContext, then reads
 * assets/apollo.json and passes each listed experiment to ApolloAgent through putAssign.
 * getExperiment and the related lookups then read those assignments through the manager, which
 * caches an experiment the first time its name is found among them. Most tracking methods simply
 * delegate, and several have empty bodies.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.apollo.agent.ApolloAgent;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * dmap移动端API封装
 */
public class ApiFacade {

    /**
     * Every static method works on this one instance, and setContext casts it to
     * ExperimentManager, so it must stay that type.
     */
    private static ExperimentService service = new ExperimentManager();

    public static void setInfoProvider(DeviceInfoProvider p) {
        service.setInfoProvider(p);
    }

    /**
     * Returns the experiment's JSON form, or an empty JSONObject when the service gives null; see
     * ExperimentImpl.toJson for the layout.
     */
    public static JSONObject getExperimentJson(String key) {
        Experiment experimentimpl = service.getExperiment(key);
        if (experimentimpl != null) {
            return experimentimpl.toJson();
        }
        return new JSONObject();
    }

    /**
     * 设置Context，并读取assets中的apollo.json作为本地实验配置
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        setContext(context);
        String config = null;
        // With a null context nothing is read, config stays null and the local configuration step
        // below is skipped.
        if (context != null) {
            InputStream in = null;
            // A missing asset or a read error raises IOException, which is swallowed, leaving
            // config null so no local experiments are loaded.
            try {
                in = context.getAssets().open("apollo.json");
                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                    String line;
                    // Lines are joined with newlines and the result is trimmed, so a file holding
                    // only whitespace counts as empty.
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                }
                if (in != null) {
                    in.close();
                }
                config = sb.toString().trim();
            } catch (IOException ignored) {
            }
        }

        // Each item's name, allow flag and assign arguments are handed to ApolloAgent.putAssign;
        // an item without an assign block passes null arguments.
        if (!TextUtils.isEmpty(config)) {
            Gson parser = new Gson();
            //处理本地配置
            ApolloAgent.ApolloJson apolloJson = parser.fromJson(config, ApolloAgent.ApolloJson.class);
            for (ApolloAgent.ApolloItem apolloItem : apolloJson.data) {
                String name = apolloItem.name;
                boolean allow = apolloItem.allow;
                ApolloAgent.ApolloAssign assign = apolloItem.assign;
                // Assignments should be in place before a name is first looked up, because
                // ExperimentManager caches a found experiment and returns that cached copy from
                // then on.
                ApolloAgent.putAssign(name, allow, assign == null ? null : assign.args);
            }

        }
    }

    public static synchronized void setContext(Context context) {
        ((ExperimentManager) service).setContext(context);
    }

    public static void registerCallback(boolean b, ExperimentCallback callback) {
        service.registerCallback(b, callback);
    }

    public static Experiment queryExperiment(String key, HashMap<String, String> defaultParams) {
        return service.queryExperiment(key, defaultParams);
    }

    public static Experiment queryExperimentAt(String key, HashMap<String, String> defaultParams, int priority, int sIndex) {
        return service.queryExperimentAt(key, defaultParams, priority, sIndex);
    }

    public static void logExperiment(String key, HashMap<String, String> defaultParams, int priority, int sIndex, Object value) {
        service.logExperiment(key, defaultParams, priority, sIndex, value);
    }

    public static void setEnabled(boolean enable) {
        service.setEnabled(enable);
    }

    /**
     * Clears by registering a null callback for the given flag.
     */
    public static void clearCallback(boolean b) {
        service.registerCallback(b, null);
    }

    public static void setRefreshPolicy(boolean b, long l) {
        service.setRefreshPolicy(b, l);
    }

    public static void recordExperiment(String s) {
        service.recordExperiment(s);
    }

    public static void logExposure(String s) {
    }

    public static void logClick(String s) {
    }

    public static Experiment getExperiment(String key) {
        return service.getExperiment(key);
    }

    public static String resolveKey(String key) {
        return service.resolveKey(key);
    }

    /**
     * Unlike getExperiment, this lets the caller choose the allow value returned for a name that
     * has no assignment.
     */
    public static Experiment getExperimentOrDefault(String key, boolean defaultVal) {
        return service.getExperimentOrDefault(key, defaultVal);
    }

    public static String getNamespace() {
        return service.getNamespace();
    }

    public static void trackEvent(Object builder) {
        service.trackEvent(builder);
    }

    public static void flush() {
        service.flush();
    }

    public static void pause() {
        service.pause();
    }

    public static void resume() {
        service.resume();
    }

    public static void trackPage(Object b) {
        service.trackPage(b);
    }

    public static void trackError(Object b) {
        service.trackError(b);
    }

    public static void trackStart(Object svc) {
        service.trackStart(svc);
    }

    public static void trackStop(Object svc) {
        service.trackStop(svc);
    }

    public static void trackSession(Object sess) {
        service.trackSession(sess);
    }


    public static void setDebug(boolean debug) {
    }

    public static void shutdown() {
        service.shutdown();
    }

    public static void trackUser(Object user) {
        service.trackUser(user);
    }

    public static void trackDevice(Object dev) {
        service.trackDevice(dev);
    }
}
