/*
 * Parses the response as the single JSON value it holds, such as an object, array, string, number
 * or boolean, and wraps parse errors in IOException.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonTokenParser extends ParamRequest<Object> {
	
	@Override
	public Object parse(InputStream stream) throws IOException {
		JSONTokener tokener = new JSONTokener(IoUtils.readString(new InputStreamReader(stream)));
		try {
			return tokener.nextValue();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
	
}
