/*
 * Static helpers that read whole streams or readers into memory, drain or copy streams, and close
 * resources while ignoring close failures.
 */
package com.fenrano.api;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;

public abstract class IoUtils {
	
	/**
	 * The private constructor together with abstract keeps the class from being instantiated.
	 */
	private IoUtils() {}
	
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ex) { // ignore
			}
		}
	}
	
	public static String readString(Reader reader) throws IOException {
		char[] buffer = new char[1024];
		StringWriter writer = new StringWriter();
		int read;
		while ((read = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, read);
		}
		return writer.toString();
	}
	
	/**
	 * Closes the reader whether or not reading succeeds.
	 */
	public static String readStringAndClose(Reader reader) throws IOException {
		try {
			return readString(reader);
		} finally {
			reader.close();
		}
	}
	
	public static byte[] readBytesAndClose(InputStream stream) throws IOException {
		try {
			return readBytes(stream);
		} finally {
			stream.close();
		}
	}
	
	public static byte[] readBytes(InputStream stream) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int read;
		// Loops until -1 because a single read may return fewer bytes than are still to come.
		while ((read = stream.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
	
	/**
	 * Skips and discards everything left in the stream.
	 */
	public static void drain(InputStream stream) throws IOException {
		// skip may stop early, so read() checks for end of stream; any byte it returns is
		// discarded, and the loop skips again until read() reports -1.
		do {
			stream.skip(Long.MAX_VALUE);
		} while (stream.read() != -1);
	}
	
	/**
	 * Copies all of the bytes from {@code in} to {@code out}. Neither stream is closed.
	 */
	public static int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int total = 0;
		try {
			while (true) {
				int c = in.read(buffer);
				if (c == -1) {
					break;
				}
				total += c;
				out.write(buffer, 0, c);
			}
		} finally {
			// Flushing in finally pushes out bytes already written even when a read or write
			// throws.
			out.flush();
		}
		return total;
	}
	
}
