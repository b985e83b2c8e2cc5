/*
 * Turns a map, or a bean's properties, into a multipart body in which each entry becomes a
 * gzip-compressed part carrying a "Content-Encoding: gzip" header. toStream copies the entries
 * into a string-keyed map, createPart picks a compressor by the value's type, and the built
 * multipart body is returned as a stream. Byte arrays, files, streams and text are compressed into
 * memory at once. A FileBody2 value is compressed again each time its content is read.
 */
package com.fenrano.api;

import com.fenrano.api.MultipartBody.MultipartBuilder;
import com.fenrano.api.MultipartBody.Part;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class GzipMultipartEncoder extends BodyWriter<Object> {
	private final MultipartBuilder builder = new MultipartBuilder();

	private FileBody2 toGzipText(Object text) throws IOException {
		Buffer gzipBuffer = new Buffer();
		BufferedSink sink = Okio.buffer(new GzipSink(gzipBuffer));
		// Closing the sink flushes the gzip trailer into the buffer; reading before the close
		// would give incomplete gzip data. A null value becomes the text "null" through
		// String.valueOf.
		sink.writeUtf8(String.valueOf(text)).close();
		return new ByteArrayBody(gzipBuffer.readByteArray(), MediaType.PLAIN_TEXT);
	}

	private FileBody2 toGzipBytes(byte[] bytes) throws IOException {
		Buffer gzipBuffer = new Buffer();
		BufferedSink sink = Okio.buffer(new GzipSink(gzipBuffer));
		sink.write(bytes).close();
		return new ByteArrayBody(gzipBuffer.readByteArray());
	}

	private Part createPart(String name, Object o) throws IOException {
		Header gzipContentEncodingHeader = Headers.parseHeader("Content-Encoding: gzip");
		// The checks run in this order. A value that matches none of them, such as the number 42,
		// falls through to text and is compressed as the UTF-8 string "42" with a plain-text media
		// type.
		if (o instanceof byte[]) {
			return new Part(name, toGzipBytes((byte[]) o), gzipContentEncodingHeader);
		}
		if (o instanceof File) {
			return new Part(name, gzipFile((File) o), gzipContentEncodingHeader);
		}
		if (o instanceof InputStream) {
			return new Part(name, gzipStream((InputStream) o), gzipContentEncodingHeader);
		}
		if (o instanceof FileBody2) {
			return new Part(name, gzipBody((FileBody2) o), gzipContentEncodingHeader);
		}
		return new Part(name, toGzipText(o), gzipContentEncodingHeader);
	}

	private FileBody2 gzipFile(File file) throws IOException {
		final Buffer gzipBuffer = new Buffer();
		final BufferedSink sink = Okio.buffer(new GzipSink(gzipBuffer));
		InputStream in = new FileInputStream(file);
		try {
			IoUtils.copy(in, sink.outputStream());
			sink.close();
		} finally {
			IoUtils.closeQuietly(in);
		}
		// The whole file is compressed up front, and these overrides serve that buffer, reporting
		// length -1 because the compressed size is not tracked. Okio buffer streams consume what
		// they read, so the compressed bytes can be read only once across getContent and writeTo.
		return new FileBody(file) {
			public InputStream getContent() throws IOException {
				return gzipBuffer.inputStream();
			}

			public void writeTo(OutputStream stream) throws IOException {
				IoUtils.copy(gzipBuffer.inputStream(), stream);
			}

			public void close() throws IOException {
				gzipBuffer.close();
			}

			public long getContentLength() {
				return -1;
			}
		};
	}

	private FileBody2 gzipStream(InputStream is) throws IOException {
		Buffer gzipBuffer = new Buffer();
		BufferedSink sink = Okio.buffer(new GzipSink(gzipBuffer));
		IoUtils.copy(is, sink.outputStream());
		sink.close();
		return new StreamBody(gzipBuffer.inputStream());
	}

	public InputStream toStream(Object object) throws IOException {
		Map<String, Object> unmodifiableMap;
		if (object instanceof Map) {
			// The copy keeps the kind of ordering of the input. A TreeMap copy sorts keys by
			// natural String order, a LinkedHashMap copy keeps insertion order, and any other map
			// gets HashMap order. Keys become strings through String.valueOf.
			if (object instanceof TreeMap) {
				unmodifiableMap = new TreeMap();
			} else if (object instanceof LinkedHashMap) {
				unmodifiableMap = new LinkedHashMap();
			} else {
				unmodifiableMap = new HashMap();
			}
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
				unmodifiableMap.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		} else {
			unmodifiableMap = BeanMapper.toUnmodifiableMap(object, true);
		}
		// Parts are added to a builder obtained from a build of the field builder, not to the
		// field itself.
		MultipartBuilder builder = this.builder.build().toBuilder();
		for (Map.Entry<String, Object> entry : unmodifiableMap.entrySet()) {
			builder.addPart(createPart(entry.getKey(), entry.getValue()));
		}
		return builder.build().getContent();
	}

	public String getBoundary() {
		return builder.getBoundary();
	}

	private FileBody2 gzipBody(final FileBody2 body) {
		return new FileBody2() {
			// Compression repeats on every call: the wrapped body is written through a gzip sink
			// into a fresh buffer.
			public InputStream getContent() throws IOException {
				Buffer gzipBuffer = new Buffer();
				BufferedSink sink = Okio.buffer(new GzipSink(gzipBuffer));
				body.writeTo(sink.outputStream());
				sink.close();
				return gzipBuffer.inputStream();
			}

			public void writeTo(OutputStream stream) throws IOException {
				InputStream is = getContent();
				try {
					IoUtils.copy(is, stream);
				} finally {
					IoUtils.closeQuietly(is);
				}
			}

			public void close() throws IOException {
				body.close();
			}

			public long getContentLength() throws IOException {
				return -1;
			}

			public String getTransferEncoding() {
				return body.getTransferEncoding();
			}

			public Charset getCharset() {
				return body.getCharset();
			}

			public String getFileName() {
				return body.getFileName();
			}

			public MediaType getMediaType() {
				return body.getMediaType();
			}
		};
	}
}
