/*
 * Turns a response stream into a byte array by reading it to the end; the stream is left open.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;

public class ByteArrayParser extends ParamRequest<byte[]> {
	
	@Override
	public byte[] parse(InputStream stream) throws IOException {
		return parseBytes(stream);
	}
	
	public byte[] parseBytes(InputStream stream) throws IOException {
		return IoUtils.readBytes(stream);
	}
	
}
