// Stand-in for the waveview library's file helpers (not served).
package com.shuyu.waveview;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The folder recordings go to, ending in a separator. */
    public static String getAppPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AudioRecord" + File.separator;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
