/*
 * Static hooks, each marked @Keep so shrinking keeps their names and signatures. They cover plain
 * and forced logging, event tracking, experiment lookup, and handing fused locations to a single
 * listener. That listener sits in a static field written by setFuseLocNativeListener and read by
 * notifyFuseLocFromNative, which drops locations while it is null. apolloNative builds an
 * ApolloToggleNative, which copies an experiment's allow flag and parameters into plain Java
 * fields.
 */
package com.didi.flp.v3.jni;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.didi.flp.utils.StringUtils;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.fenrano.api.ApiFacade;
import com.fenrano.api.EmptyParams;
import com.fenrano.api.Event;
import com.fenrano.api.ExperimentParams;
import com.fenrano.api.Experiment;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.Logger3;
import com.fenrano.api.Tracker;

import logging.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Keep
public class NativeUtils {
    @Keep
    public static class ApolloToggleNative {

        @Keep
        public Map<String, String> params = new HashMap<>();
        @Keep
        public boolean allow;

        /**
         * The allow flag is read before any parameter handling, so it is set even when the params
         * are empty or reflection fails. Params start as an empty map and stay that way unless one
         * of the two reflective reads succeeds.
         */
        public ApolloToggleNative(String feature) {
            Experiment experiment;
            boolean reflectFailed = true;
            boolean reflectValueFailed = true;
            StringBuilder exceptionMessage = new StringBuilder();

            Log.d("toggle","feature:" + feature);
            experiment = ApiFacade.getExperiment(feature);
            ExperimentParams experimentParams = experiment.getParams();
            allow = experiment.isAllowed();

            // With empty params the constructor returns early, so nothing is reported as an
            // exception.
            if (experimentParams instanceof EmptyParams) {
                Log.d("toggle", "EmptyExperiment:" + feature);
                return;
            }

            // Read the parameters through the mParamMap field first, then fall back to getAllParam()
            try {
                // getField only finds public fields, including inherited ones. A missing field
                // throws NoSuchFieldException, and its message goes into exceptionMessage before
                // the getAllParam fallback is tried.
                Field mParamMapField = experimentParams.getClass().getField("mParamMap");
                mParamMapField.setAccessible(true);
                Object mParamMap = mParamMapField.get(experimentParams);
                if (mParamMap instanceof Map) {
                    Map map = (Map) mParamMap;
                    if (map != null) {
                        Set<Map.Entry> set = map.entrySet();
                        // Through the raw cast, keys are stored as they are while values pass
                        // through String.valueOf. A null value therefore becomes the text "null",
                        // and a number such as 5 becomes "5".
                        for (Map.Entry entry : set) {
                            ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    reflectFailed = false;
                } else {
                    exceptionMessage.append("Experiment.mParamMap not instanceof Map; ");
                }

            } catch (Exception e) {
                exceptionMessage.append(e.getMessage() + ";");
            }

            // The method fallback runs only when the field read failed, so a successful field read
            // is never overwritten or merged with the getAllParam result.
            if (reflectFailed) {
                try {
                    Class clazz = experimentParams.getClass();
                    Method getAllParam = clazz.getMethod("getAllParam");
                    getAllParam.setAccessible(true);
                    Object mParamMap = getAllParam.invoke(experimentParams);
                    if (mParamMap instanceof Map) {
                        Map map = (Map) mParamMap;
                        if (map != null) {
                            Set<Map.Entry> set = map.entrySet();
                            for (Map.Entry entry : set) {
                                ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        reflectValueFailed = false;
                    } else {
                        exceptionMessage.append("Experiment.getAllParam() return object not instanceof Map; ");
                    }
                }catch (Exception e) {
                    exceptionMessage.append(e.getMessage() + ";");
                }
            }

            // A report goes out only when both paths failed. For example, a missing field and a
            // missing method together produce one reason string holding both exception messages,
            // each ending in a semicolon.
            if(reflectFailed && reflectValueFailed) {
                Map<String, String> exceptionParam = new HashMap<>();
                exceptionParam.put("reason", exceptionMessage.toString());
                ExtendedTracker.recordMap("tech_locsdk_get_apollo_exception", exceptionParam);
                StringUtils.force2Bamai("[ERROR] : get apollo exception : " + exceptionMessage.toString());
            }
        }
    }

    @Keep
    public interface FuseLocListener4Native {
        @Keep
        void onFuseLocChanged(DLocation dLocation);
    }

    @Keep
    private static FuseLocListener4Native mFuseLocListener4Native;

    @Keep
    public static void logNative(String msg) {
        // Null or empty messages are skipped, and so is logging when no logger is held yet.
        if (!TextUtils.isEmpty(msg)) {
            Logger3 logger = AppLogger.loggerHolder.getValue();
            if (logger != null) {
                logger.info(msg);
            }
        }
    }

    @Keep
    public static void forceLogNative(String msg) {
        AppLogger.INSTANCE.forceLog(msg);

        // Every message goes to the forced log first. Only messages containing one of these five
        // bracketed tags are also passed to the upload logger.
        if (msg.contains("[GNSS_SPP_POS]")
                ||msg.contains("[GNSS_SPP_VEL]")
                ||msg.contains("[IMU_FILTERED]")
                ||msg.contains("[MMLOC]")
                ||msg.contains("[VDR_LOC]")
                ) {
            StringUtils.logForUploadUGC(msg);
        }
    }

    @Keep
    public static void notifyFuseLocFromNative(DLocation location) {
        // The listener field is read once into a local, so a concurrent unregister between the
        // null check and the call cannot cause a call on null. The location's elapsed-realtime and
        // local-time fields are overwritten with the current clocks just before delivery. They are
        // left untouched when no listener is set.
        FuseLocListener4Native listener = mFuseLocListener4Native;
        if (listener != null) {
            location.setElapsedRealtimeMs(SystemClock.elapsedRealtime());
            location.setLocalTime(System.currentTimeMillis());
            listener.onFuseLocChanged(location);
        }
    }

    @Keep
    public static void omegaNative(String event, Map<String, String> map) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        Event e = new Event(event);
        // A null or empty map still sends the event, just without extra attributes.
        if (map != null && map.size() > 0) {
            e.putAll(map);
        }
        Tracker.sendEvent(e);
    }

    @Keep
    public static ApolloToggleNative apolloNative(String feature) {
        return new ApolloToggleNative(feature);
    }

    @Keep
    public static void setFuseLocNativeListener(FuseLocListener4Native listener) {
        // Replaces any earlier listener; passing null stops delivery.
        mFuseLocListener4Native = listener;
    }

}
