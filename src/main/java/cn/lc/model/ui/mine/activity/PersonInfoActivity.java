/*
 * Shows the signed-in user's avatar, nickname, gender and mobile from the application-wide
 * UserInfo, refreshes them from the server on open, and lets the user change the avatar, nickname
 * or gender. Nickname and gender edits happen in child screens started for a result, and
 * onActivityResult turns their replies into doUpdateUserInfo calls. A picked image is first
 * uploaded by doUploadImg, and the returned file path is then sent through doUpdateUserInfo. The
 * field u holds the cached user that every step reads and changes, and initDataView re-renders the
 * rows from the application copy after each successful change.
 */
package cn.lc.model.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.img.GlideImgLoader;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.login.bean.UserInfo;
import cn.lc.model.ui.mine.bean.UploadBean;
import cn.lc.model.ui.mine.bean.UserInfoBean;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

import mvp.cn.util.LogUtil;

import rx.Observable;

/**
 * Description: 个人信息页面
 */
public class PersonInfoActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.s_head)
    ImageView head;
    @BindView(R.id.s_nickname)
    MySettingView sNickName;
    @BindView(R.id.s_gender)
    MySettingView sGender;
    @BindView(R.id.s_phone)
    MySettingView sPhone;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; IMAGE_PICKER is
     * matched under the picker's own result code rather than under RESULT_OK.
     */
    private static final int IMAGE_PICKER = 0;
    private static final int RQ_NICKNAME = 1;
    private static final int RQ_GENDER = 2;
    private static final int RQ_PHONE = 3;

    /**
     * Cached user whose id goes with every update; initDataView reassigns it from SoftApplication,
     * so it must be set before any click or result handler reads it.
     */
    private UserInfo u;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.person_info);
    }

    @Override
    public void initView() {
        titleBar.setTitle("个人信息");
        titleBar.setBack(true);
        // initDataView runs first so that u is set and the cached values show at once;
        // doGetUserInfo then replaces them with server data.
        initDataView();
        doGetUserInfo();
    }

    /**
     * 信息页面数据渲染
     */
    private void initDataView() {
        // Precondition: getUserInfo must return a user here, because its fields are read directly
        // below.
        u=SoftApplication.softApplication.getUserInfo();
        GlideLoading.getInstance().loadCircleImgUrl(PersonInfoActivity.this, u.absImgPath, R.drawable.no_banner, head);
        sNickName.setRightText(u.nickName==null?"":u.nickName);
        sPhone.setRightText(u.mobile==null?"":u.mobile);
        // Gender code mapping: null or "0" shows blank, "1" shows 男, and any other value, such as
        // "2", shows 女.
        sGender.setRightText(u.gender==null||u.gender.equals("0")?"":u.gender.equals("1")?"男":"女");
    }

    @OnClick({R.id.s_head_parent, R.id.s_nickname, R.id.s_gender, R.id.s_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.s_head_parent:
                doSelectImg();
                break;
            case R.id.s_nickname:
                Bundle nicknameBundle = new Bundle();
                nicknameBundle.putString("content",u.nickName);
                nicknameBundle.putString("title","修改昵称");
                // EdittextActivity receives the current nickname and a title, and its "content"
                // extra comes back under RQ_NICKNAME.
                UIManager.turnToActForresult(getActivity(), EdittextActivity.class, RQ_NICKNAME, nicknameBundle);
                break;
            case R.id.s_gender:
                Bundle genderBundle = new Bundle();
                genderBundle.putString("sex",u.gender);
                genderBundle.putString("title","修改性别");
                UIManager.turnToActForresult(getActivity(), GenderActivity.class, RQ_GENDER,genderBundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nickname and gender results are acted on only with RESULT_OK and non-null data, so a
        // cancelled edit sends nothing.
        if (resultCode == RESULT_OK &&  data != null) {
            switch (requestCode) {
                case RQ_NICKNAME:
                    String nickName = data.getStringExtra("content");
                    doUpdateUserInfo(null,nickName,null);
                    break;
                case RQ_GENDER:
                    // The gender screen replies with a label: "男" becomes code "1" and anything
                    // else becomes "2", which is the reverse of the mapping in initDataView. The
                    // reply must carry a "sex" extra, because equals is called on it directly.
                    doUpdateUserInfo(null,null,data.getStringExtra("sex").equals("男")?"1":"2");
                    break;
            }
        }
        // The image picker reports success with its own result code, so this is checked separately
        // from RESULT_OK; only the first item is uploaded, which matches setSelectLimit(1) in
        // doSelectImg.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                doUploadImg(images.get(0));
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void doGetUserInfo() {
        showProgressDialog();
        String userId = softApplication.getUserInfo().id;
        Observable<UserInfoBean> request = RetrofitUtils.getInstance().getUserData(userId);
        // The progress dialog opened above is closed in onComplete, not in the success or failure
        // callbacks.
        getNetWork(request, new RetrofitCallBack<UserInfoBean>() {
            @Override
            public void onPostFail(Throwable e) {
                showToast("加载失败");
            }

            @Override
            public void onSuccess(UserInfoBean bean) {
                // The fields are copied into u and the server object is stored globally.
                // initDataView then re-reads u from SoftApplication, so u ends up pointing at user.
                UserInfo user=bean.data.user;
                u.imgPath=user.imgPath;
                u.absImgPath=user.absImgPath;
                u.nickName=user.nickName;
                u.mobile=user.mobile;
                u.gender=user.gender;
                SoftApplication.softApplication.setUserInfo(user);
                initDataView();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 修改用户信息
     */
    private void doUpdateUserInfo(final String imgPath, final String nickName, final String gender) {
        showProgressDialog();
        // Each call site here fills only one of the three values: the uploaded path from
        // doUploadImg, or the nickname or gender from onActivityResult.
        Observable<BaseResponse> request = RetrofitUtils.getInstance().doUpdateUserData(u.id, imgPath, nickName, gender);
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                showToast("修改失败");
            }

            @Override
            public void onSuccess(BaseResponse bean) {
                showToast("修改成功");
                // After an avatar change the local copy has no new absImgPath to show, so the
                // whole user is fetched again. Text edits are instead written into u and pushed to
                // SoftApplication before re-rendering.
                if (imgPath!=null){
                    doGetUserInfo();
                }else {
                    if (nickName!=null){
                        u.nickName=nickName;
                    }
                    if (gender!=null){
                        u.gender=gender;
                    }
                    SoftApplication.softApplication.setUserInfo(u);
                    initDataView();
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }


    /**
     * 上传图片
     */
    private void doUploadImg(ImageItem i) {
        LogUtil.log("上传--" + i.path);
        showProgressDialog();
        Observable<UploadBean> request = RetrofitUtils.getInstance().doUploadImg(i.path);
        getNetWork(request, new RetrofitCallBack<UploadBean>() {
            @Override
            public void onPostFail(Throwable e) {
                showToast("上传失败");
            }

            @Override
            public void onSuccess(UploadBean res) {
                // A successful upload chains straight into the profile update with the server's
                // file path, so an avatar change takes three requests: upload, update and refetch.
                doUpdateUserInfo(res.data.filePath,null,null);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    private void doSelectImg() {
        // ImagePicker is a shared singleton, so all options are set again on each open: single
        // selection with camera allowed, cropping in a rectangle style with an 800×800 focus
        // frame, and 300×300 output.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImgLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(300);
        imagePicker.setOutPutY(300);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }
}
