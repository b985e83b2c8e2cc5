package com.fenrano.api;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The worker thread of a TransferTask: one attempt at a download (FileDownloader) or an upload
 * (MultipartUploadTask). It builds the request, lets the subclass add its headers, opens the
 * connection through HttpTransport, lets the subclass write and read the bodies, and at the end
 * records the final status on the task and tells its listener.
 * <p>
 * Statuses: 193 paused by the owner, 195 waiting for a usable network (also after a broken
 * connection, so that resume() may continue), 196 refused by the listener over the mobile size
 * limit, 200 done, 4xx/5xx the server's answer, 489-498 local failures, 491 anything else.
 */
public abstract class AbstractDownloader extends Thread {

    private static final String TAG = "TransManager";

    protected final Context mContext;
    protected final PlatformClock clock;
    protected final TransferTask task;

    private final HttpTransport transport = new HttpTransport();
    private HttpRequest2 request;

    public AbstractDownloader(Context context, PlatformClock clock, TransferTask task) {
        this.mContext = context;
        this.clock = clock;
        this.task = task;
    }

    @Override
    public void run() {
        DownloadState state = new DownloadState();
        state.filePath = task.fileName;
        state.mimeType = extractMimeType(task.mimeType);
        task.aborted = false;
        int finalStatus = 491;
        try {
            InnerState innerState = new InnerState();
            checkTaskState();
            request = new HttpRequest2(task, task.mUri);
            resumeIfPossible(state, innerState);
            addRequestHeaders(innerState, request);
            addHeaders(innerState, request);
            HttpConnectionWrapper connection = transport.execute(request);
            writeBody(state, innerState, connection);
            transferBody(state, innerState, connection);
            finalStatus = 200;
        } catch (HttpException e) {
            Logger.warn(TAG, "Aborting request for " + task.mUri + ": " + e.getMessage());
            finalStatus = e.status;
        } catch (IOException e) {
            Logger.warn(TAG, "I/O error for " + task.mUri + ": " + e);
            finalStatus = resolveErrorCode(state);
        } catch (RuntimeException e) {
            Logger.error(TAG, "Exception for " + task.mUri, e);
        } finally {
            cancelTransfer();
            onFinished(state, finalStatus);
            task.status = finalStatus;
            task.running = false;
            Logger.info(TAG, task.getTypeName() + " " + task.mId + " finished with status " + finalStatus);
            if (task.progressListener != null) {
                task.progressListener.onStateChanged(finalStatus == 193);
            }
        }
    }

    // Hooks: a download resumes, adds its headers and reads the body; an upload adds its headers
    // and writes the body.

    public void resumeIfPossible(DownloadState state, InnerState innerState) throws HttpException {
    }

    public void addRequestHeaders(InnerState innerState, HttpRequest2 request) {
    }

    public void addHeaders(InnerState innerState, HttpRequest2 request) throws UnsupportedEncodingException {
    }

    public void writeBody(DownloadState state, InnerState innerState, HttpConnectionWrapper connection)
            throws HttpException, IOException, TaskAbortException {
    }

    public void transferBody(DownloadState state, InnerState innerState, HttpConnectionWrapper connection)
            throws HttpException, IOException, TaskAbortException {
    }

    public void onFinished(DownloadState state, int finalStatus) {
    }

    /**
     * Drops the connection; reading or writing on it fails from then on.
     */
    protected void cancelTransfer() {
        if (request != null) {
            request.abort();
        }
    }

    /**
     * The status of a connection that broke: 195, which keeps the partial file and lets resume()
     * continue once the network is usable.
     */
    protected int resolveErrorCode(DownloadState state) {
        return 195;
    }

    /**
     * Accepts 200, or 206 when resuming. A resumed download that the server answers in full (200)
     * or refuses (412 after If-Match, 416) can't go on: 489. Other 4xx/5xx end with that code,
     * anything else with 494.
     */
    protected void prepareRequest(DownloadState state, InnerState innerState, HttpConnectionWrapper connection)
            throws HttpException {
        int code;
        try {
            code = connection.getStatusCode();
        } catch (IOException e) {
            cancelTransfer();
            throw new HttpException(resolveErrorCode(state), "while trying to execute request: " + e, e);
        }
        if (code == (innerState.resuming ? 206 : 200)) {
            return;
        }
        cancelTransfer();
        int status = code >= 400 && code < 600 ? code : 494;
        if (innerState.resuming && (code == 200 || code == 412 || code == 416)) {
            status = 489;
        }
        throw new HttpException(status, "http error " + code);
    }

    /**
     * A download over the mobile size limit asks the listener (TransferTask.reportProgress); a
     * refusal ends the attempt with 196.
     */
    protected void prepareDestination(DownloadState state) throws TaskAbortException {
        if (task.checkNetworkStatus() == TransferTask.ERROR_SIZE_LIMIT) {
            try {
                task.reportProgress(task.totalBytes);
            } catch (AvatarLoader.AbortException e) {
                Logger.info(TAG, "listener refused " + task.mUri);
            }
            checkTaskState();
        }
    }

    /**
     * "text/html; charset=utf-8" gives "text/html".
     */
    protected static String extractMimeType(String contentType) {
        if (contentType == null) {
            return null;
        }
        int semicolon = contentType.indexOf(';');
        return (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim().toLowerCase();
    }

    protected void updateProgress(TransferTask task, InnerState innerState) {
        if (task.progressListener != null) {
            task.progressListener.onProgress(task.currentBytes, task.totalBytes);
        }
    }

    protected void notifyProgress(TransferTask task, InnerState innerState) {
        updateProgress(task, innerState);
    }

    /**
     * Called after each chunk: stops here when the owner paused, refused or lost the network.
     */
    protected void publishProgress() throws TaskAbortException {
        checkTaskState();
    }

    protected void checkTaskState() throws TaskAbortException {
        if (task.control == 1) {
            throw new TaskAbortException(193, "paused by owner");
        }
        if (task.aborted) {
            throw new TaskAbortException(196, task.describeError(TransferTask.ERROR_SIZE_LIMIT));
        }
        int network = task.checkNetworkStatus();
        if (network == TransferTask.ERROR_NO_NETWORK || network == TransferTask.ERROR_ROAMING) {
            throw new TaskAbortException(195, task.describeError(network));
        }
    }
}
