package com.fenrano.api;

import java.lang.reflect.Type;

/**
 * Writer that turns a request body into a stream
 */
public abstract class BodyWriter<T> extends TypeToken<T> implements StreamConverter<T> {

    /**
     * Subclasses supply toStream to turn a request into bytes.
     */
    public BodyWriter() {
        super();
    }

    public BodyWriter(Type type) {
        super(type);
    }
}
