/*
 * Shows the video_play layout, then in initView points the NiceVideoPlayer at the url extra and
 * starts it at once; leaving the screen releases the player in onStop.
 */
package cn.lc.model.ui.home.activity;

import com.xiao.nicevideoplayer.NiceVideoPlayer;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;

/**
 * 播放视频（extra "url"）；播放器由VideoPlayActivity_ViewBinding绑定
 */
public class VideoPlayActivity extends BaseActivity {
    NiceVideoPlayer niceVideoPlayer;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.video_play);
    }

    @Override
    public void initView() {
        niceVideoPlayer.setUp(getIntent().getStringExtra("url"), null);
        niceVideoPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        niceVideoPlayer.release();
    }
}
