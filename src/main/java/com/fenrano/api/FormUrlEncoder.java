/*
 * Serializes form parameters into a percent-encoded key=value string joined by '&' and returns it
 * as an in-memory byte stream. A Map is used as is; any other object is first turned into a map by
 * BeanMapper. Entries with a null key or null value are dropped. A Collection or array value
 * becomes one key=value pair per element, in iteration order.
 */
package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class FormUrlEncoder extends BodyWriter<Object> {
    @Override
    public InputStream toStream(Object content) throws IOException {
        final Map<Object, Object> params;
        if (content instanceof Map<?, ?>) {
            params = (Map<Object, Object>) content;
        } else {
            // The cast drops generics; keys and values are only ever turned to text through
            // String.valueOf.
            params = (Map) BeanMapper.toUnmodifiableMap(content, true);
        }
        final StringBuilder buffer = new StringBuilder();
        for (final Iterator<Map.Entry<Object, Object>> iter = params.entrySet().iterator(); iter.hasNext(); ) {
            final Map.Entry<Object, Object> entry = iter.next();
            String key = null == entry.getKey() ? null : String.valueOf(entry.getKey());
            String value = null == entry.getValue() ? null : String.valueOf(entry.getValue());
            if (null == key || null == value) {
                continue;
            }
            // URLEncoder with UTF-8 turns spaces into '+' and reserved or non-ASCII characters
            // into %XX bytes, e.g. "a b&c" becomes "a+b%26c".
            key = URLEncoder.encode(key, "UTF-8");
            Object object = entry.getValue();
            // Example: {ids=[1, 2], q=x y} yields "ids=1&ids=2&q=x+y".
            if (object instanceof Collection || object.getClass().isArray()) {
                if (object instanceof Collection) {
                    // Array.getLength only accepts arrays
                    object = ((Collection<?>) object).toArray();
                }
                int size = Array.getLength(object);
                // An empty collection or array writes nothing for its key; the separator check
                // below then avoids a doubled '&'.
                if (size > 0) {
                    buffer.append(key);
                    buffer.append('=');
                    value = URLEncoder.encode(String.valueOf(Array.get(object, 0)), "UTF-8");
                    buffer.append(value);
                }
                for (int i = 1; i < size; i++) {
                    String string = String.valueOf(Array.get(object, i));
                    string = URLEncoder.encode(string, "UTF-8");

                    buffer.append('&');
                    buffer.append(key);
                    buffer.append('=');
                    buffer.append(string);
                }
            } else {
                buffer.append(key).append("=")
                        .append(URLEncoder.encode(String.valueOf(object), "UTF-8"));
            }
            // Adds a separator only when more entries follow and the buffer does not already end
            // in one; a later entry may still be skipped, which leaves a trailing '&'.
            if (iter.hasNext() && buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != '&') {
                buffer.append("&");
            }
        }
        // Removes that trailing '&', e.g. "a=1&" becomes "a=1" when the last entry was null or
        // empty.
        if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '&') {
            buffer.setLength(buffer.length() - 1);
        }
        // getBytes uses the platform default charset; by this point the encoded text consists only
        // of ASCII characters.
        return new ByteArrayInputStream(buffer.toString().getBytes());
    }
}
