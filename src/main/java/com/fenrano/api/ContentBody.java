/*
 * Describes a body that can be read as a stream, measured, written to an output stream and closed,
 * and that reports its transfer encoding, charset and media type.
 */
package com.fenrano.api;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public interface ContentBody extends Closeable {

	/**
	 * 获取流。
	 * 
	 * @return InputStream
	 * @throws IOException 
	 */
	InputStream getContent() throws IOException;
	
	long getContentLength() throws IOException;

	String getTransferEncoding();

	Charset getCharset();
	
	/**
	 * 返回流的 MediaType
	 * 
	 * @return MediaType
	 */
	MediaType getMediaType();
	
	void writeTo(OutputStream stream) throws IOException;
	
}
