/*
 * Measures and empties the app's cache directories. getAllCacheSize adds up file lengths under the
 * internal and external cache directories, walking them recursively through getFolderSize, and
 * formats the total with formatSize. cleanApplicationData and cleanCustomCache both go through
 * deleteFilesIn. That method removes everything inside a directory, deepest entries first, but
 * keeps the directory itself. A missing or unlistable directory counts as zero bytes and is
 * skipped when cleaning.
 */
package mvp.cn.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除
 */
public class DataClearUtils {

    public static String getAllCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null, for example when external storage is unavailable,
        // so it is only added when present.
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * 清除应用的缓存：内部与外部缓存目录，以及所给各目录下的cache目录；登录状态等数据不删除
     */
    public static void cleanApplicationData(Context context, String... filepaths) {
        deleteFilesIn(context.getCacheDir());
        deleteFilesIn(context.getExternalCacheDir());
        if (filepaths != null) {
            for (String path : filepaths) {
                // A given path is not emptied itself; only its "cache" subfolder is.
                deleteFilesIn(new File(path, "cache"));
            }
        }
    }

    public static void cleanCustomCache(String filePath) {
        deleteFilesIn(new File(filePath));
    }

    private static void deleteFilesIn(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                // Its result is ignored, so anything that cannot be deleted stays without notice.
                deleteFilesIn(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * For example, 1023 gives "1023B", 1536 gives "1.50KB" and 3145728 gives "3.00MB".
     * Locale.CHINA keeps '.' as the decimal point.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024.0);
    }
}
