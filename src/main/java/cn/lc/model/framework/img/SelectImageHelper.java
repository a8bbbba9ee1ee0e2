/*
 * Camera helper in two steps. doTakePhotoWithoutCrop creates a timestamped file in the app's
 * external pictures folder and asks a camera app to write into it. doResult later hands that file
 * to the listener. Both calls must go through the same helper instance, because photoFile links
 * them.
 */
package cn.lc.model.framework.img;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import mvp.cn.util.ToastUtil;

/**
 * 拍照：相机把照片写入文件，返回后交给OnGetPhotoListener
 */
public class SelectImageHelper {
    public static final int REQUEST_TAKE_PHOTO = 3021;
    private final Activity activity;
    private File photoFile;

    public SelectImageHelper(Activity activity) {
        this.activity = activity;
    }

    public void doTakePhotoWithoutCrop() {
        // Returns null when shared storage is not available, hence the toast and the early return.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            ToastUtil.showToast(activity, "没有可用的存储");
            return;
        }
        dir.mkdirs();
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(photoFile));
        // Checked before starting, so a device with no camera app gets a message instead of an
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showToast(activity, "没有可用的相机");
            return;
        }
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void doResult(int requestCode, int resultCode, Intent data, OnGetPhotoListener listener) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK
                && photoFile != null && photoFile.length() > 0) {
            listener.onGetPhoto(photoFile);
        }
    }

    public interface OnGetPhotoListener {
        void onGetPhoto(File photoFile);
    }
}
