/*
 * Edits and submits the user's health archive: name, gender, birthday, ID number, height, weight,
 * disease history and a grid of report images. initView wires the title bar's save button and the
 * ID number masking, builds the image grid, then refills the form from a JSON string saved in
 * SharedPreferences. Saving validates the form, uploads each picked image in turn while collecting
 * the server paths in ja, then sends all fields and those paths in one request. After a successful
 * submit, the entered values and the local image paths are saved back to SharedPreferences and the
 * screen closes.
 */
package cn.lc.model.ui.mine.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.img.GlideImgLoader;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.mine.bean.UploadBean;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mvp.cn.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HealthArchiveActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.health_archive_name)
    EditText etName;
    @BindView(R.id.health_archive_gender)
    TextView etGender;
    @BindView(R.id.health_archive_birthday)
    TextView tvBirthday;
    @BindView(R.id.health_archive_idNo)
    EditText etIdNo;
    @BindView(R.id.health_archive_height)
    EditText etHeight;
    @BindView(R.id.health_archive_weight)
    EditText etWeight;
    @BindView(R.id.health_archive_disease_history)
    EditText tvDiseaseHistory;
    @BindView(R.id.recyclerView_grid_img)
    RecyclerView recyclerView;
    /**
     * Grid adapter; it must exist before initSpData runs, because loading saved images notifies
     * it.
     */
    private ImgAdapter imgAdapter;
    /**
     * Local file paths of the picked report images, in display order; each add or remove here is
     * followed by notifyDataSetChanged on the adapter.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Uploaded image paths returned by the server, one {"imagePath": path} object per image; the
     * upload chain builds it and doCommit reads it. doUploadImg replaces it with a new array on
     * each save.
     */
    private JSONArray ja = new JSONArray();
    /**
     * Index in imgList of the image currently being uploaded.
     */
    private int uploadIndex;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_health_archive);
    }

    @Override
    public void initView() {
        titleBar.setTitle("健康档案");
        titleBar.setBack(true);
        titleBar.setTitleRight("保存");
        titleBar.setOnRightclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every required field passes; when there are images,
                // doCommit runs only after the last upload succeeds.
                if (isCheckOK()) {
                    if (imgList.size() > 0) {
                        doUploadImg();
                    } else {
                        doCommit();
                    }
                }
            }
        });
        etIdNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Masked text contains '*', so writing the masked form back into the field leaves
                // the stored full number untouched.
                String str = s.toString();
                // the unmasked ID number is kept in the tag
                if (!str.contains("*")) etIdNo.setTag(str);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Swaps between the full and masked ID. Gaining focus shows the number from the tag for
        // editing, and losing focus shows a masked form; with no tag yet, nothing changes.
        etIdNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (etIdNo.getTag() != null) {
                    String str = etIdNo.getTag().toString();
                    int len = str.length();
                    if (hasFocus) {
                        etIdNo.setText(str);
                        if (len > 0) {
                            // Puts the cursor before the last character of the restored number.
                            etIdNo.setSelection(len - 1);
                        }
                    } else {
                        // Numbers of six characters or fewer are shown unmasked.
                        if (len > 6) {
                            // For 7 to 14 characters, all but the first six are starred; for
                            // example, a 10-character number shows its first six characters and
                            // four stars.
                            if (len > 6 && len <= 14) {
                                String masked = str.substring(0, 6);
                                int j = len - 6;
                                for (int i = 0; i < j; i++) {
                                    masked += "*";
                                }
                                etIdNo.setText(masked);
                            } else {
                                // Longer numbers keep the first six characters and everything from
                                // index 14, so an 18-character ID becomes its first six
                                // characters, eight stars and its last four.
                                String masked = str.substring(0, 6) + "********" + str.substring(14, str.length());
                                etIdNo.setText(masked);
                            }
                        }
                    }
                }
            }
        });
        // Order matters: the grid and its adapter are built before initSpData fills imgList and
        // notifies that adapter.
        initImgGridView();
        initSpData();
        etName.requestFocus();
        // If the ID field holds focus, clearing it runs the focus listener's masking branch, so
        // the loaded number appears masked.
        cancelEtIdNoFocus();
    }

    /**
     * Called after the initial load, the click handlers and image deletion so that an ID field
     * left in focus masks its number again.
     */
    private void cancelEtIdNoFocus() {
        etIdNo.clearFocus();
    }

    /**
     * Refills the form from the JSON saved by a successful submit; with nothing saved, the fields
     * stay as laid out.
     */
    private void initSpData() {
        // A malformed saved value ends loading at the failing step with no message; fields set
        // before it keep their values.
        try {
            String spValue = getSpData();
            if (spValue != null) {
                JSONObject jo = new JSONObject(spValue);
                etName.setText(jo.optString("realName"));
                // The saved gender is a code: "1" shows 男 and any other value shows 女.
                etGender.setText(jo.optString("gender").equals("1") ? "男" : "女");
                tvBirthday.setText(jo.optString("birthday"));
                // Setting the text fires the watcher, which stores the full number in the tag that
                // validation and submit read.
                etIdNo.setText(jo.optString("certificateNo"));
                etHeight.setText(jo.optString("userHeight"));
                etWeight.setText(jo.optString("userWeight"));
                tvDiseaseHistory.setText(jo.optString("diseaseContent"));
                // Saved as a JSON array, the value comes back from optString as its text form and
                // is parsed again here; an absent key gives an empty string and skips the images.
                String imgJson = jo.optString("imgJson");
                if (imgJson.length() != 0) {
                    JSONArray ja = new JSONArray(imgJson);
                    for (int i = 0; i < ja.length(); i++) {
                        String path = ja.getString(i);
                        // Paths whose files no longer exist on the device are dropped without
                        // notice.
                        if (new File(path).exists()) {
                            imgList.add(path);
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Click target for the gender, birthday and reports views, dispatched by view id.
     */
    @OnClick({R.id.health_archive_gender, R.id.health_archive_birthday, R.id.health_archive_reports})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.health_archive_gender:
                // The chosen label itself goes into the gender view; doCommit later maps 男 to "1"
                // and anything else to "2".
                final String[] gender = new String[]{"男", "女"};
                new AlertDialog.Builder(getActivity()).setItems(gender, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etGender.setText(gender[which]);
                    }
                }).show();
                break;
            case R.id.health_archive_birthday:
                // Hides the soft keyboard first so it does not cover the date picker.
                CommonUtil.closeSoftKeyboard(HealthArchiveActivity.this, view);
                showDatePicker();
                break;
            case R.id.health_archive_reports:
                doSelectImg();
                break;
        }
        // Runs after every branch, so tapping any of these views masks the ID again.
        cancelEtIdNoFocus();
    }

    public void initImgGridView() {
        // A three-column grid; vertical scrolling is turned off on this grid's layout manager.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Ten dp converted to pixels, used for both divider sizes of the grid.
        int dp_10 = (int) getPixelByDp(10);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), dp_10, dp_10, R.color.bg_color));
        imgAdapter = new ImgAdapter(getActivity());
        imgAdapter.setItemList(imgList);
        // Tapping an image does nothing; only its delete control acts.
        imgAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, int position) {

            }
        });
        recyclerView.setAdapter(imgAdapter);
    }

    /**
     * Checks required fields in a fixed order and shows a toast for the first one that fails,
     * returning true only when all pass. Birthday and disease history are read but not checked.
     */
    private boolean isCheckOK() {
        boolean isCheckOK = false;
        final String realName = etName.getText().toString().trim();
        String gender = etGender.getText().toString().trim();
        final String birthday = tvBirthday.getText().toString().trim();
        String certificateNo = "";
        // The ID is read from the tag, which holds the unmasked number, because the visible text
        // may contain stars.
        if (etIdNo.getTag() != null) {
            certificateNo = etIdNo.getTag().toString().trim();
        }
        final String userHeight = etHeight.getText().toString().trim();
        final String userWeight = etWeight.getText().toString().trim();
        final String diseaseContent = tvDiseaseHistory.getText().toString().trim();
        if (realName.length() == 0) {
            showToast("请填写姓名");
        } else if (gender.length() == 0) {
            showToast("请填写性别");
        } else if (certificateNo.length() == 0) {
            showToast("请填写身份证号");
        } else if (certificateNo.length() != 18) {
            showToast("身份证号有误");
        } else if (userHeight.length() == 0) {
            showToast("请填写身高");
        } else if (userWeight.length() == 0) {
            showToast("请填写体重");
        } else {
            isCheckOK = true;
        }
        return isCheckOK;
    }

    /**
     * Used by the date picker; this pattern yields exactly 11 characters, with the four year
     * digits first.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Sends the form in one request, with the uploaded image paths if any. On success it saves the
     * local form to SharedPreferences and closes the screen.
     */
    private void doCommit() {
        showProgressDialog();
        final String realName = etName.getText().toString().trim();
        String genderStr = etGender.getText().toString().trim();
        // 男 maps to "1" and anything else to "2"; initSpData reverses this mapping.
        final String gender = genderStr.equals("男") ? "1" : "2";
        final String birthday = tvBirthday.getText().toString().trim();
        // isCheckOK required an 18-character tag before any save path reaches here, so the tag is
        // set.
        final String certificateNo = etIdNo.getTag().toString().trim();
        final String userHeight = etHeight.getText().toString().trim();
        final String userWeight = etWeight.getText().toString().trim();
        final String diseaseContent = tvDiseaseHistory.getText().toString().trim();
        String imgArrayJson = null;
        // imgArrayJson stays null when no image was uploaded, including when ja was set to null by
        // a failed upload.
        if (ja != null && ja.length() != 0) {
            imgArrayJson = ja.toString();

        }
        // The ninth argument is always sent as an empty string.
        Observable request = RetrofitUtils.getInstance().addHealthArchive(
                softApplication.getUserInfo().id,
                realName,
                gender,
                birthday,
                certificateNo,
                userHeight,
                userWeight,
                diseaseContent,
                "",
                imgArrayJson
        );
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse res) {
                try {
                    // The saved copy keeps the gender code and the local image paths, not the
                    // server paths, so the next visit can show the images from disk.
                    JSONObject jo = new JSONObject();
                    jo.put("realName", realName);
                    jo.put("gender", gender);
                    jo.put("birthday", birthday);
                    jo.put("certificateNo", certificateNo);
                    jo.put("userHeight", userHeight);
                    jo.put("userWeight", userWeight);
                    jo.put("diseaseContent", diseaseContent);
                    if (imgList.size() > 0) {
                        JSONArray ja = new JSONArray();
                        for (String path : imgList) {
                            ja.put(path);
                        }
                        jo.put("imgJson", ja);
                    }
                    // A JSON error skips saving, but the success toast and finish still run.
                    setSpData(jo.toString());
                } catch (Exception e) {
                }
                showToast("提交成功");
                finish();
            }

            @Override
            public void onPostFail(Throwable e) {
                showToast("提交失败");
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Opens a year-month-day picker whose last selectable year is the current one, and writes the
     * chosen date to the birthday view in the sdf pattern.
     */
    private void showDatePicker() {
        PickerOptions po = new PickerOptions(1);
        po.context = this;
        po.label_year = "年";
        po.label_month = "月";
        po.label_day = "日";
        // The formatted date starts with the four year digits, which give the end year.
        String currentYear = sdf.format(new Date()).substring(0, 4);
        po.endYear = Integer.valueOf(currentYear);
        po.timeSelectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String formatDate = sdf.format(date);
                // The pattern is 11 characters long (4 + 1 + 2 + 1 + 2 + 1), so this keeps the
                // whole formatted date.
                String yearMonthDay = formatDate.substring(0, 11);
                tvBirthday.setText(yearMonthDay);
            }
        };
        new TimePickerView(po).show();
    }

    /**
     * Inner class so its holders can reach imgList, imgAdapter and the activity; each item is one
     * image file path shown with item_health_archive_img.
     */
    public class ImgAdapter extends BaseRecycleAdapter<String> {

        public ImgAdapter(Context ct) {
            super(ct);
        }

        @Override
        public BaseHolder<String> createHolder(View view, int viewType) {
            return new Holder(view);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_health_archive_img;
        }

        public class Holder extends BaseHolder<String> {

            @BindView(R.id.item_health_iv)
            ImageView imageView;
            @BindView(R.id.item_health_delete)
            View delete;

            public Holder(View itemView) {
                super(itemView);
            }

            /**
             * Loads the file into the image view and binds the delete control to this item's path.
             */
            @Override
            public void setData(final String imgFilePath, int position) {
                GlideLoading.getInstance().loadIconImgUrl(getActivity(), imgFilePath, imageView);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by value, so the first entry equal to this path goes, wherever
                        // it sits.
                        imgList.remove(imgFilePath);
                        imgAdapter.notifyDataSetChanged();
                        cancelEtIdNoFocus();
                    }
                });
            }
        }
    }

    /**
     * Sets up the shared ImagePicker for single selection with the camera shown and no cropping,
     * then opens its grid; the pick returns to onActivityResult under request code 0.
     */
    private void doSelectImg() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImgLoader());
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //是否允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(false);                         //是否多选
        imagePicker.setSelectLimit(9);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(600);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(600);                         //保存文件的高度。单位像素

        Intent intent = new Intent(HealthArchiveActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker's result code together with the request code 0 used in
        // doSelectImg.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 0) {
            if (data != null) {
                List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Single-select mode is set, so only the first returned item is taken.
                String imgFilePath = images.get(0).path;
                imgList.add(imgFilePath);
                imgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts the upload chain at the first image. It is called only when imgList is not empty, so
     * get(0) finds an element. The dialog opened here stays up until doCommit's request completes
     * or an upload errors.
     */
    private void doUploadImg() {
        showProgressDialog();
        ja = new JSONArray();
        uploadIndex = 0;
        upload(imgList.get(uploadIndex));
    }

    /**
     * Uploads one image; each success appends the server path to ja and starts the next, so images
     * go one at a time in list order.
     */
    private void upload(final String imgPath) {
        Observable request = RetrofitUtils.getInstance().doUploadImg(imgPath);
        getNetWork(request, new RetrofitCallBack<UploadBean>() {
            @Override
            public void onSuccess(UploadBean res) {
                String filePath = res.data.filePath;
                try {
                    ja.put(new JSONObject().put("imagePath", filePath));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadIndex++;
                // upload the images one after another, then submit the archive
                if (uploadIndex < imgList.size()) {
                    upload(imgList.get(uploadIndex));
                } else {
                    doCommit();
                }
            }

            // Left empty so the progress dialog stays open between uploads and into doCommit.
            @Override
            public void onComplete() {
            }

            // A server error code ends the chain here: the dialog closes, and no further image or
            // commit is sent.
            @Override
            public void onCodeError(UploadBean res) {
                super.onCodeError(res);
                dismissProgressDialog();
            }

            // A failed request also ends the chain; ja becomes null until the next save creates a
            // new array in doUploadImg.
            @Override
            public void onPostFail(Throwable e) {
                ja = null;
                dismissProgressDialog();
                showToast("上传失败");
            }
        });
    }

    /**
     * One private preferences file holds the saved archive as a single JSON string.
     */
    private static SharedPreferences getSP() {
        return SoftApplication.softApplication.getSharedPreferences("health_archive", Context.MODE_PRIVATE);
    }

    private boolean setSpData(String str) {
        // commit writes synchronously and returns whether the write succeeded.
        return getSP().edit().putString("health_archive_data", str).commit();
    }

    private String getSpData() {
        return getSP().getString("health_archive_data", null);
    }

    /**
     * Static so the saved form can be cleared without an instance; putting null removes the key,
     * so initSpData then finds nothing to load.
     */
    public static boolean clearHealthArchive() {
        return getSP().edit().putString("health_archive_data", null).commit();
    }

}
