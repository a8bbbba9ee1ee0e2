package com.selvalio.ucommon.xlog;

import android.util.Log;

/**
 * The SDK's log: the Android log, and the open log file of LoggerManager.
 */
public final class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        LoggerManager.write("D", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        LoggerManager.write("W", tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
        LoggerManager.write("W", tag, msg + " " + tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        LoggerManager.write("E", tag, msg);
    }
}
