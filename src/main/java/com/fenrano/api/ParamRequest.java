/*
 * Binds a response type token to a read-only parameter map that callers may read but not modify;
 * it is empty unless a map is supplied.
 */
package com.fenrano.api;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * Response parser for a given type with an unmodifiable map of parameters
 */
public abstract class ParamRequest<T> extends TypeToken<T> implements ResponseParser<T> {

    public final Map<String, String> params;

    public ParamRequest() {
        super();
        this.params = Collections.emptyMap();
    }

    public ParamRequest(Type type) {
        this(type, Collections.emptyMap());
    }

    public ParamRequest(Type type, Map<String, String> params) {
        super(type);
        // unmodifiableMap wraps the caller's map without copying it, so later changes to that map
        // stay visible; a null map throws NullPointerException.
        this.params = Collections.unmodifiableMap(params);
    }
}
