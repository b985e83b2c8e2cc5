/*
 * Passes writes through to a wrapped stream while keeping a running total of the bytes written.
 */
package com.fenrano.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
	
	private long bytesWritten = 0;
	
	public CountingOutputStream(OutputStream out) {
		super(out);
	}
	
	@Override
	public void write(int oneByte) throws IOException {
		super.write(oneByte);
		addBytesWritten(1);
	}
	
	@Override
	public void write(byte[] buffer) throws IOException {
		// Writes to the wrapped stream directly because FilterOutputStream's array writes fall
		// back to per-byte write calls, which would count each byte a second time.
		out.write(buffer);
		addBytesWritten(buffer.length);
	}
	
	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		addBytesWritten(length);
	}
	
	public void addBytesWritten(long count) {
		if (count != -1) {
			bytesWritten += count;
		}
	}
	
	public long getBytesWritten() {
		return bytesWritten;
	}
	
}
