package com.selvalio.ucommon.xlog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log files in the SDK's cache folder, one a day; open again is harmless.
 */
public final class LoggerManager {
    private static final String FOLDER = "ulive_logs";
    private static Writer writer;

    /**
     * @param prefix the file name's start ("" for the default)
     * @param suffix the file name's end ("" for ".log")
     */
    public static synchronized void open(Context context, String prefix, String suffix) {
        if (writer != null || context == null) {
            return;
        }
        File dir = new File(getCacheLogPath(context));
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String name = (prefix.isEmpty() ? "ulive_" : prefix) + day + (suffix.isEmpty() ? ".log" : suffix);
        try {
            writer = new FileWriter(new File(dir, name), true);
        } catch (IOException e) {
            writer = null;
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                // closing anyway
            }
            writer = null;
        }
    }

    static synchronized void write(String level, String tag, String msg) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
            writer.flush();
        } catch (IOException e) {
            // a log line is not worth failing for
        }
    }

    public static File[] listCacheLogFiles(Context context) {
        File[] files = new File(getCacheLogPath(context)).listFiles();
        return files == null ? new File[0] : files;
    }

    public static String getCacheLogPath(Context context) {
        return new File(context.getCacheDir(), FOLDER).getAbsolutePath();
    }
}
