/*
 * Stand-in for the vendor's native file logger (com.dimap.api.log, a JNI library that can't be had
 * here). It writes plain text files: one line per write, "<time> <level> <text>", in
 * <dir>/<prefix><yyyyMMdd>.log. init's last argument is the lowest level written (1 trace, 2 info,
 * 3 warn, 4 error).
 */
package com.dimap.api.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log {

    private static final String[] LEVELS = {"", "T", "I", "W", "E"};
    private static File dir;
    private static String prefix;
    private static int minLevel;

    private Log() {
    }

    public static synchronized void init(String path, String filePrefix, int level) {
        dir = new File(path);
        dir.mkdirs();
        prefix = filePrefix;
        minLevel = level;
    }

    public static synchronized void write(int level, String text) {
        if (dir == null || level < minLevel || text == null) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + (level >= 1 && level <= 4 ? LEVELS[level] : String.valueOf(level)) + " " + text + "\n");
        } catch (IOException ignored) {
        }
    }
}
