/*
 * Stream, reader and file helpers built on two copy loops that move data in 8192-element chunks
 * until read returns -1. The read methods build on one another. A path becomes a File, the File is
 * opened and passed to readStreamBytes or readChars, and those copy into an in-memory buffer and
 * return its contents. Each method that opens something closes it through closeQuietly, while
 * streams passed in by callers are left open.
 */
package com.fenrano.api;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class IoUtils2 {


    /**
     * Returns the total number of bytes copied and closes neither stream; out is flushed even when
     * a read or write throws, so anything written before the failure is pushed on.
     */
    public static long copyBytes(InputStream in, OutputStream out)
            throws IOException {
        final byte[] buffer = new byte[8192];
        long copied = 0;
        try {
            while (true) {
                int r = in.read(buffer);
                if (r == -1) {
                    break;
                }
                copied += r;
                out.write(buffer, 0, r);
            }
        } finally {
            out.flush();
        }
        return copied;
    }

    /**
     * Same loop as copyBytes but for characters and without a flush, so a caller passing a
     * buffered Writer has to flush it afterwards.
     */
    public static long copyChars(Reader in, Writer out) throws IOException {
        final char[] buffer = new char[8192];
        long copied = 0;
        while (true) {
            int r = in.read(buffer);
            if (r == -1) {
                break;
            }
            copied += r;
            out.write(buffer, 0, r);
        }
        return copied;
    }

    public static byte[] readStreamBytes(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copyBytes(in, out);
            return out.toByteArray();
        } finally {
            closeQuietly(out);
        }
    }

    public static byte[] readPathBytes(String path) throws IOException {
        return readFileBytes(new File(path));
    }
    
    public static byte[] readFileBytes(File file) throws IOException {
        final FileInputStream in = new FileInputStream(file);
        try {
            return readStreamBytes(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static String readPathText(String path) throws IOException {
        return readFileText(new File(path));
    }
    
    public static String readFileText(File file) throws IOException {
        // FileReader decodes the file with the platform default charset.
        final FileReader in = new FileReader(file);
        try {
            return readChars(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static String readChars(Reader in) throws IOException {
        final StringWriter writer = new StringWriter();
        try {
            copyChars(in, writer);
            return writer.toString();
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Closes the given Closeable and swallows any IOException that is
     * thrown during the process.
     */
    public static final void closeQuietly(Closeable closeable) {
        // A null argument does nothing; only IOException is swallowed, and other exceptions still
        // propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }
    
    private IoUtils2() {
    }
}
