/*
 * Builds analytics events for the VDR module and sends each one only if a random draw passes a
 * sample rate looked up per event name through VDRApolloProxy. Init results go out as an Event
 * through Tracker, with the device's sensor list split into two strings. Other events are plain
 * maps recorded through ExtendedTracker. All sampling draws share one static Random.
 */
package com.didi.vdr.omegautils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.vdr.DeviceUtils;
import com.didi.vdr.VDRApolloProxy;
import com.fenrano.api.Event;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OmegaUtils {
    /**
     * Shared by both sampling helpers, so draws come from one sequence rather than a fresh
     * generator per call.
     */
    private static final Random RANDOM = new Random();

    /**
     * Lists sensor type ids below 65536 as "id;" entries and drops the names, so {1:"a",
     * 65537:"b"} gives "1;". A null or empty map gives "". Entry order follows the map's iteration
     * order.
     */
    private static String buildCommonSensorInfoString(Map<Integer, String> sensorInfo) {
        StringBuilder sb = new StringBuilder();
        if (sensorInfo != null && sensorInfo.size() > 0) {
            for (Map.Entry<Integer, String> entry : sensorInfo.entrySet()) {
                int type = entry.getKey();
                if (type < 65536) {
                    sb.append(type);
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Complements the common list with only ids of 65536 or more, written as "id,name;", so the
     * same map gives "65537,b;".
     */
    private static String buildPrivateSensorInfoString(Map<Integer, String> sensorInfo) {
        StringBuilder sb = new StringBuilder();
        if (sensorInfo != null && sensorInfo.size() > 0) {
            for (Map.Entry<Integer, String> entry : sensorInfo.entrySet()) {
                int type = entry.getKey();
                String name = entry.getValue();
                if (type >= 65536) {
                    sb.append(type);
                    sb.append(",");
                    sb.append(name);
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The sample rate is looked up by the event name itself. A null map is replaced by an empty
     * HashMap, so a sampled event is still recorded with no fields.
     */
    private static void trackSampleEvent(String eventName, Map values) {
        int percentage = (int) VDRApolloProxy.getTrackEventSample(eventName);
        if (isSampledByPercent(percentage)) {
            if (values == null) {
                ExtendedTracker.recordMap(eventName, new HashMap());
            } else {
                ExtendedTracker.recordMap(eventName, values);
            }
        }
    }

    public static void trackVdrInitResult(Context context, int result, String msg, Throwable t) {
        Event event = new Event("vdrsdk_init_result");
        event.putValue("result", result);
        if (!TextUtils.isEmpty(msg)) {
            event.putValue("msg", msg);
        }
        if (t != null) {
            // getMessage() may return null, and that null is passed through as the value.
            event.putValue("e", t.getMessage());
        }
        // Without a context, both sensor fields are left out of the event.
        if (context != null) {
            Map<Integer, String> sensorInfo = DeviceUtils.getSensorInfo(context);
            event.putValue("sensor_common", buildCommonSensorInfoString(sensorInfo));
            event.putValue("sensor_private", buildPrivateSensorInfoString(sensorInfo));
        }
        trackSampleEvent(event);
    }

    /**
     * Samples the same way as the map overload, but keyed by the event's id. A null event is
     * ignored.
     */
    private static void trackSampleEvent(Event event) {
        if (event != null) {
            int percentage = (int) VDRApolloProxy.getTrackEventSample(event.getEventId());
            if (isSampledByPercent(percentage)) {
                Tracker.sendEvent(event);
            }
        }
    }

    /**
     * nextInt(100) yields 0..99, so 30 passes on 30 of the 100 values. Values at or beyond the
     * bounds skip the draw and return always or never.
     */
    private static boolean isSampledByPercent(int percentage) {
        if (percentage >= 100) {
            return true;
        }
        if (percentage <= 0) {
            return false;
        }
        return RANDOM.nextInt(100) < percentage;
    }

    /**
     * Per-thousand variant: 5 passes only when nextInt(1000) returns 0..4.
     */
    public static boolean isSampledByPermil(int permil) {
        if (permil >= 1000) {
            return true;
        }
        if (permil <= 0) {
            return false;
        }
        return RANDOM.nextInt(1000) < permil;
    }

    public static void trackTCNLoadFileErr(Map<String, Integer> values) {
        trackSampleEvent("get_tcn_model_file_err", values);
    }

    public static void trackVDRChangeBearingEvent(Map<String, String> values) {
        trackSampleEvent("vdr_change_gps_bearing", values);
    }

    public static void trackVDRInvalidPos(HashMap<String, String> values) {
        trackSampleEvent("vdrsdk_filter_invalid_loc", values);
    }
}
