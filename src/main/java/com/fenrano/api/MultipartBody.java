/*
 * Builds and serializes a multipart/form-data body. MultipartBuilder collects named parts plus a
 * boundary and charset, and build() wraps its part list read-only. Each Part fixes its
 * Content-Disposition, Content-Type and Content-Transfer-Encoding headers when it is constructed.
 * writeParts is the single serializer: writeTo streams through it, getContent buffers its whole
 * output in memory, and getContentLength runs it once into a discarding sink and caches the byte
 * count. The media type advertises the same boundary that separates the parts.
 */
package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MultipartBody extends AbstractBody {
    private static final String CONTENT_DISPOSITION = "Content-Disposition";
    private static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String TWO_DASHES = "--";
    private static final String CRLF = "\r\n";
    /**
     * 64 characters, so each boundary character is drawn uniformly from letters, digits, '-' and
     * '_'.
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    /**
     * -1 marks "not yet measured"; getContentLength stores the measured size here and returns it
     * on later calls.
     */
    private long contentLength = -1;
    private final String boundary;
    private final Charset charset;
    private final List<Part> parts;

    private MultipartBody(MultipartBuilder builder) {
        // A builder starts with a random boundary and UTF-8, so these fallbacks apply only after
        // setBoundary(null) or setCharset(null).
        this.boundary = builder.getBoundary() != null ? builder.getBoundary() : generateBoundary();
        this.charset = builder.getCharset() != null ? builder.getCharset() : MimeConstants.UTF_8;
        // Wraps the builder's list without copying, so parts added later through the same builder
        // also appear in this body; toBuilder makes a copy instead.
        this.parts = Collections.unmodifiableList(builder.parts);
    }

    public static String generateBoundary() {
        final StringBuilder buffer = new StringBuilder();
        final Random rand = new Random();
        final int count = rand.nextInt(11) + 30; // a random size from 30 to 40
        for (int i = 0; i < count; i++) {
            buffer.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buffer.toString();
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeTo(bos);
        // The whole serialized body, including every part's content, is held in memory, and
        // toByteArray makes a second copy of it.
        return new ByteArrayInputStream(bos.toByteArray());
    }

    @Override
    public long getContentLength() throws IOException {
        if (-1 != contentLength) {
            return contentLength;
        }
        // Measures by serializing everything into a sink that drops each byte; the getBytesWritten
        // total covers boundaries, headers and part bodies.
        CountingOutputStream cos = new CountingOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                /* do nothing */
            }
        });
        writeTo(cos);
        contentLength = cos.getBytesWritten();
        return contentLength;
    }

    @Override
    public void writeTo(final OutputStream outputStream) throws IOException {
        writeParts(outputStream);
    }

    @Override
    public MediaType getMediaType() {
        StringBuilder buf = new StringBuilder();
        // Example: boundary "abc" with UTF-8 gives "multipart/form-data; boundary=abc;
        // charset=UTF-8".
        buf.append("multipart/form-data; boundary=").append(boundary);
        if (charset != null) {
            buf.append("; charset=").append(charset.name());
        }
        return MediaType.parse(buf.toString());
    }

    @Override
    public void close() throws IOException {

    }

    public String getBoundary() {
        return boundary;
    }

    @Override
    public Charset getCharset() {
        return charset;
    }

    public List<Part> getParts() {
        return parts;
    }


    private static byte[] encodeString(final Charset charSet, final String s) {
        // Charset.encode may return a buffer whose backing array is longer than the encoded data,
        // so only the remaining() bytes from index 0 are copied.
        final ByteBuffer encoded = charSet.encode(CharBuffer.wrap(s));
        final byte[] bytes = new byte[encoded.remaining()];
        System.arraycopy(encoded.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Layout of each part: "--" + boundary + CRLF, then each header line + CRLF, an optional
     * Content-Length line, an empty line, the body bytes and a CRLF. After all parts comes "--" +
     * boundary + "--" + CRLF, which is the only output when there are no parts. The boundary is
     * encoded in the body charset and every other framing string in US-ASCII.
     */
    private long writeParts(final OutputStream out) throws IOException {
        final byte[] boundaryEncoded = encodeString(charset, boundary);
        final CountingOutputStream countingOut = new CountingOutputStream(out);
        for (Part part : parts) {
            writeString(TWO_DASHES, countingOut);
            writeBytes(boundaryEncoded, countingOut);
            writeString(CRLF, countingOut);
            // Each header line is the header's toString; for Header2 that is "Name: value".
            for (Header header : part.getHeaders()) {
                writeString(header.toString(), countingOut);
                writeString(CRLF, countingOut);
            }
            // -1 means the body's size is unknown, and the Content-Length line is then left out.
            long contentLength = part.getBody().getContentLength();
            if (-1 != contentLength) {
                writeString("Content-Length: " + contentLength, countingOut);
                writeString(CRLF, countingOut);
            }
            // This empty line ends the part's headers; the body starts right after it.
            writeString(CRLF, countingOut);
            part.getBody().writeTo(countingOut);
            writeString(CRLF, countingOut);
        }
        writeString(TWO_DASHES, countingOut);
        writeBytes(boundaryEncoded, countingOut);
        writeString(TWO_DASHES, countingOut);
        writeString(CRLF, countingOut);

        return countingOut.getBytesWritten();
    }

    private static void writeBytes(byte[] b, OutputStream out) throws IOException {
        out.write(b, 0, b.length);
    }

    private static void writeString(String s, OutputStream out) throws IOException {
        // US-ASCII cannot encode other characters, and Charset.encode replaces each unmappable one
        // with '?', so non-ASCII header text such as a file name is written as '?'.
        final byte[] b = encodeString(MimeConstants.US_ASCII, s);
        out.write(b);
    }

    /**
     * Returns a builder with the same boundary and charset and its own copy of the part list, so
     * adding parts to it leaves this body unchanged.
     */
    public MultipartBuilder toBuilder() {
        return new MultipartBuilder(this);
    }

    public static final class MultipartBuilder {
        private String boundary;
        private Charset charset;
        private final List<Part> parts;

        public MultipartBuilder() {
            this.charset = MimeConstants.UTF_8;
            this.boundary = generateBoundary();
            this.parts = new ArrayList<Part>();
        }

        private MultipartBuilder(MultipartBody multipartBody) {
            this.charset = multipartBody.charset;
            this.boundary = multipartBody.boundary;
            this.parts = new ArrayList<Part>(multipartBody.parts);
        }

        public MultipartBuilder setBoundary(String boundary) {
            this.boundary = boundary;
            return this;
        }

        public MultipartBuilder setCharset(Charset charset) {
            this.charset = charset;
            return this;
        }

        public String getBoundary() {
            return boundary;
        }

        public Charset getCharset() {
            return charset;
        }

        public MultipartBuilder addFormDataPart(final String name, final InputStream stream, final MediaType type) {
            return addFormDataPart(name, new StreamBody(stream, type));
        }

        public MultipartBuilder addFormDataPart(final String name, final InputStream stream) {
            return addFormDataPart(name, new StreamBody(stream));
        }

        public MultipartBuilder addFormDataPart(final String name, final File file, final MediaType type) {
            return addFormDataPart(name, new FileBody(file, type));
        }

        public MultipartBuilder addFormDataPart(final String name, final File file) {
            return addFormDataPart(name, new FileBody(file));
        }

        public MultipartBuilder addFormDataPart(final String name, final byte[] bytes, final MediaType type) {
            return addFormDataPart(name, new ByteArrayBody(bytes, type));
        }

        public MultipartBuilder addFormDataPart(final String name, final byte[] bytes) {
            return addFormDataPart(name, new ByteArrayBody(bytes));
        }

        /**
         * String.valueOf turns a null value into the text "null"; the part gets a plain-text
         * StringBody.
         */
        public MultipartBuilder addFormDataPart(final String name, Object value) {
            return addFormDataPart(name, new StringBody(String.valueOf(value)));
        }

        public MultipartBuilder addFormDataPart(final String name, Object value, final MediaType type) {
            return addFormDataPart(name, new StringBody(String.valueOf(value), type));
        }

        /**
         * Every addFormDataPart overload ends here; the name becomes the form field name in
         * Content-Disposition.
         */
        public MultipartBuilder addFormDataPart(final String name, final FileBody2 body) {
            return addPart(new Part(name, body));
        }

        public MultipartBuilder addPart(Part part) {
            parts.add(part);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }

    /**
     * A single named part of a multipart form body.
     */
    public static class Part {
        private final String mName;
        private final List<Header> headers;
        private final FileBody2 body;

        /**
         * Headers are stored in a fixed order: Content-Disposition, Content-Type,
         * Content-Transfer-Encoding, then any extra headers. The extras are appended and never
         * replace the first three. body must not be null, since its media type is read here.
         */
        public Part(String mName, FileBody2 body, Header... headers) {
            this.mName = mName;
            this.body = body;

            final List<Header> hdrs = new ArrayList<Header>();
            // Runs after mName is assigned, because buildDisposition reads it through getName().
            hdrs.add(new Header2(CONTENT_DISPOSITION, buildDisposition(body)));
            hdrs.add(new Header2(CONTENT_TYPE, body.getMediaType().toString()));
            hdrs.add(new Header2(CONTENT_TRANSFER_ENCODING, body.getTransferEncoding()));
            if (headers != null && headers.length > 0) {
                for (Header hdr : headers) {
                    hdrs.add(hdr);
                }
            }
            this.headers = Collections.unmodifiableList(hdrs);
        }

        public String buildDisposition(FileBody2 body) {
            StringBuilder disposition = new StringBuilder();
            // Example: name "photo" with file name "a.jpg" gives form-data; name="photo";
            // filename="a.jpg". A null file name leaves the filename attribute out.
            disposition.append("form-data; name=\"").append(getName()).append("\"");
            String fileName = body.getFileName();
            if (fileName != null) {
                disposition.append("; filename=\"").append(fileName).append("\"");
            }
            return disposition.toString();
        }

        public List<Header> getHeaders() {
            return headers;
        }

        public String getName() {
            return mName;
        }

        public FileBody2 getBody() {
            return body;
        }
    }
}
