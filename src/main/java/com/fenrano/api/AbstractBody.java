package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A ContentBody whose subclasses give at least the content and its media type. The length is
 * unknown (-1) unless overridden, and writeTo copies the content.
 */
public abstract class AbstractBody implements ContentBody {

    @Override
    public long getContentLength() throws IOException {
        return -1;
    }

    @Override
    public String getTransferEncoding() {
        return null;
    }

    @Override
    public Charset getCharset() {
        MediaType mediaType = getMediaType();
        return mediaType == null ? null : mediaType.getCharset();
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        try (InputStream in = getContent()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                stream.write(buffer, 0, n);
            }
        }
    }

    @Override
    public void close() throws IOException {
    }
}
