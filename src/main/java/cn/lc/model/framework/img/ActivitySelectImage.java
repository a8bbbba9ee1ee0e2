/*
 * Lets the user pick up to nine JPEG images from the device, or take a new photo, and returns the
 * chosen paths to the caller. onCreate builds the screen, then a background thread queries
 * MediaStore into the shared list and signals mHandler, which attaches SelectImageAdaper to the
 * grid on the main thread. The adapter toggles selection on each PhotoBean and reports taps back
 * through onClickImage; position 0 is a placeholder camera tile that hands off to
 * SelectImageHelper. Tapping the title bar's right button gathers every selected path into the
 * "imagePaths" extra and finishes with RESULT_OK.
 */
package cn.lc.model.framework.img;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lc.model.R;
import cn.lc.model.framework.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.ToastUtil;

/**
 * 选择相片
 */
public class ActivitySelectImage extends Activity implements
        SelectImageAdaper.OnClickImageListener {
    public static final String FROM = "ActivitySelectImage";// from
    @BindView(R.id.mTitleBar)
    TitleBar mTitleBar;
    /**
     * Cap across both steps: with selectCount 3 from an earlier step, at most 9 - 3 = 6 more
     * images may be selected here.
     */
    public static final int MOST_SELECTED_NUM = 9;
    /**
     * Images already chosen before this screen opened; stays 0 unless the caller passes FROM as
     * TWOSTEP together with SELECT_COUNT.
     */
    public int selectCount = 0;
    public static final String SELECT_COUNT = "select_count";
    private static final int SCAN_OK = 1;

    private SelectImageAdaper mAdapter;

    public static final int ONESTEP = 0;// 编辑一步
    public static final int TWOSTEP = 1;// 编辑二步
    @BindView(R.id.gridView_select_pic)
    GridView gridView;
    private int imgLength;

    /**
     * Result buffer reused by getSelectImagePaths and sent back by clickRight.
     */
    private ArrayList<String> imgPaths;
    // From标志
    private int from = ONESTEP;
    private SelectImageHelper selectImageHelper;

    private File mPhotoFile; //用户拍照保存路径
    /**
     * Filled on the scanning thread and then read on the main thread; after a scan, index 0 holds
     * an empty PhotoBean that the adapter draws as the camera tile.
     */
    private List<PhotoBean> list = new ArrayList<PhotoBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been set.
        setFullScreen(true);
        setContentView(R.layout.img_activity_select_pic);
        ButterKnife.bind(this);
        initView();
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing FROM key reads as 0, which is ONESTEP.
            from = extras.getInt(FROM);
            if (from == TWOSTEP) {
                //在上一步中已经添加原有图片个数
                selectCount = extras.getInt(SELECT_COUNT);
            }
        }
        mTitleBar.setTitle("选择照片");
        mTitleBar.setTitleRight("确定");
        mTitleBar.setBack(true);
        mTitleBar.setOnRightclickListener(onClickRightListener);
        mAdapter = new SelectImageAdaper(this);
        // The adapter needs the earlier count to apply the same limit when a tile is tapped.
        mAdapter.setSelectCount(selectCount);
        mAdapter.setOnClickImageListener(this);
        selectImageHelper = new SelectImageHelper(this);

        // Started last so the adapter and helper exist before the scan's message arrives.
        getImagePath();
    }

    View.OnClickListener onClickRightListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clickRight();
        }
    };

    //点击完成按钮
    private void clickRight() {
        // Rebuilds imgPaths from the current selection before it is packed into the result.
        getSelectImagePaths();
        Intent it = new Intent();
        Bundle extras = new Bundle();
        extras.putStringArrayList("imagePaths",
                imgPaths);
        it.putExtras(extras);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * 取得选中的图片地址
     *
     * @return
     */
    private int getSelectImagePaths() {
        // Reuses the same list so the result mirrors the current flags; the camera tile has a null
        // path and is skipped. Returns how many paths were collected.
        if (imgPaths == null) {
            imgPaths = new ArrayList<String>();// 实际路径数组

        } else {
            imgPaths.clear();
        }
        if (list != null && list.size() > 0) {
            for (PhotoBean bean : list) {
                if (bean.isSelect && bean.path != null) {
                    imgPaths.add(bean.path);
                }
            }
        }
        return imgPaths.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results come through SelectImageHelper; a returned photo is inserted at index 1,
        // just after the camera tile, already selected, and the grid is refreshed.
        selectImageHelper.doResult(requestCode, resultCode, data,
                new SelectImageHelper.OnGetPhotoListener() {

                    @Override
                    public void onGetPhoto(File photoFile) {
                        PhotoBean bean = new PhotoBean();
                        bean.path = photoFile.getPath();
                        bean.isSelect = true;
                        bean.isPhoto = true;
                        list.add(1,bean);
                        mAdapter.setItemList(list);
                        mAdapter.notifyDataSetChanged();
                        reSetImgSize();
                    }
                });
    }

    @Override
    public void onClickImage(int poistion) {
        // Position 0 is the camera tile: it launches the camera rather than toggling a selection.
        if (poistion == 0) {
            selectImageHelper.doTakePhotoWithoutCrop();
        } else {
            PhotoBean bean = list.get(poistion);
            // The adapter has already flipped the tapped bean, so this reads its new state against
            // the remaining quota MOST_SELECTED_NUM - selectCount.
            if (!bean.isSelect && getSelectImagePaths() >= (MOST_SELECTED_NUM - selectCount))
                ToastUtil.showToast(ActivitySelectImage.this,
                        "最多能选择" + (MOST_SELECTED_NUM - selectCount) + "张");
            else {
                reSetImgSize();
            }
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法运行在子线程中
     * 完成后，将扫描的结果保存至List中，并通知Handler更新介面
     */
    private void getImagePath() {
        // The MediaStore query runs off the main thread; results come back only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getImagePath(mHandler, list, ActivitySelectImage.this);
            }
        }).start();
    }

    /**
     * 重新设置 照片大小
     */
    private void reSetImgSize() {
        int selectCount = 0;
        if (!CommonUtil.isListEmpty(list)) {
            for (PhotoBean bean : list) {
                if (bean.isSelect) {
                    selectCount++;
                }
            }
        }
        if (mPhotoFile != null) {
            selectCount++;
        }
    }

    /**
     * Created as a field during construction on the main thread, so handleMessage runs there and
     * may touch views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // After a scan the list holds at least the camera tile, so an empty cursor still gives
            // a grid of just that tile; a null cursor sends no message and the grid never gets an
            // adapter.
            if (!CommonUtil.isListEmpty(list)) {
                imgLength = list.size();
                mAdapter.setItemList(list);
                gridView.setAdapter(mAdapter);
            }

        }
    };

    public static void getImagePath(Handler mHandler,
                                    List<PhotoBean> list, final Context context) {
        // Cleared first so a repeated scan does not duplicate entries.
        list.clear();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        String FILE_EXTENSION = "image/jpeg";
        String[] projection = {MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE};
        // Only rows whose MIME type equals image/jpeg match, newest modified first.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{FILE_EXTENSION};
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        // 只查询jpeg的图片
        Cursor mCursor = mContentResolver.query(mImageUri, projection,
                selection, selectionArgs, sortOrder);

        if (mCursor == null) {
            // this runs on the scanning thread: the toast is shown on the main one
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "相册中没有图片可供选择!", Toast.LENGTH_SHORT)
                            .show();
                }
            });

        } else if (mCursor != null) {
            while (mCursor.moveToNext()) {
                // 获取图片的路径
                PhotoBean bean = new PhotoBean();
                // The DATA column holds the file path that is later loaded and returned.
                bean.path = mCursor
                        .getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                list.add(bean);
            }
            // The placeholder is added after the loop so it sits at index 0, ahead of the newest
            // image.
            list.add(0, new PhotoBean());
            mCursor.close();
            // 通知Handler扫描图片完成
            mHandler.sendEmptyMessage(0);
        }

    }


}
