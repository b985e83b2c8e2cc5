/*
 * Downloads an HTTP response body into a local file and resumes a partial file when an ETag is
 * known. resumeIfPossible runs before the request and inspects any existing file.
 * addRequestHeaders then adds the task headers, plus If-Match and Range when resuming.
 * transferBody parses the response headers, creates the destination when not resuming, streams
 * 4096-byte chunks into it and finally checks the length and syncs the file. Shared state lives in
 * DownloadState (path, stream), InnerState (etag, length, resuming flag) and task fields. Failures
 * surface as HttpException carrying a numeric code.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;

public class FileDownloader extends AbstractDownloader {

    private static final int BUFFER_SIZE = 4096;

    public FileDownloader(Context context, PlatformClock clock, TransferTask task) {
        super(context, clock, task);
    }

    @Override
    public void resumeIfPossible(DownloadState state, InnerState innerState) throws HttpException {
        // With no stored path there is nothing to resume, so the download starts fresh.
        if (!TextUtils.isEmpty(state.filePath)) {
            if (!FileUtils2.isValidDestination(mContext, state.filePath)) {
                throw new HttpException(492, "found invalid internal destination filename");
            }
            File destFile = new File(state.filePath);
            if (destFile.exists()) {
                long fileLength = destFile.length();
                // An empty file is discarded and the path cleared, so startTransfer later builds a
                // new file name.
                if (fileLength == 0) {
                    destFile.delete();
                    state.filePath = null;
                } else if (task.etag == null) {
                    destFile.delete();
                    task.currentBytes = 0;
                    throw new HttpException(489, "Trying to resume a download that can't be resumed");
                } else {
                    try {
                        // Append mode makes new bytes follow the existing ones.
                        state.outputStream = new FileOutputStream(state.filePath, true);
                    } catch (FileNotFoundException exc) {
                        throw new HttpException(492, "while opening destination for resuming: " + exc.toString(), exc);
                    }
                    // The Range header starts at the next missing byte, so a 1000-byte file yields
                    // "bytes=1000-".
                    task.currentBytes = fileLength;
                    // -1 means the total is unknown, and then no length is recorded for
                    // checkCompletion.
                    if (task.totalBytes != -1L) {
                        innerState.contentLength = Long.toString(task.totalBytes);
                    }
                    innerState.etag = task.etag;
                    innerState.resuming = true;
                }
            }
        }

        // With destination 0 the stream is not kept open between writes; writeChunk reopens it for
        // each chunk and closes it again.
        if (state.outputStream != null && task.destination == 0) {
            closeFile(state);
        }
    }

    @Override
    public void onFinished(DownloadState state, int finalStatus) {
        // The stream is closed before any delete, so the file isn't removed while still open.
        closeFile(state);
        if (state.filePath != null) {
            // Only permanent errors remove the file; other outcomes keep it so resumeIfPossible
            // can continue from its length.
            if (RetryPolicy.isPermanentError(finalStatus)) {
                new File(state.filePath).delete();
                state.filePath = null;
            }
        }
    }

    @Override
    public void addRequestHeaders(InnerState innerState, HttpRequest2 request) {
        for (Pair<String, String> header : task.getHeaders()) {
            request.addHeader(header.first, header.second);
        }

        // When resuming, If-Match is sent only if an ETag exists, while Range is always sent from
        // the current byte count.
        if (innerState.resuming) {
            if (innerState.etag != null) {
                request.addHeader("If-Match", innerState.etag);
            }
            request.addHeader("Range", "bytes=" + task.currentBytes + "-");
        }
    }

    @Override
    public void transferBody(DownloadState state, InnerState innerState, HttpConnectionWrapper conn) throws HttpException, IOException, TaskAbortException {
        prepareRequest(state, innerState, conn);

        byte data[] = new byte[BUFFER_SIZE];

        // startTransfer must run before openStream because it parses headers and opens the
        // destination file.
        startTransfer(state, innerState, conn);
        InputStream entityStream = openStream(state, conn);

        // Loops until read returns -1; any exception leaves the loop through readChunk, writeChunk
        // or checkCompletion.
        for (;;) {
            int bytesRead = readChunk(state, innerState, data, entityStream);
            if (bytesRead == -1) { // success, end of stream already reached
                checkCompletion(state, innerState);
                return;
            }

            state.hasWritten = true;
            writeChunk(mContext, state, data, bytesRead);
            // The counter grows only after a successful write, so bytes from a failed write are
            // never counted.
            task.currentBytes += bytesRead;
            updateProgress(task, innerState);

            Logger.debug("TransManager", "downloaded " + task.currentBytes + " for " + task.mUri);
            publishProgress();
        }
    }

    private int readChunk(DownloadState state, InnerState innerState, byte[] data, InputStream entityStream) throws HttpException {
        try {
            // Returns up to 4096 bytes, or -1 at end of stream.
            return entityStream.read(data);
        } catch (IOException exc) {
            // The transfer is cancelled before the code is chosen: 489 when canResume holds,
            // otherwise resolveErrorCode(state).
            cancelTransfer();
            if (canResume(innerState)) {
                throw new HttpException(489, "while reading response: " + exc.toString()
                        + ", can't resume interrupted download with no ETag", exc);
            }
            throw new HttpException(resolveErrorCode(state), "while reading response: " + exc.toString(), exc);
        }
    }

    // True when bytes were already received but there is no ETag to resume with
    private boolean canResume(InnerState innerState) {
        // For example, 500 bytes received with a null ETag gives true.
        return (task.currentBytes > 0 && innerState.etag == null);
    }

    private void closeFile(DownloadState state) {
        try {
            if (state.outputStream != null) {
                state.outputStream.close();
                state.outputStream = null;
            }
        } catch (IOException exc) {
            Logger.debug("TransManager", "exception when closing the file after download : " + exc);
        }
    }

    private void writeChunk(Context context, DownloadState state, byte[] data, int bytesRead) throws HttpException {
        try {
            // The stream is reopened in append mode when it is missing, as after a per-chunk close
            // for destination 0.
            if (state.outputStream == null) {
                state.outputStream = new FileOutputStream(state.filePath, true);
            }
            state.outputStream.write(data, 0, bytesRead);
            if (task.destination == 0) {
                closeFile(state);
            }
        } catch (IOException exc) {
            // Free space decides the code: with 100 bytes available and a 4096-byte chunk the code
            // is 498, otherwise 492.
            File file = FileUtils2.locateFile(context, state.filePath);
            long availableBytes = FileUtils2.getAvailableBytes(file);
            if (availableBytes < bytesRead) {
                throw new HttpException(498, "insufficient space while writing destination file", exc);
            } else {
                throw new HttpException(492, "while writing destination file: " + exc.toString(), exc);
            }
        }
    }

    private InputStream openStream(DownloadState state, HttpConnectionWrapper conn) throws HttpException {
        // OK, the headers received OK, now get the body

        try {
            // Headers were parsed already; only the body stream is fetched here, and any failure
            // cancels the transfer.
            return conn.getInputStream();
        } catch (IOException exc) {
            cancelTransfer();
            int statusCode = resolveErrorCode(state);
            throw new HttpException(statusCode, "while getting entity: " + exc.toString(), exc);
        }
    }

    private void startTransfer(DownloadState state, InnerState innerState, HttpConnectionWrapper conn) throws HttpException {
        // Headers are parsed first so the disposition, location, MIME type and length are ready
        // for buildFileName.
        parseResponseHeaders(state, innerState, conn);

        if (innerState.resuming) {
            // A resume keeps the path and append stream set up by resumeIfPossible instead of
            // creating a new file.
            return;
        }

        try {
            Logger.debug("TransManager", "mRequest.mDestination:" + task.destination);
            // The length is passed as 0 when no Content-Length was received, as with chunked
            // responses.
            state.filePath = FileUtils2.buildFileName(
                    mContext,
                    task.mUri,
                    task.hint,
                    innerState.contentDisposition,
                    innerState.contentLocation,
                    state.mimeType,
                    task.destination,
                    innerState.contentLength != null ? Long.parseLong(innerState.contentLength) : 0);
            task.fileName = state.filePath;
        } catch (FileUtils2.StorageException exc) {
            throw new HttpException(exc.errorCode, exc.mMessage);
        }

        try {
            // Opened without append, so any existing file at the path is overwritten.
            state.outputStream = new FileOutputStream(state.filePath);
        } catch (FileNotFoundException exc) {
            throw new HttpException(492, "while opening destination file: " + exc.toString(), exc);
        }

        Logger.debug("TransManager", "writing " + task.mUri + " to " + state.filePath);
        prepareDestination(state);
    }

    private void parseResponseHeaders(DownloadState state, InnerState innerState, HttpConnectionWrapper conn) throws HttpException {
        Pair<String, String> info = conn.getHeaderPair("Content-Disposition");
        if (info != null) {
            // The disposition is also stored as the task description.
            innerState.contentDisposition = info.second;
            task.description = innerState.contentDisposition;
        }
        info = conn.getHeaderPair("Content-Location");
        if (info != null) {
            innerState.contentLocation = info.second;
        }
        // Content-Type is read only when no MIME type is known yet.
        if (state.mimeType == null) {
            info = conn.getHeaderPair("Content-Type");
            if (info != null) {
                state.mimeType = extractMimeType(info.second);
                task.mimeType = state.mimeType;
            }
        }
        info = conn.getHeaderPair("ETag");
        if (info != null) {
            innerState.etag = info.second;
            // Copying the ETag to the task lets a later resumeIfPossible resume this file.
            task.etag = innerState.etag;
        }

        String transferEncoding = null;
        info = conn.getHeaderPair("Transfer-Encoding");
        if (info != null) {
            transferEncoding = info.second;
        }

        // Content-Length is honoured only when no Transfer-Encoding header is present.
        if (transferEncoding == null) {
            info = conn.getHeaderPair("Content-Length");
            if (info != null) {
                innerState.contentLength = info.second;
                // totalBytes is filled only while still 0, so a total set earlier is kept.
                if (task.totalBytes == 0) {
                    task.totalBytes = Long.parseLong(innerState.contentLength);
                }
            }

            // Without Transfer-Encoding a resumed download requires a Content-Range header. Otherwise the stored
            // ETag is cleared, so a later resumeIfPossible discards the partial file, and 412 is
            // thrown.
            if (innerState.resuming && conn.getHeaderPair("Content-Range") == null) {
                task.etag = null;
                throw new HttpException(412, "resume from break point is not support");
            }
        } else {
            Logger.debug("TransManager", "ignoring content-length because of xfer-encoding");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("InnerState Content-Disposition: ").append(innerState.contentDisposition);
        Logger.debug("TransManager", sb.toString());
        Logger.debug("TransManager", "InnerState Content-Length: " + innerState.contentLength);
        Logger.debug("TransManager", "InnerState Content-Location: " + innerState.contentLocation);
        Logger.debug("TransManager", "InnerState Content-Type: " + state.mimeType);
        Logger.debug("TransManager", "InnerState ETag: " + innerState.etag);
        Logger.debug("TransManager", "InnerState Transfer-Encoding: " + transferEncoding);

        // Fails when no length is known and the encoding is not chunked; for example a "gzip"
        // Transfer-Encoding with no stored length leads to 495.
        boolean noSizeInfo = innerState.contentLength == null
                && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"));

        if (noSizeInfo) {
            throw new HttpException(495, "can't know size of download, giving up");
        }
    }

    private void checkCompletion(DownloadState state, InnerState innerState) throws HttpException {
        // The check runs only when a length is known; for instance totalBytes 2048 with
        // currentBytes 1500 is a mismatch.
        boolean lengthMismatched = innerState.contentLength != null
                && (task.currentBytes != task.totalBytes);

        if (lengthMismatched) {
            if (canResume(innerState)) {
                throw new HttpException(489, "mismatched content length");
            } else {
                throw new HttpException(resolveErrorCode(state), "closed socket before end of file");
            }
        }
        // Syncing happens only after a download whose length checks out.
        syncAndClose(state);
    }

    private void syncAndClose(DownloadState state) {
        // A second append-mode stream is opened to reach the file descriptor, and its contents are
        // forced to storage with sync.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(state.filePath, true);
            fos.getFD().sync();
        } catch (FileNotFoundException exc) {
            // Every failure here is only logged, so the download still completes without an
            // exception.
            Logger.error("TransManager", "file " + state.filePath + " not found: " + exc);
        } catch (SyncFailedException exc) {
            Logger.error("TransManager", "file " + state.filePath + " sync failed: " + exc);
        } catch (IOException exc) {
            Logger.error("TransManager", "IOException trying to sync " + state.filePath + ": " + exc);
        } catch (RuntimeException exc) {
            Logger.error("TransManager", "exception while syncing file: ", exc);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException exc) {
                    Logger.error("TransManager", "IOException while closing synced file: ", exc);
                } catch (RuntimeException exc) {
                    Logger.error("TransManager", "exception while closing file: ", exc);
                }
            }
        }
    }

}
