package com.fenrano.api;

import java.io.FileOutputStream;

/**
 * What one attempt knows about its local file.
 */
public class DownloadState {
    public String filePath;
    public FileOutputStream outputStream;
    public String mimeType;
    /** Bytes of this attempt reached the file (download). */
    public boolean hasWritten;
    /** Bytes of this attempt went out (upload). */
    public boolean progressed;
}
