package com.fenrano.api;

import l2.g_2;
import l4.p_2;
import m4.i_2;
import org.json.JSONArray;

 final class JsonStringGetter extends i_2 implements
        p_2<JSONArray, Integer, String> {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final JsonStringGetter INSTANCE = new JsonStringGetter();

    public JsonStringGetter() {
        super(2);
    }

    @Override
    public String invoke(JSONArray obj, Integer integer) {
        return optStringAt(obj, integer);
    }

    public final String optStringAt(@aos JSONArray v, int i) {
        g_2.k(v, "arr");
        // An index out of range yields an empty string, not an exception.
        return v.optString(i);
    }
}
