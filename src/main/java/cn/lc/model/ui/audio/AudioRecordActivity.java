/*
 * Screen that records microphone audio to an MP3 file and drives a waveform view while recording.
 * The user can pause, resume, reset and replay the take, and pick one cover image to show. The
 * first record tap goes through resolveRecord to create and start a recorder, and later taps go
 * through doRecord to toggle pause; a null mRecorder means no recording session is active.
 * filePath is shared by recording, playback and reset, and the AudioPlayer's handler writes
 * progress back into the play button label. On pause the recording is paused and playback stopped;
 * on destroy the recorder is stopped and the player released.
 */
package cn.lc.model.ui.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.img.GlideImgLoader;
import cn.lc.model.framework.widget.TitleBar;

import com.czt.mp3recorder.MP3Recorder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.shuyu.waveview.AudioPlayer;
import com.shuyu.waveview.AudioWaveView;
import com.shuyu.waveview.FileUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.play)
    TextView play;
    @BindView(R.id.reset)
    RelativeLayout reset;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.audioWave)
    AudioWaveView audioWave;
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.upload)
    RelativeLayout upload;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.record)
    RelativeLayout record;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    private static final int IMAGE_PICKER = 1111;
    /**
     * Both callbacks are empty, so the outcome of the permission request changes nothing here. A
     * missing microphone permission reaches the user later through the recorder's error handler in
     * resolveRecord.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

        }
    };
    /**
     * Null whenever no recording session is active; onClick and doRecord branch on this.
     */
    MP3Recorder mRecorder;
    AudioPlayer audioPlayer;
    public static int RECORDING = 1;
    public static int RECORD_PAUSE = 2;
    public static int PLAYING = 3;
    public static int IDEL = 4;
    /**
     * Set to RECORDING only after mRecorder.start() returns without an exception.
     */
    int status;
    /**
     * Playback position and total length as delivered by the player's handler messages; both go
     * through toTime to build the play button label.
     */
    int curPosition;
    int duration;
    String filePath;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.audio_recordi);
    }

    @Override
    public void initView() {
        titleBar.setBack(true);
        titleBar.setTitle("录音");
        // Storage and microphone permissions are requested as soon as the views are set up, before
        // any record tap.
        doRequestPermissions();
        audioPlayer = new AudioPlayer(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 carries the current position and message 2 the duration, each as an
                // Integer in obj. Message 0 restores the idle label, and -28 triggers doReset,
                // which also deletes the recorded file.
                switch (msg.what) {
                    case 1:
                        curPosition = (int) msg.obj;
                        play.setText(toTime(curPosition) + " / " + toTime(duration));
                        break;
                    case 0:
                        play.setText("试听");
                        break;
                    case 2:
                        duration = (int) msg.obj;
                        play.setText(toTime(curPosition) + " / " + toTime(duration));
                        break;
                    case -28:
                        doReset();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is paused rather than stopped, so the same recorder and file can continue
        // later; playback is stopped outright.
        resolveRecordPause();
        resolvePlayStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here keeps the recorded file on disk, unlike doReset, and release frees the
        // player for good.
        resolveRecordStop();
        resolvePlayRelease();
    }

    public boolean onBackPress() {
        return false;
    }


    @OnClick({R.id.play, R.id.imageView, R.id.ll_add, R.id.reset, R.id.record})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                doPlay();
                break;
            case R.id.reset:
                doReset();
                break;
            case R.id.record:
                // The first tap creates and starts a recorder; later taps toggle pause through
                // doRecord.
                if (mRecorder == null) {
                    resolveRecord();
                } else {
                    doRecord();
                }
                break;
            case R.id.imageView:
                doSelectImg();
                break;
            case R.id.ll_add:
                doSelectImg();
                break;
        }
    }

    private void resolveRecord() {
        // The app directory is created first. If creation fails, the method returns before any
        // recorder exists, so mRecorder stays null.
        filePath = FileUtils.getAppPath();
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Toast.makeText(getActivity(), "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Pixels per dp, rounded. For example, density 3.0 gives 3, so a 1080 px wide screen
        // yields 360, which is passed to the recorder with the waveform's list.
        int density = dip2px(getActivity(),1);

        // A random UUID name gives each recording its own file, so a new take never overwrites an
        // earlier one in the folder.
        filePath = FileUtils.getAppPath() + UUID.randomUUID().toString() + ".mp3";
        mRecorder = new MP3Recorder(new File(filePath));
        int width = getScreenWidth(getActivity()) / density;
        mRecorder.setDataList(audioWave.getRecList(), width);
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 22: 录音出错（没有麦克风权限）
                if (msg.what == 22) {
                    Toast.makeText(getActivity(), "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    resolveRecordReset();
                }
            }
        });

        // The waveform and label switch to the recording state only after start() returns without
        // an IOException. On failure, resolveRecordReset deletes the file and discards the
        // recorder.
        try {
            mRecorder.start();
            audioWave.startView();
            tvRecord.setText("录音中...");
            status = RECORDING;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "录音出现异常", Toast.LENGTH_SHORT).show();
            resolveRecordReset();
        }
    }

    private void doPlay() {
        // Guards against playing before any take exists, or after a reset has cleared filePath to
        // empty.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // Playback is refused while the recorder is capturing; otherwise a tap toggles between
        // playing the file and stopping it.
        if (mRecorder != null && mRecorder.isRecording()) {
            showToast("正在录音");
        } else {
            if (audioPlayer.isPlaying()) {
                resolvePlayStop();
            } else {
                audioPlayer.playUrl(filePath);
            }
        }
    }

    private void resolvePlayStop() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // The label is reset even when audioPlayer is null.
        play.setText("试听");
    }

    private void resolvePlayRelease() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        play.setText("试听");
    }

    private void doReset() {
        resolvePlayStop();
        resolveRecordReset();
    }

    private void resolveRecordReset() {
        // The file is deleted and filePath cleared first, so doPlay will report that no file
        // exists. The recorder is stopped only if one is active.
        FileUtils.deleteFile(filePath);
        filePath = "";
        if (mRecorder != null) {
            mRecorder.stop();
            audioWave.stopView();
            mRecorder = null;
            tvRecord.setText("录音");
        }
    }

    /**
     * Unlike resolveRecordReset, this keeps filePath and the file, so the finished take can still
     * be played.
     */
    private void resolveRecordStop() {

        if (mRecorder != null) {
            mRecorder.stop();
            audioWave.stopView();
            mRecorder = null;
            tvRecord.setText("录音");
        }
    }

    private void doRecord() {
        if (mRecorder == null) {
            resolveRecord();
        } else {
            // When the recorder is paused, playback is stopped before recording resumes, so
            // listening and recording do not overlap; when it is recording, the tap pauses it.
            if (mRecorder.isPause()) {
                resolvePlayStop();
                resolveRecordContinue();
            } else {
                resolveRecordPause();
            }
        }

    }

    private void resolveRecordPause() {
        // The waveform and label change even without a recorder, since onPause calls this whether
        // or not one exists.
        if (mRecorder != null) {
            mRecorder.setPause(true);
        }
        audioWave.setPause(true);
        tvRecord.setText("暂停");
    }

    /**
     * Expects a non-null mRecorder; doRecord calls this only after finding the recorder paused.
     */
    private void resolveRecordContinue() {
        audioWave.setPause(false);
        mRecorder.setPause(false);
        tvRecord.setText("录音中...");
        showToast("继续录音");
    }


    /**
     * Formats the value as milliseconds with a minutes:seconds pattern, so any hour part is
     * dropped from the label.
     */
    private String toTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        String hms = formatter.format(time);
        return hms;
    }

    /**
     * 获取屏幕的宽度px
     *
     * @param context 上下文
     * @return 屏幕宽px
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Rounds by adding 0.5 before truncating. For example, 1 dip at density 1.5 gives (int)(1.5 +
     * 0.5) = 2.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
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
        // Only results that carry picked items are handled. The first image is shown in place of
        // the add prompt, since the picker allows only one.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                imageView.setVisibility(View.VISIBLE);
                llAdd.setVisibility(View.GONE);
                GlideLoading.getInstance().loadImgUrl(getActivity(), images.get(0).path, imageView);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 选择照片
     */
    private void doSelectImg() {
        // The picker is obtained through getInstance, and every setting is reapplied on each call:
        // single selection, a rectangular crop with an 800 by 800 focus frame, and 1000 by 1000
        // output.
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
        // The result comes back to onActivityResult under IMAGE_PICKER.
        startActivityForResult(intent, IMAGE_PICKER);
    }
}
