package com.fenrano.api;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonResponseReader<T> extends ParamRequest<T> {

    private final JsonConverterHolder mapper;

    public JsonResponseReader(Type type) {
        super(type);
        mapper = new JsonConverterHolder();
    }

    public JsonResponseReader() {
        super();
        mapper = new JsonConverterHolder();
    }

    @Override
    public T parse(InputStream stream) throws IOException {
        try {
            // Decodes with the platform default charset. A JsonSyntaxException is rethrown as
            // IOException, so callers handle one exception type.
            return mapper.getJsonMapper().fromJson(IoUtils.readString(new InputStreamReader(stream)), getType());
        } catch (JsonSyntaxException e) {
            throw new IOException(e);
        }
    }
}
