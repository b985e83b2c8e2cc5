/*
 * Holds a Type, either one passed in directly or one that TypeResolver.superTypeOf derives from
 * the concrete subclass, as in the anonymous-subclass example.
 */
package com.fenrano.api;

import java.lang.reflect.Type;

/**
 * <pre>{@code
 * new TypeToken<List<String>>(){}.getType()
 * }</pre>
 */
public abstract class TypeToken<T> {
    
    private final Type capturedType;

    public TypeToken() {
        capturedType = TypeResolver.superTypeOf(getClass());
    }
    
    public TypeToken(Type type) {
        capturedType = type;
    }
    
    public Type getType() {
        return capturedType;
    }
}
