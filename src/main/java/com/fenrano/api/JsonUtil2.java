/*
 * Converts between JSON text and objects with Gson, returning null instead of throwing on null
 * input or on conversion failure.
 */
package com.fenrano.api;

import com.didi.sdk.logging.LoggerFactory;
import com.google.gson.Gson;

public class JsonUtil2 {
    private static final Logger3 log =
            LoggerFactory.getLogger("JsonUtil");

    /**
     * A new Gson is built on each call. A parse failure logs the exception message and yields
     * null, the same result as null input.
     */
    public static <T> T fromJson(String string, Class<T> klass) {
        if (string == null) return null;
        T out = null;
        try {
            Gson parser = new Gson();
            out = parser.fromJson(string, klass);
        } catch (Exception e) {
            log.error("JsonUtil", e.getMessage());
        }
        return out;
    }

    public static String toJson(Object object) {
        if (object == null) return null;
        String  string = null;
        try {
            Gson parser = new Gson();
            string = parser.toJson(object);
        } catch (Exception e) {
            log.error("JsonUtil", e.getMessage());
        }
        return string;
    }
}
