/*
 * Reads an input stream to its end in 1 KB chunks and decodes the bytes into a String with the
 * platform default charset. It returns null if any exception occurs, and afterwards both streams
 * are passed to CloseUtil.closeQuietly.
 */
package com.fenrano.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {
    public static String readToString(InputStream in) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int len;
                if ((len = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                } else {
                    return new String(outputStream.toByteArray());
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtil.closeQuietly(outputStream);
            CloseUtil.closeQuietly(in);
        }
    }
}
