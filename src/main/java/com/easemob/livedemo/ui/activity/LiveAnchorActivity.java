package com.easemob.livedemo.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.livedemo.R;
import com.easemob.livedemo.data.model.LiveRoom;
import com.easemob.livedemo.event.PlayerPauseEvent;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.widget.TitleBar;

/**
 * 主播界面：直播间的名称、封面与推流地址，结束直播；进入时暂停课程音频
 */
public class LiveAnchorActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    protected LiveRoom room;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.live_anchor);
    }

    @Override
    public void initView() {
        room = (LiveRoom) getIntent().getSerializableExtra("liveroom");
        // the lesson player stops while the anchor is live
        EventBus.getDefault().post(new PlayerPauseEvent());
        titleBar.setTitle("直播");
        titleBar.setBack(true);
        tvName.setText(room.getName());
        GlideLoading.getInstance().loadImgUrl(this, room.getCover(), R.drawable.no_banner, ivCover);
        tvStatus.setText(room.getLivePushUrl());
    }

    @OnClick(R.id.bt_stop)
    void stopLive() {
        finish();
    }
}
