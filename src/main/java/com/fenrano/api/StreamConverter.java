/*
 * Turns a value of type T into an input stream of bytes.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;

public interface StreamConverter<T> {
	
	public InputStream toStream(T value) throws IOException;
	
}
