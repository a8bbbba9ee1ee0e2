// Stand-in for NiceVideoPlayer's helpers (not served): time as the player shows it.
package com.xiao.nicevideoplayer;

import java.util.Locale;

public class NiceUtil {

    /** Milliseconds as mm:ss, or HH:mm:ss from an hour on. */
    public static String formatTime(long milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }
}
