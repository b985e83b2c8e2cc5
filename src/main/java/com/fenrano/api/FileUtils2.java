package com.fenrano.api;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

/**
 * Names and checks the local files of downloads.
 */
public class FileUtils2 {

    public static final Random RANDOM = new Random();

    /** The caller names the file itself (TextTransferTask.setText): the hint is its path. */
    private static final int DESTINATION_FILE = 4;

    public static class StorageException extends Exception {
        public final int errorCode;
        public final String mMessage;

        public StorageException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
            this.mMessage = message;
        }
    }

    /**
     * Picks the file a fresh download writes to. Destination 4 is the path in the hint; 0 a
     * folder of the app's own, 1 the public Download folder, where the name comes from the hint,
     * then Content-Disposition, Content-Location and the URL, gets an extension for its MIME type
     * when it has none, and is made unique. Fails with 492 when the folder can't be had and with
     * 498 when the known length does not fit.
     */
    public static String buildFileName(Context context, String url, String hint, String contentDisposition,
                                       String contentLocation, String mimeType, int destination,
                                       long contentLength) throws StorageException {
        File file;
        if (destination == DESTINATION_FILE) {
            if (TextUtils.isEmpty(hint)) {
                throw new StorageException(492, "no destination file given");
            }
            file = new File(hint.startsWith("file:") ? Uri.parse(hint).getPath() : hint);
        } else {
            File dir = destination == TransferTask.DESTINATION_PUBLIC
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    : new File(context.getFilesDir(), "download");
            String name = chooseName(url, hint, contentDisposition, contentLocation);
            if (name.indexOf('.') < 0 && mimeType != null) {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    name += "." + extension;
                }
            }
            file = uniqueFile(dir, name);
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new StorageException(492, "unable to create folder " + dir);
        }
        if (contentLength > 0 && getAvailableBytes(file) < contentLength) {
            throw new StorageException(498, "insufficient space for " + contentLength + " bytes in " + dir);
        }
        return file.getPath();
    }

    private static String chooseName(String url, String hint, String contentDisposition, String contentLocation) {
        String name = null;
        if (!TextUtils.isEmpty(hint)) {
            name = Uri.parse(hint).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name) && contentDisposition != null) {
            int start = contentDisposition.indexOf("filename=");
            if (start >= 0) {
                name = contentDisposition.substring(start + 9).replace("\"", "").split(";")[0].trim();
            }
        }
        if (TextUtils.isEmpty(name) && contentLocation != null) {
            name = Uri.parse(contentLocation).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name) && url != null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "downloadfile";
        }
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        int sequence = 1;
        while (file.exists()) {
            sequence += RANDOM.nextInt(9) + 1;
            file = new File(dir, base + "-" + sequence + extension);
        }
        return file;
    }

    /**
     * A file that a download may write to: its folder exists and is writable.
     */
    public static boolean isValidDestination(Context context, String path) {
        File dir = locateFile(context, path).getAbsoluteFile().getParentFile();
        return dir != null && dir.isDirectory() && dir.canWrite();
    }

    public static File locateFile(Context context, String path) {
        return new File(path);
    }

    /**
     * Free bytes where the file lies (or would lie).
     */
    public static long getAvailableBytes(File file) {
        File dir = file.getAbsoluteFile().getParentFile();
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
