/*
 * Appends formatted log lines to a daily text file, doing the file work on a dedicated background
 * thread. init starts that thread and keeps the application context, and setLogPath sets the
 * directory; until all three values are present, writeLog silently drops lines. info, warn and
 * error build a line from the time, a level letter and a formatted message, and writeLog posts the
 * append as a task to the handler. destroy discards queued writes and stops the thread, and a
 * later init can start a new one.
 */
package com.fenrano.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class FileLogger2 {

    /**
     * SimpleDateFormat is not thread-safe, and this static instance is shared by every caller of
     * formatLog, so that method locks on it.
     */
    private static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
    /**
     * Supplies the day part of the file name, so each calendar day gets its own file.
     */
    private static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    private Context mContext;
    private Handler mFileLoggerHandler = null;
    private File mLogPath;

    public FileLogger2() {
    }

    /**
     * Returns null if level or pattern is null or if String.format throws, for example when
     * pattern "x=%d" is given a string argument. With level "I", pattern "x=%d" and arg 5 at
     * 09:03:04.120 the result is "09:03:04.120 I/x=5".
     */
    private static String formatLog(String level, String pattern, Object... args) {
        if (level == null || pattern == null) {
            return null;
        }

        try {
            StringBuilder sb = new StringBuilder();
            String time;
            synchronized (LOG_DATE_FORMAT) {
                time = LOG_DATE_FORMAT.format(new Date());
            }
            sb.append(time)
                    .append(" ").append(level)
                    .append("/").append(String.format(Locale.getDefault(), pattern, args));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The fields are copied into locals so the check and the posted task see one consistent set,
     * even if destroy or setLogPath changes a field afterwards.
     */
    private void writeLog(final String log) {
        final Context context = mContext;
        final Handler handler = mFileLoggerHandler;
        final File logPath = mLogPath;
        if (context == null || handler == null || logPath == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {

                    // mkdirs also creates missing parent directories; if it fails, the
                    // FileOutputStream constructor throws and the catch below swallows it.
                    if (!logPath.exists()) {
                        logPath.mkdirs();
                    }

                    // The file name has the form <uid>_locsdk_<yyyyMMdd>.txt, so one uid writes
                    // one file per day.
                    String uid = AppUidProvider.getUid(context);
                    StringBuilder sb = new StringBuilder();
                    sb.append(uid)
                            .append("_locsdk_")
                            .append(FILE_DATE_FORMAT.format(new Date()))
                            .append(".txt");

                    File f = new File(logPath, sb.toString());

                    // Append mode makes each write add to the same day's file instead of replacing
                    // it.
                    fos = new FileOutputStream(f, true);
                    OutputStreamWriter osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));

                    osw.write(log);
                    osw.write("\n");
                    osw.flush();
                    osw.close();

                } catch (Exception e) {

                } finally {
                    // Closing the writer already closes fos; this second close matters only when
                    // write threw before osw.close ran.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * removeCallbacksAndMessages(null) drops writes that are queued but not yet run. Clearing the
     * field lets a later init create a fresh thread.
     */
    public void destroy() {
        if (mFileLoggerHandler != null) {
            mFileLoggerHandler.removeCallbacksAndMessages(null);
            mFileLoggerHandler.getLooper().quit();
            mFileLoggerHandler = null;
        }
    }

    /**
     * The application context is stored instead of the caller's context. Calling init again
     * replaces the context but reuses the existing thread.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();

        if (mFileLoggerHandler == null) {
            HandlerThread ht = new HandlerThread("LocSDKFileLoggerThread");
            ht.start();
            mFileLoggerHandler = new Handler(ht.getLooper());
        }
    }

    /**
     * tag is passed as the format pattern, so any % in it is read as a format specifier that args
     * fill.
     */
    public void error(String tag, Object... args) {
        writeLog(formatLog("E", tag, args));
    }

    /**
     * The path is read each time a write is posted, so it can be set before or after init.
     */
    public void setLogPath(File path) {
        mLogPath = path;
    }

    public void info(String tag, Object... args) {
        writeLog(formatLog("I", tag, args));
    }

    public void warn(String tag, Object... args) {
        writeLog(formatLog("W", tag, args));
    }
}
