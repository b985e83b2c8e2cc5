/*
 * Keeps a static registry of named switches: putAssign stores an allow flag and an argument map
 * under each name. Three @Keep classes describe a response holding a code, a message and a list of
 * named items.
 */
package com.didichuxing.apollo.agent;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApolloAgent {

    public static HashMap<String, Boolean> allowByName;

    public static HashMap<String, Map<String, Object>> argsByName;

    /**
     * Both maps are created on the first call, before the null-name check, so they are non-null
     * afterwards even if name was null. A repeated name overwrites both entries.
     */
    public static void putAssign(String name, boolean allow, Map<String, Object> args) {
        if (argsByName == null) {
            argsByName = new HashMap<String, Map<String, Object>>();
        }
        if (allowByName == null) {
            allowByName = new HashMap<String, Boolean>();
        }
        if (name == null) {
            return;
        }
        argsByName.put(name, args);
        allowByName.put(name, allow);
    }

    @Keep
    public static class ApolloJson {
        public int code;
        public String msg;
        public List<ApolloItem> data;
    }

    @Keep
    public static class ApolloItem {
        public String name;
        public boolean allow;
        public ApolloAssign assign;
    }

    @Keep
    public static class ApolloAssign {
        public String testKey;
        public Map<String, Object> args;
    }
}
