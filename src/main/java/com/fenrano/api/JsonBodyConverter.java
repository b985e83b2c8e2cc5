/*
 * Serializes a body object to JSON text through JsonUtil2 and exposes its bytes, in the platform
 * default charset, as a stream.
 */
package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class JsonBodyConverter extends BodyWriter<Object> {
	
	@Override
	public InputStream toStream(Object body) throws IOException {
		try {
			return new ByteArrayInputStream(JsonUtil2.toJson(body).getBytes());
		} catch (RuntimeException e) {
			throw new IOException(e);
		}
	}
	
}
