/*
 * Thin wrapper over android.util.Log: the short helpers fill in the "callBack" tag, a level and a
 * null throwable, then delegate to the four-argument log, which picks the Log method that matches
 * the level.
 */
package mvp.cn.util;

import android.util.Log;

public class LogUtil {
    private static final boolean isLog = true;
    private static final String DEFAULT_TAG = "callBack";


    /**
     * @param msg 日志内容
     */
    public static void log(String msg) {
        log(DEFAULT_TAG, Log.INFO, msg, null);
    }
    public static void logError(String msg) {
        log(DEFAULT_TAG, Log.ERROR, msg, null);
    }
    public static void logDebug(String msg) {
        log(DEFAULT_TAG, Log.DEBUG, msg, null);
    }

    public static void log(String tag, String msg) {
        log(tag, Log.INFO, msg, null);
    }

    public static void log(String tag, int level, String msg) {
        log(tag, level, msg, null);
    }
    /**
     * Levels are the Log constants; any other value, such as Log.ASSERT, matches no case and
     * nothing is written. For example log("x") arrives here as tag "callBack", Log.INFO and null,
     * and ends in Log.i.
     */
    public static void log(String tag, int level, String msg, Throwable tr) {
        switch (level) {
            case Log.VERBOSE:
                // The throwable overload is used only when tr is non-null, so a stack trace is
                // appended just when one exists.
                if (tr == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, tr);
                }
                break;

            case Log.INFO:
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
                break;

            case Log.WARN:
                if (tr == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, tr);
                }
                break;
            case Log.ERROR:
                if (tr == null) {
                    Log.e(tag, msg, tr);
                } else {
                    Log.e(tag, msg, tr);
                }
                break;

            case Log.DEBUG:
                if (tr == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, tr);
                }
                break;
        }
    }

}
