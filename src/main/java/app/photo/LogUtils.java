package app.photo;

import android.content.Context;
import android.util.Log;

import com.fenrano.api.FileTreeUtils;

import java.io.File;
import java.util.Locale;

/** The app's log: info lines while {@link #logEnabled}, debug lines while {@link #debugEnabled}; cache size helpers. */
public class LogUtils {

    public static boolean logEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean fileLogEnabled = false;

    private static final int MAX_LINE = 3000;
    private static final LogUtils INSTANCE = new LogUtils();

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Logs a message longer than one logcat line in pieces. */
    public static void infoLong(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LINE) {
            info(tag, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
        }
    }

    /** Size of the internal and external cache folders, e.g. "1.25MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes a folder's contents and the folder itself. */
    public static boolean deleteDir(File dir) {
        return FileTreeUtils.deleteTree(dir);
    }
}
