/*
 * Wraps the call `optString(i)` on a JSONArray as a two-argument Kotlin function object so it can
 * be passed wherever a (JSONArray, Integer) -> String transform is expected. It is shared through
 * a stateless INSTANCE.
 */
package com.fenrano.api;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

 final class JsonStringGetter extends Lambda<String> implements
        Function2<JSONArray, Integer, String> {
    public static final JsonStringGetter INSTANCE = new JsonStringGetter();

    public JsonStringGetter() {
        // Arity 2 matches the two parameters of invoke.
        super(2);
    }

    @Override
    public String invoke(JSONArray obj, Integer integer) {
        // Unboxes the Integer index, so a null index fails here.
        return optStringAt(obj, integer);
    }

    public final String optStringAt(@NotNull JSONArray v, int i) {
        Intrinsics.checkNotNullParameter(v, "arr");
        return v.optString(i);
    }
}
