/*
 * Serializes a request to JSON text with the Gson setup from JsonConverterHolder, including its
 * JSONObject and JSONArray adapters, and returns the bytes as a stream.
 */
package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Body writer that serializes the request to JSON
 */
public class JsonBodyWriter extends BodyWriter<Object> {

    private final JsonConverterHolder mapper;

    public JsonBodyWriter() {
        super();
        mapper = new JsonConverterHolder();
    }

    @Override
    public InputStream toStream(Object request) throws IOException {
        // getBytes uses the platform default charset for any non-ASCII text.
        return new ByteArrayInputStream(mapper.getJsonMapper().toJson(request).getBytes());
    }
}
