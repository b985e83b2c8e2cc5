/*
 * Serializes a request object to a form-urlencoded body. Gson maps the object to a JSON object
 * tree, and each top-level field becomes a UTF-8 URL-encoded key=value pair, with pairs joined by
 * '&'.
 */
package com.fenrano.api;

import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FormUrlEncodedBodyWriter extends BodyWriter<Object> {

    @Override
    public InputStream toStream(Object request) throws IOException {
        StringBuilder builder = new StringBuilder();
        JsonConverterHolder holder = new JsonConverterHolder();
        // The request must serialize to a JSON object; otherwise getAsJsonObject throws.
        Set<Map.Entry<String, JsonElement>> entries = holder.getJsonMapper().toJsonTree(request).getAsJsonObject().entrySet();
        Iterator<Map.Entry<String, JsonElement>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            JsonElement value = entry.getValue();
            // Primitives are sent as raw text, while nested arrays or objects are sent as their
            // JSON text; for example, field a = [1,2] becomes a=%5B1%2C2%5D.
            String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        // The default charset of getBytes does not affect the result, because URLEncoder output is
        // ASCII.
        return new ByteArrayInputStream(builder.toString().getBytes());
    }
}
