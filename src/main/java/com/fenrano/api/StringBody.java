/*
 * Byte-array body holding a string encoded with its media type's charset, or with US-ASCII when
 * the type names none. It always reports "8bit" transfer encoding.
 */
package com.fenrano.api;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

class StringBody extends ByteArrayBody {
    public StringBody(String content) {
        // Without an explicit type, the text is marked as plain text.
        super(encode(content, MediaType.PLAIN_TEXT), MediaType.PLAIN_TEXT, null);
    }

    public StringBody(String content, MediaType mime) {
        super(encode(content, mime), mime, null);
    }

    private static byte[] encode(String content, MediaType type) {
        Charset charSet = type.getCharset();
        String charsetName = (charSet == null ? MimeConstants.US_ASCII : charSet).name();
        byte[] bytes;
        try {
            bytes = content.getBytes(charsetName);
        } catch (UnsupportedEncodingException ex) {
            // A failed charset lookup is rethrown as the unchecked UnsupportedCharsetException, so
            // the constructors declare no checked exception.
            throw new UnsupportedCharsetException(charsetName);
        }
        return bytes;
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }
}
