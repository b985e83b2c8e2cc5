/*
 * Serves an in-memory byte array as a message body, reporting its exact length and binary transfer
 * encoding, and writing or streaming the bytes on demand.
 */
package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ByteArrayBody extends MediaBody {
	
	/**
	 * Held as passed, not copied, so later changes the caller makes to the array show up in the
	 * content and the length.
	 */
	private final byte[] mData;
	
	public ByteArrayBody(byte[] data) {
		this(data, MediaType.OCTET_STREAM);
	}
	
	public ByteArrayBody(byte[] data, MediaType mediaType) {
		this(data, mediaType, null);
	}
	
	public ByteArrayBody(byte[] data, MediaType mediaType, String fileName) {
		super(mediaType, fileName);
		this.mData = data;
	}
	
	public ByteArrayBody(byte[] data, String fileName) {
		this(data, MediaType.OCTET_STREAM, fileName);
	}
	
	@Override
	public void close() throws IOException {
	}
	
	@Override
	public InputStream getContent() throws IOException {
		return new ByteArrayInputStream(mData);
	}
	
	@Override
	public long getContentLength() {
		return mData.length;
	}
	
	@Override
	public String getTransferEncoding() {
		return ENCODING_BINARY;
	}
	
	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(mData);
	}
	
}
