/*
 * Holds one download (type 0) or multipart upload (type 1) as public state fields, with chainable
 * setters for headers, params and metadata and helpers that build the multipart framing. send and
 * resume go through startTransfer. It checks canResume, marks the task running with status 192,
 * builds a FileDownloader or MultipartUploadTask and passes it to the connectivity object's
 * attachThread. Progress from the worker comes back through reportProgress, where the listener's
 * callback can abort the transfer by throwing AbortException. Network checks combine the
 * connectivity level, the mobile-data flag and a 10 MiB size limit.
 */
package com.fenrano.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.anbase.downup.uploads.FileWrapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransferTask {

    /**
     * hasValidDestination accepts only these two values.
     */
    public static final int DESTINATION_PRIVATE = 0;
    public static final int DESTINATION_PUBLIC = 1;

    private static final String LINE_BREAK = "\r\n";
    private static final String BOUNDARY_PREFIX = "--";

    public static final String WIFI_REQUIRED_KEY = "isWifiRequired";

    /**
     * These codes are the cases handled by describeError; checkNetworkStatus returns them or
     * NETWORK_OK.
     */
    public static final int ERROR_NO_NETWORK = 2;
    public static final int ERROR_SIZE_LIMIT = 4;
    public static final int ERROR_ROAMING = 5;
    public static final int ERROR_NETWORK_TYPE_DISALLOWED = 6;

    /**
     * The value checkSizeLimit returns when nothing blocks the transfer, and the value canResume
     * needs for statuses 195 and 196.
     */
    public static final int NETWORK_OK = 1;

    public String mUri;
    public String hint;
    public String mId;
    public String fileName;
    public String mimeType;
    public int destination;
    /**
     * Set to 1 by pause, which makes canResume refuse; resume sets it to 2 and startTransfer
     * resets it to 0.
     */
    public int control;
    public volatile boolean running;

    public int status;
    public int failedCode;

    public String cookies;
    public String referer;
    public long totalBytes;

    public long currentBytes;

    public String etag;
    public boolean scanned;
    public boolean deleted;

    public String title;
    public String description;

    public int type;
    private Context mContext;
    private Thread worker;

    private PlatformClock connectivity;
    public boolean mobileDataAllowed = true;

    public ProgressListener progressListener;
    public interface ProgressListener {
        void onStateChanged(boolean paused);

        void onProgressWithCallback(long progress, ResultCallback callback);

        void onProgress(long progress, long total);
    }

    public interface ResultCallback {
        void onResult(boolean errorWithAbort);
    }

    /**
     * Refuses while running or paused. Statuses 0, 190, 192, 193 and 412 may start at once, while
     * 195 and 196 also need checkNetworkStatus to return 1; any other status refuses.
     */
    private boolean canResume() {
        if (running) {
            return false;
        }

        if (control == 1) {
            return false;
        }

        switch (status) {
            case 0:
            case 190:
            case 192:
            case 193:
            case 412:
                return true;
            case 195:
            case 196:
                return checkNetworkStatus() == 1;
            default:
                return false;
        }
    }

    /**
     * An unknown or zero size and network type 1 always pass. Example: 15000000 bytes on type 0
     * exceeds 10485760 and gives 4.
     */
    private int checkSizeLimit(int networkType) {
        if (totalBytes <= 0)
            return 1;
        if (networkType == 1)
            return 1;
        if (totalBytes > 1024 * 1024 * 10) {
            return 4;
        }
        return 1;
    }

    private int resolveNetworkType(int networkType) {
        return checkSizeLimit(networkType);
    }

    /**
     * files, boundary and boundaryBytes are used only for multipart uploads; computeContentLength
     * reads them.
     */
    public List<FileWrapper> files = new ArrayList<FileWrapper>();
    public String boundary;
    public byte[] boundaryBytes;

    private List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();

    private List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

    public boolean aborted;
    public int randomSeed;

    /**
     * If the listener calls the callback on this thread, AbortException travels out through the
     * listener to the caller of reportProgress, with aborted already set. With no listener only a
     * warning is logged, worded by describeError(ERROR_SIZE_LIMIT).
     */
    public void reportProgress(long total) {
        if (progressListener != null) {
            progressListener.onProgressWithCallback(total, new ResultCallback() {
                @Override
                public void onResult(boolean errorWithAbort) {
                    if (errorWithAbort) {
                        aborted = true;
                        throw new AvatarLoader.AbortException();
                    } else {
                        aborted = false;
                    }
                }
            });
        } else {
            Logger.warn("TransManager", describeError(ERROR_SIZE_LIMIT));
        }
    }

    public TransferTask(Context context, String uri, int transferType) {
        mUri = uri;
        // The id is the MD5 hex of the URI, so tasks for the same URI share an id.
        mId = CryptoUtils.md5Hex(uri);
        type = transferType;
        mContext = context;
        connectivity = new NetworkStateChecker(mContext);
        randomSeed = FileUtils2.RANDOM.nextInt(1000 + 1);
        // Only uploads get a boundary, its header bytes and POST up front; a download leaves
        // method null unless setMethod is called.
        if (type == 1) {
            boundary = getBoundary();
            boundaryBytes = buildBoundaryHeader(boundary);
            method = HttpMethod.METHOD_POST;
        }
    }

    public TransferTask setAllowMobileData(boolean allowMobileData) {
        this.mobileDataAllowed = allowMobileData;
        return this;
    }

    public List<Pair<String, String>> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public interface HttpMethod {
        String METHOD_OPTIONS = "OPTIONS";
        String METHOD_GET = "GET";
        String METHOD_HEAD = "HEAD";
        String METHOD_POST = "POST";
        String METHOD_PUT = "PUT";
        String METHOD_DELETE = "DELETE";
        String METHOD_TRACE = "TRACE";
    }

    /**
     * A null level means no network. If mobile data is not allowed and connectivity.isAvailable is
     * true, the result is ERROR_ROAMING; otherwise the size check decides.
     */
    public int checkNetworkStatus() {
        Integer networkLevel = connectivity.getLevel();
        if (networkLevel == null) {
            return ERROR_NO_NETWORK;
        }

        if (!isMobileDataAllowed() && connectivity.isAvailable(mContext)) {
            return ERROR_ROAMING;
        }

        return resolveNetworkType(networkLevel);
    }

    private boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public String describeError(int networkLevel) {
        switch (networkLevel) {
            case ERROR_NO_NETWORK:
                return "no network connection available";
            case ERROR_ROAMING:
                return "download cannot use the current network connection because it is roaming";
            case ERROR_SIZE_LIMIT:
                return "download size exceeds recommended limit for mobile network";
            case ERROR_NETWORK_TYPE_DISALLOWED:
                return "download was requested to not use the current network type";
            default:
                return "unknown error with network connectivity";
        }

    }

    /**
     * Names may not be null or contain ':', a null value becomes an empty string, and repeated
     * names are all kept in order.
     */
    public TransferTask addHeader(String header, String value) {
        if (header == null) {
            throw new NullPointerException("header cannot be null");
        }
        if (header.contains(":")) {
            throw new IllegalArgumentException("header may not contain ':'");
        }
        if (value == null) {
            value = "";
        }
        headers.add(Pair.create(header, value));
        return this;
    }

    public TransferTask addParam(String name, String value) {
        if (name == null) {
            throw new NullPointerException("param cannot be null");
        }
        if (name.contains(":")) {
            throw new IllegalArgumentException("param may not contain ':'");
        }
        if (value == null) {
            value = "";
        }
        params.add(Pair.create(name, value));
        return this;
    }

    public boolean isUpload() {
        return type == 1;
    }

    public TransferTask setTitle(String title) {
        this.title = title;
        return this;
    }

    public TransferTask setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<Pair<String, String>> getParams() {
        return Collections.unmodifiableList(params);
    }

    /**
     * Only the part header and value; the boundary before each part is counted separately by
     * formFieldsLength.
     */
    public byte[] buildFormPart(String key, String value) throws UnsupportedEncodingException {
        return ("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_BREAK + LINE_BREAK + value)
                .getBytes("UTF-8");
    }

    public TransferTask setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * CRLF, "--", the boundary, "--", CRLF, so its length is boundaryBytes.length + 2.
     */
    public byte[] buildClosingBoundary() throws UnsupportedEncodingException {
        return (LINE_BREAK + BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + LINE_BREAK)
                .getBytes("US-ASCII");
    }

    /**
     * URI, cookies and referer are logged only as yes or no.
     */
    public void dumpState() {
        Logger.info("TransManager", "Service adding new entry");
        Logger.info("TransManager", "ID      : " + mId);
        Logger.info("TransManager", "URI     : " + (mUri != null ? "yes" : "no"));
        Logger.info("TransManager", "HINT    : " + hint);
        Logger.info("TransManager", "FILENAME: " + fileName);
        Logger.info("TransManager", "MIMETYPE: " + mimeType);
        Logger.info("TransManager", "DESTINAT: " + destination);
        Logger.info("TransManager", "CONTROL : " + control);
        Logger.info("TransManager", "STATUS  : " + status);
        Logger.info("TransManager", "FAILED_C: " + failedCode);
        Logger.info("TransManager", "COOKIES : " + (cookies != null ? "yes" : "no"));
        Logger.info("TransManager", "REFERER : " + (referer == null ? "no" : "yes"));
        Logger.info("TransManager", "TOTAL   : " + totalBytes);
        Logger.info("TransManager", "CURRENT : " + currentBytes);
        Logger.info("TransManager", "ETAG    : " + etag);
        Logger.info("TransManager", "SCANNED : " + scanned);
        Logger.info("TransManager", "DELETED : " + deleted);
        Logger.info("TransManager", "URI : " + (mUri != null ? "yes" : "no"));
    }

    /**
     * Valid only for uploads, since boundaryBytes is set only when type is 1. Example: with
     * boundary bytes B, one file with an 80-byte header and 1000 bytes of data, and one 30-byte
     * form part, the total is 80 + B + 1000 + 30 + B + (B + 2) = 1112 + 3B.
     */
    public long computeContentLength() throws UnsupportedEncodingException {
        long length = 0;
        length += fileBodyLength(files, boundaryBytes.length);
        length += formFieldsLength(getParams(), boundaryBytes.length);
        length += buildClosingBoundary().length;
        return length;
    }

    public Uri getUri() {
        return Uri.parse(mUri);
    }

    /**
     * The status is forced to 192 before the worker is built; a type other than 0 or 1 builds no
     * new worker.
     */
    private void startTransfer() {
        if (!canResume()) {
            System.out.println("====exception resume return");
            return;
        }
        System.out.println("====exception resume enter");
        Logger.info("TransManager", "Service spawning thread to handle " + getTypeName() + " " + mId);
        if (running) {
            throw new IllegalStateException("Multiple threads on same download");
        }

        control = 0;
        running = true;
        if (status != 192) {
            status = 192;
        }

        if (type == 0) {
            worker = new FileDownloader(mContext, connectivity, this);
        } else if (type == 1) {
            worker = new MultipartUploadTask(mContext, connectivity, this);
        }

        connectivity.attachThread(worker);
    }

    public Thread getWorker() {
        return worker;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public boolean hasValidDestination() {
        return (DESTINATION_PRIVATE == destination || DESTINATION_PUBLIC == destination);
    }

    public void send() {
        startTransfer();
    }

    public String getTypeName() {
        return isUpload() ? "upload" : "download";
    }

    public void pause() {
        control = 1;
    }

    /**
     * A fixed run of dashes followed by the current time in milliseconds.
     */
    private String getBoundary() {
        StringBuilder builder = new StringBuilder("---------------------------");
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    /**
     * CRLF, "--", the boundary, CRLF; if UTF-8 is unsupported it falls back to the platform
     * default charset.
     */
    private byte[] buildBoundaryHeader(String boundary) {
        StringBuilder builder = new StringBuilder();
        builder.append(LINE_BREAK);
        builder.append(BOUNDARY_PREFIX);
        builder.append(boundary);
        builder.append(LINE_BREAK);
        try {
            return builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return builder.toString().getBytes();
        }
    }

    /**
     * Each file counts its header, one boundary and its length on disk.
     */
    private long fileBodyLength(List<FileWrapper> parts, long boundaryLength) throws UnsupportedEncodingException {
        long length = 0;
        for (FileWrapper part : parts) {
            length += part.getHeaderBytes().length + boundaryLength;
            length += part.file.length();
        }
        return length;
    }

    private long formFieldsLength(List<Pair<String, String>> parts, long boundaryLength) throws UnsupportedEncodingException {
        long length = 0;
        if (parts.isEmpty()) {
            return length;
        }

        for (Pair<String, String> part : parts) {
            length += buildFormPart(part.first, part.second).length + boundaryLength;
        }

        return length;
    }

    public String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Setting control to 2 clears the paused state, so canResume can pass.
     */
    public void resume() {
        control = 2;
        startTransfer();
    }
}
