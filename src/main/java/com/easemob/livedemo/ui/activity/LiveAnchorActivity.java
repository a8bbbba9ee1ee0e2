/*
 * Runs the anchor's side of a live room: it reads the LiveRoom passed in the "liveroom" extra,
 * pauses the lesson player through the event bus, shows the room's name and cover, and prepares a
 * streamer for the room's push URL. Preparing happens in initView, but preview and recording start
 * only when the TextureView's surface exists and stop when it is destroyed. State and error
 * callbacks write into tvStatus, which first shows the push URL, and onDestroy releases the
 * streamer.
 */
package com.easemob.livedemo.ui.activity;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.livedemo.R;
import com.easemob.livedemo.data.model.LiveRoom;
import com.easemob.livedemo.event.PlayerPauseEvent;
import com.selvalio.ulive.UEasyStreaming;
import com.selvalio.ulive.UStreamStateListener;
import com.selvalio.ulive.UStreamingContext;
import com.selvalio.ulive.UStreamingProfile;
import com.selvalio.ulive.av.EasyStreamingImpl;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.widget.TitleBar;

/**
 * 主播界面：直播间的名称与封面，摄像头预览，推流到直播间的推流地址并显示推流状态，结束直播；进入时暂停课程音频
 */
public class LiveAnchorActivity extends BaseActivity implements UStreamStateListener, TextureView.SurfaceTextureListener {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_preview)
    TextureView tvPreview;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    protected LiveRoom room;
    private UEasyStreaming streaming;
    private boolean errorShown;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.live_anchor);
    }

    @Override
    public void initView() {
        // The extra must be present: room is used below without a null check.
        room = (LiveRoom) getIntent().getSerializableExtra("liveroom");
        // the lesson player stops while the anchor is live
        EventBus.getDefault().post(new PlayerPauseEvent());
        titleBar.setTitle("直播");
        titleBar.setBack(true);
        tvName.setText(room.getName());
        GlideLoading.getInstance().loadImgUrl(this, room.getCover(), R.drawable.no_banner, ivCover);
        tvStatus.setText(room.getLivePushUrl());
        // The SDK context is set before EasyStreamingImpl is created, since the streamer relies on
        // it.
        UStreamingContext.init(getApplicationContext(), "");
        streaming = new EasyStreamingImpl();
        // Set before prepare, so any state that prepare reports already reaches this activity.
        streaming.setOnStreamStateListener(this);
        streaming.prepare(new UStreamingProfile.Builder().setStreamUrl(room.getLivePushUrl()).build());
        // Set last: preview and recording wait for onSurfaceTextureAvailable, which needs the
        // streamer already prepared.
        tvPreview.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        streaming.startPreview(surface, width, height);
        // Recording follows preview on the same surface, in the order prepare, startPreview,
        // startRecording.
        streaming.startRecording();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        streaming.updatePreview(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface itself after this call.
        streaming.stopPreview(true);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onStateChanged(State state, Object extra) {
        // the STOP that follows an error leaves the error on screen
        if (state == State.STOP && errorShown) {
            return;
        }
        // Any other state clears the flag, so only the STOP right after an error is skipped: error
        // then STOP keeps the error text, error then CONNECTING replaces it.
        errorShown = false;
        tvStatus.setText(state.getDetails());
    }

    @Override
    public void onStreamError(Error error, Object extra) {
        errorShown = true;
        tvStatus.setText(error.getDetails());
    }

    @OnClick(R.id.bt_stop)
    void stopLive() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Called even when no surface was ever made, so a prepared streamer does not outlive the
        // screen.
        streaming.onDestroy();
        super.onDestroy();
    }
}
