/*
 * Screen for starting a live broadcast. The user picks a cover image and enters a description, and
 * the live button then runs a chain: doLive checks the input, doUploadImg uploads the image,
 * doPublish sends the publish request and doNext hands off to the anchor screen. The chain relies
 * on mImgPath, mName and mImgUrl being filled in that order. A progress dialog opens at upload and
 * is dismissed on an upload failure or error, or when the publish call completes.
 */
package cn.lc.model.ui.audio;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.img.GlideImgLoader;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.audio.bean.AudioLiveResponse;
import cn.lc.model.ui.mine.bean.UploadBean;

import com.easemob.livedemo.data.model.LiveRoom;
import com.easemob.livedemo.event.AudioLiveBean;
import com.easemob.livedemo.qiniu.plain.EncodingConfig;
import com.easemob.livedemo.ui.activity.LiveAnchorActivity;
import com.hyphenate.chat.EMClient;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.LogUtil;
import mvp.cn.util.StringUtil;

import rx.Observable;

public class PublicLiveActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.et_name)
    EditText etName;
    private static final int IMAGE_PICKER = 3232;
    /**
     * Local path of the picked cover, set in onActivityResult; doLive refuses to continue while it
     * is empty.
     */
    private String mImgPath;
    /**
     * Remote URL returned by the upload, used as the room cover in doNext.
     */
    private String mImgUrl;

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.audio_live);
    }

    @Override
    public void initView() {
        titleBar.setBack(true);
        titleBar.setTitle("直播");
    }


    @OnClick({R.id.imageView, R.id.ll_add, R.id.bt_live})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                doSelectImg();
                break;
            case R.id.ll_add:
                doSelectImg();
                break;
            case R.id.bt_live:
                doLive();
                break;
        }
    }

    /**
     * Starts the streaming screen directly with a QUIC flag and an encoding config, which are
     * bundled in through a second Intent's extras.
     */
    private void doLiveTest() {
        Intent intentMain = new Intent(this, AudioStreamingActivity.class);
        intentMain.putExtra("INPUT_TEXT", "liveUrl");
        boolean isQuicEnable = true;
        if (isQuicEnable) {
            intentMain.putExtra("TRANSFER_MODE_QUIC", true);
        }
        final Intent intent = new Intent();
        intent.putExtra("EncodingConfig", buildEncodingConfig());
        intentMain.putExtras(intent);
        startActivity(intentMain);
    }

    /**
     * Trimmed description captured in doLive and read later by doPublish and doNext, so it must be
     * set before the upload starts.
     */
    private String mName;

    private void doLive() {
        if (StringUtil.isNullOrEmpty(mImgPath)) {
            showToast("请选择封面");
            return;
        }

        mName = etName.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(mName)) {
            showToast("请填写描述内容");
            return;
        }

        // Without microphone permission, the request is started and the method returns. The user
        // has to tap again after granting it, because the empty listener does not resume the flow.
        if (!AndPermission.hasPermission(getActivity(), "android.permission.RECORD_AUDIO")) {
            doRequestPermissions();
            return;
        }
        doUploadImg();
    }

    /**
     * A null response body is reported as a failure. Otherwise the room is built from the server's
     * live-room id, chat-room id and push URL, with the current chat user as anchor. This screen
     * then finishes, so back does not return to the form.
     */
    public void doNext(AudioLiveBean liveBean) {
        if (liveBean == null) {
            showToast("发起直播失败");
        } else {
            final LiveRoom room = new LiveRoom();
            room.setName(mName);
            room.setAnchorId(EMClient.getInstance().getCurrentUser());
            room.setCover(mImgUrl);
            room.setId(liveBean.liveObj.liveroom_id);
            room.setChatroomId(liveBean.liveObj.chatroom_id);
            room.setLivePushUrl(liveBean.piliVO.rtmpUrl);
            startActivity(new Intent(getActivity(), LiveAnchorActivity.class).putExtra("liveroom", room));
            finish();
        }

    }

    /**
     * The codec depends only on mIsAudioOnly as a fresh EncodingConfig sets it: audio-only gets
     * the software audio codec, otherwise software video with software audio.
     */
    private EncodingConfig buildEncodingConfig() {
        final EncodingConfig encodingConfig = new EncodingConfig();
        // 构造推流的编码策略
        if (encodingConfig.mIsAudioOnly) {
            encodingConfig.mCodecType = AVCodecType.SW_AUDIO_CODEC;
        } else {
            encodingConfig.mCodecType = AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        }
        if (!encodingConfig.mIsAudioOnly) {
        }
        return encodingConfig;
    }


    private void doRequestPermissions() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO"
                )
                .callback(listener)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                imageView.setVisibility(View.VISIBLE);
                llAdd.setVisibility(View.GONE);
                GlideLoading.getInstance().loadImgUrl(getActivity(), images.get(0).path, imageView);
                // Storing the path here is what lets doLive pass its first check.
                mImgPath = images.get(0).path;
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上传图片
     */
    private void doUploadImg() {
        LogUtil.log("上传--" + mImgPath);
        // The dialog stays open after a successful upload because onComplete below does nothing;
        // the publish request closes it.
        showProgressDialog();
        Observable<UploadBean> observable;
        RetrofitUtils.getInstance();
        observable = RetrofitUtils.doUploadImg(mImgPath);

        getNetWork(observable, new RetrofitCallBack<UploadBean>() {
            @Override
            public void onPostFail(Throwable e) {
                showToast("上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(UploadBean dataBean) {
                super.onCodeError(dataBean);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(UploadBean bean) {
                // The local path stays for a retry; doPublish sends the server's file path as the
                // cover.
                mImgUrl = bean.data.fileUrl;
                doPublish(bean.data.filePath);
            }

            @Override
            public void onComplete() {
            }
        });
    }


    private void doPublish(String imgPath) {
        // Relies on getUserInfo() returning a non-null object, since its id is read directly.
        String userId = softApplication.getUserInfo().id;
        Observable<AudioLiveResponse> observable = RetrofitUtils.getInstance().publishLive(userId, mName, imgPath);
        getNetWork(observable, new RetrofitCallBack<AudioLiveResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                showToast("发起直播失败");
            }

            @Override
            public void onSuccess(AudioLiveResponse bean) {
                doNext(bean.data);
            }

            // Dismissal sits in onComplete, so the dialog opened in doUploadImg closes after the
            // publish response.
            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });

    }


    /**
     * 选择照片
     */
    private void doSelectImg() {
        // Same single-image picker setup as the recording screen: every setting is reapplied on
        // each call, and the result comes back under this screen's own IMAGE_PICKER code.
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
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }
}
