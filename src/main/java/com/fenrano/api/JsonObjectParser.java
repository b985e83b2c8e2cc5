/*
 * Reads the whole stream as text with the platform default charset and parses it into a JSON
 * object; malformed or non-object text surfaces as an IOException.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectParser extends ParamRequest {
	
	public JSONObject parseObject(InputStream stream) throws IOException {
		try {
			return new JSONObject(IoUtils.readString(new InputStreamReader(stream)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
	
	@Override
	public Object parse(InputStream stream) throws IOException {
		return parseObject(stream);
	}
	
}
