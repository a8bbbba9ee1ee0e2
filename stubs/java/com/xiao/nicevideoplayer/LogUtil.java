// Stand-in for NiceVideoPlayer's log helper (not served): debug lines to the Android log.
package com.xiao.nicevideoplayer;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "NiceVideoPlayer";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
