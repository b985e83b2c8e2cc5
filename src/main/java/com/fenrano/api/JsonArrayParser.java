/*
 * Reads a stream fully as text using the platform default charset and parses it as a JSON array,
 * rethrowing JSON syntax errors as IOException.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayParser extends ParamRequest {
	
	public JSONArray parseArray(InputStream stream) throws IOException {
		try {
			return new JSONArray(IoUtils.readString(new InputStreamReader(stream)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
	
	@Override
	public Object parse(InputStream stream) throws IOException {
		return parseArray(stream);
	}
	
}
