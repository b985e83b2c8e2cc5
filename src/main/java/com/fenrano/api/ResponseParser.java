/*
 * Converts a response body stream into a value of type T.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseParser<T> {
	
	public T parse(InputStream stream) throws IOException;
	
}
