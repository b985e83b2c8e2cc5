/*
 * Reads the whole stream and decodes it with the platform default charset; an empty stream yields
 * an empty string.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;

public class StringParser extends ParamRequest {
	
	public String parseString(InputStream stream) throws IOException {
		byte[] bytes = IoUtils.readBytes(stream);
		return (bytes == null) ? "" : new String(bytes);
	}
	
	@Override
	public Object parse(InputStream stream) throws IOException {
		return parseString(stream);
	}
	
}
