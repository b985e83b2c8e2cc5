/*
 * Serves a file on disk as a body. The media type defaults to one derived from the file, or to
 * octet-stream when that is null, and the file name defaults to the file's own name.
 */
package com.fenrano.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileBody extends MediaBody {
	private final File file;
	private InputStream contentStream;

	public FileBody(File file) {
		this(file, MediaType.forFile(file));
	}

	public FileBody(File file, MediaType mediaType) {
		this(file, mediaType, file == null ? null : file.getName());
	}

	public FileBody(File file, MediaType mediaType, String fileName) {
		super(mediaType == null ? MediaType.OCTET_STREAM : mediaType, fileName);
		this.file = file;
	}

	public InputStream getContent() throws IOException {
		// Each call opens a new stream and keeps only the latest one in contentStream, which is
		// the one close() releases.
		contentStream = new FileInputStream(file);
		return contentStream;
	}

	public long getContentLength() {
		return file.length();
	}

	public File getFile() {
		return file;
	}

	public String getTransferEncoding() {
		return "binary";
	}

	public void close() throws IOException {
		if (contentStream != null) {
			contentStream.close();
			contentStream = null;
		}
	}

	public void writeTo(OutputStream out) throws IOException {
		// Uses its own stream rather than contentStream and closes it in every case, so writeTo
		// can be called more than once.
		InputStream in = new FileInputStream(this.file);
		try {
			IoUtils.copy(in, out);
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
}
