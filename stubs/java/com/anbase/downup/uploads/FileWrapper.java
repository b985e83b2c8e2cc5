/*
 * Stand-in for the upload library's FileWrapper (outside code that no registry serves): one file part of a
 * multipart/form-data upload. Only the members that FileUploader2, TransferTask and MultipartUploadTask call.
 */
package com.anbase.downup.uploads;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class FileWrapper {

    /** The local file whose bytes follow the part header. */
    public final File file;
    private final String name;
    private final String fileName;
    private final String contentType;

    /**
     * @param name     the form field name
     * @param path     the file name the server is told
     * @param type     the part's Content-Type
     * @param filePath the local file to send
     */
    public FileWrapper(String name, String path, String type, String filePath) {
        this.name = name;
        this.fileName = path;
        this.contentType = type;
        this.file = new File(filePath);
    }

    /** The part's header lines and the blank line before the file's bytes; what is written. */
    public byte[] getPartHeader() throws UnsupportedEncodingException {
        return ("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8");
    }

    /** The same bytes as getPartHeader(), counted into the request's Content-Length. */
    public byte[] getHeaderBytes() throws UnsupportedEncodingException {
        return getPartHeader();
    }
}
