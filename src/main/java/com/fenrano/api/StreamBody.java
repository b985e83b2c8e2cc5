/*
 * Wraps an input stream that is already open as a body whose media type defaults to octet-stream.
 * The stream can be consumed only once, because writeTo closes it when it finishes.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamBody extends MediaBody {
	private final InputStream stream;

	public StreamBody(InputStream stream) {
		this(stream, MediaType.OCTET_STREAM);
	}

	public StreamBody(InputStream stream, MediaType mediaType) {
		this(stream, mediaType, null);
	}

	public StreamBody(InputStream stream, MediaType mediaType, String fileName) {
		super(mediaType, fileName);
		this.stream = stream;
	}



	public InputStream getContent() throws IOException {
		return stream;
	}

	public void writeTo(OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = stream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			// Closes the stream even when a read or write fails, so a later getContent returns a
			// closed stream.
			stream.close();
		}
	}

	public String getTransferEncoding() {
		return "binary";
	}

	public void close() throws IOException {
		stream.close();
	}

	public long getContentLength() {
		try {
			// available() counts only the bytes readable without blocking, so the result can be
			// smaller than the full body. An IOException gives -1.
			return stream.available();
		} catch (IOException e) {
		}
		return -1;
	}

	public InputStream getInputStream() {
		return stream;
	}
}
