/*
 * Sends a multipart/form-data upload over an HTTP connection as a subclass of AbstractDownloader.
 * addHeaders declares the boundary. writeBody then writes every form parameter, then every file
 * part with its bytes, then the closing boundary, and only after that reads the status code.
 * Progress lives on the shared task: totalBytes is set to the summed file sizes before any file is
 * sent, and currentBytes grows with each chunk, with notifyProgress and checkTaskState called
 * after every chunk.
 */
package com.fenrano.api;

import android.content.Context;
import android.util.Pair;

import com.anbase.downup.uploads.FileWrapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Provides support for uploading multipart/form-data
 */
public class MultipartUploadTask extends AbstractDownloader {

    private static final int BUFFER_SIZE = 4096;

    public MultipartUploadTask(Context context, PlatformClock clock,
                               TransferTask task) {
        super(context, clock, task);
    }


    @Override
    public void addHeaders(InnerState inner, HttpRequest2 request)
            throws UnsupportedEncodingException {
        // A client with no files asks for the connection to close after the exchange; with one or
        // more files it asks for Keep-Alive.
        if (request.getClient().files.size() < 1) {
            request.addHeader("Connection", "close");
        } else {
            request.addHeader("Connection", "Keep-Alive");
        }
        request.addHeader("ENCTYPE", "multipart/form-data");
        // The server splits the body into parts on the boundary named in this header.
        request.addHeader("Content-Type", "multipart/form-data; boundary=" + task.boundary);
    }

    @Override
    public void writeBody(DownloadState state, InnerState inner, HttpConnectionWrapper connection)
            throws HttpException, IOException, TaskAbortException {
        final OutputStream out = connection.getOutputStream();
        writeParams(out);
        writeFiles(out, state, inner);
        final byte[] footer = task.buildClosingBoundary();
        out.write(footer, 0, footer.length);
        // The status is read only once the whole body, footer included, has been written; any code
        // other than 200 or 206 raises HttpException.
        checkResponse(connection);
    }

    private void checkResponse(HttpConnectionWrapper connection) throws IOException, HttpException {
        final int code = connection.getStatusCode();
        if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
            // Here task must be a FileUploader2, or the cast throws ClassCastException.
            final FileUploader2 uploader = (FileUploader2) task;
            if (uploader.listener != null) {
                // The response body is read only when a listener is set, and it is passed on as a
                // string.
                final String result = StreamUtils.readToString(connection.getInputStream());
                uploader.listener.onUploaded(result);
            }
        } else {
            throw new HttpException(code, "http error " + code);
        }
    }

    private void writeParams(OutputStream out) throws IOException {
        List<Pair<String, String>> params = task.getParams();
        byte[] boundaryBytes = task.boundaryBytes;
        if (!params.isEmpty()) {
            // Each parameter is preceded by the boundary bytes and followed by the form part the
            // task builds from its name and value.
            for (Pair<String, String> p : params) {
                out.write(boundaryBytes, 0, boundaryBytes.length);
                byte[] formPart = task.buildFormPart(p.first, p.second);
                out.write(formPart, 0, formPart.length);
            }
        }
    }

    private void writeFiles(OutputStream out, DownloadState state, InnerState inner) throws IOException, HttpException {
        List<FileWrapper> files = task.files;
        byte[] boundaryBytes = task.boundaryBytes;
        // The total comes from File.length before any bytes are sent; files of 1000 and 500 bytes
        // give 1500, and currentBytes, which is added to here rather than reset, climbs in steps
        // of at most 4096.
        long totalLength = totalLength(files);
        task.totalBytes = totalLength;
        task.totalBytes = totalLength;
        for (FileWrapper file : files) {
            out.write(boundaryBytes, 0, boundaryBytes.length);
            byte[] fp = file.getPartHeader();
            out.write(fp, 0, fp.length);
            final InputStream input = new FileInputStream(file.file);
            final byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            try {
                // The loop ends when read returns -1 at end of file; the > 0 test also stops it on
                // a zero-length read.
                while ((n = input.read(buffer, 0, BUFFER_SIZE)) > 0) {
                    out.write(buffer, 0, n);
                    task.currentBytes += n;
                    notifyProgress(task, inner);
                    if (n > 0) state.progressed = true;
                    Logger.debug("TransManager", "upload " + task.currentBytes + " for " + task.mUri);
                    checkTaskState();
                }
            } finally {
                // The file is closed even when a write, the progress callback or the state check
                // throws.
                closeQuietly(input);
            }
        }
    }

    /**
     * Sums File.length over all parts; Java reports 0 for a file that does not exist.
     */
    private long totalLength(List<FileWrapper> files) {
        long total = 0;
        for (FileWrapper file : files) {
            total += file.file.length();
        }
        return total;
    }

    private void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
        }
    }
}
