/*
 * Serializes a Map, or any other object turned into a map first, into a URL-encoded form string
 * and returns it as an in-memory stream for use as a request body.
 */
package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FormBodyConverter extends BodyWriter<Object> {
    @Override
    @SuppressWarnings("unchecked")
    public InputStream toStream(Object data) throws IOException {
        // Writes key=value pairs joined by &, in the JSONObject's key order. Values are URL-encoded
        // as UTF-8; keys are not. Bytes use the platform default charset.
        StringBuilder builder = new StringBuilder();
        // A Map argument is used as given and its keys are treated as strings. Any other object is
        // first converted with BeanMapper.toUnmodifiableMap before being wrapped in a JSONObject
        // for iteration.
        Map<String, Object> map = data instanceof Map ? (Map<String, Object>) data : BeanMapper.toUnmodifiableMap(data, true);
        JSONObject object = new JSONObject(map);
        try {
            Iterator<String> iter = object.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = URLEncoder.encode(String.valueOf(object.opt(key)), "UTF-8");
                builder.append(key).append('=').append(value);
                if (iter.hasNext()) {
                    builder.append("&");
                }
            }
        } catch (Exception ex) {
            // Any failure while iterating or encoding surfaces to the caller as an IOException
            // wrapping the original cause.
            throw new IOException(ex);
        }
        return new ByteArrayInputStream(builder.toString().getBytes());
    }
}
