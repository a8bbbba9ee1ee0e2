/*
 * Gets a background image from the camera or the gallery, crops it to a 3:2 ratio, and hands the
 * cropped file to a listener. showChooseImgDialog offers the two sources; doTakePhoto or
 * doPickPhotoFromGallery picks a timestamped target file under PHOTO_DIR and starts the external
 * activity. The caller must pass its onActivityResult arguments to doResult, which chains camera
 * or gallery results into startPhotoZoom and, when the crop returns, calls OnBgGetPhotoListener
 * with the file. The target file lives in a static field, so it survives between launching an
 * activity and receiving its result, and it is shared by every instance.
 */
package cn.lc.model.framework.img;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.lc.model.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mvp.cn.util.LogUtil;

public class SelectImageForBgHelper {
	private Activity activity;
	private Fragment fragment;
	/**
	 * Request codes the caller forwards to doResult; they must not clash with the caller's own
	 * request codes.
	 */
	private static final int CAMERA_WITH_DATA = 4000, PHOTO_PICKED_WITH_DATA = 4001, CROP_REQUEST_CODE = 4002;
	/**
	 * Fixed at class load from the external storage root.
	 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/pedometer/pic/bg");


	public SelectImageForBgHelper(Activity activity) {
		this.activity = activity;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Shared target for the capture and the crop; static, so a newer call on any instance replaces
	 * it.
	 */
	private static File mCurrentPhotoFile;

	/**
	 * Select the image that is captured by camera.
	 */
	public void doTakePhoto() {
		// Without mounted external storage no file can be written, so the camera is not started.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				Intent intent = getTakePhotoIntent(mCurrentPhotoFile);
				// When a fragment is set, results go to its onActivityResult instead of the
				// activity's, so that is where doResult must be called.
				if (fragment != null) {
					fragment.startActivityForResult(intent, CAMERA_WITH_DATA);
				} else {
					activity.startActivityForResult(intent, CAMERA_WITH_DATA);
				}
			} catch (android.content.ActivityNotFoundException e) {
				// Toasts use the activity even when a fragment launched the request.
				Toast.makeText(activity, "没有照相机程序", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "没有SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	public Intent getTakePhotoIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Select the image from local SD card.
	 *
	 */
	public void doPickPhotoFromGallery() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// The gallery does not write this file; it is set here as the crop's output target.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			Intent itPhoto = new Intent(Intent.ACTION_GET_CONTENT);  
	        itPhoto.setType("image/*");

    	    if (fragment != null) {
                fragment.startActivityForResult(itPhoto, PHOTO_PICKED_WITH_DATA);
            } else {
                activity.startActivityForResult(itPhoto, PHOTO_PICKED_WITH_DATA);
            }
    	    LogUtil.log("开始选择");
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "not find photo", Toast.LENGTH_LONG).show();
		}

	}

	public Intent getPhotoPickIntent(File f) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		// With aspectX 3 and aspectY 2 the crop box keeps a 3:2 width to height ratio, for example
		// 600 by 400.
		intent.putExtra("aspectY", 2);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		// Covers a crop started without a prior capture or pick, so EXTRA_OUTPUT always has a
		// file.
		if (mCurrentPhotoFile == null) {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
		}
		// After a camera capture this is the same file, so the crop writes over the captured
		// photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		if (fragment != null) {
            fragment.startActivityForResult(intent, CROP_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, CROP_REQUEST_CODE);
        }
	}

	/**
	 * Names follow the pattern IMG_yyyyMMdd_HHmmss.jpg from the current time, so two calls in the
	 * same second give the same name and share a file.
	 */
	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	private Bitmap bitmap;

	@SuppressLint("NewApi")
	public void doResult(int requestCode, int resultCode, Intent data,
						 OnBgGetPhotoListener onGetPhotoListener) {
		LogUtil.log("resultCode===" + resultCode);
		if (requestCode == CAMERA_WITH_DATA) {
			// RESULT_OK is required because backing out of the camera leaves no usable photo.
			if (mCurrentPhotoFile != null && resultCode == Activity.RESULT_OK) {// 有可能不选择照片就返回
				startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			LogUtil.log("图库返回了");
			// Only the presence of data is checked here, not resultCode.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == CROP_REQUEST_CODE) {
			if (mCurrentPhotoFile != null) {
				String path = mCurrentPhotoFile.getAbsolutePath();
				// length() is 0 for a file that is missing or empty, so a cancelled or failed crop
				// never reaches the listener.
				if (resultCode == Activity.RESULT_OK && mCurrentPhotoFile.length() != 0 && path != null) {
					if (onGetPhotoListener != null) {
						onGetPhotoListener.onGetPhoto(mCurrentPhotoFile);
					}
				}
			}
		}
	}

	private static SelectImageForBgHelper instance = null;

	@SuppressLint("NewApi")
	public void showChooseImgDialog(Activity mActivity) {
		final StringListDialog dialog = new StringListDialog(mActivity,
				R.style.dialog_style);
		List<String> itemList = new ArrayList<String>();
		itemList.add("相机拍摄");
		itemList.add("手机相册");
		itemList.add("取消");
		dialog.setData(itemList);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions follow itemList order: 0 camera, 1 gallery, 2 cancel; each of the
				// three closes the dialog.
				switch (position) {
					case 0:
						doTakePhoto();
						dialog.dismiss();
						break;
					case 1:
						doPickPhotoFromGallery();
						dialog.dismiss();
						break;
					case 2:
						dialog.dismiss();
						break;
				}
			}
		});
		dialog.show();
	}

	public interface OnBgGetPhotoListener {
		public void onGetPhoto(File photoFile);
	}
}
