/*
 * Builds a LiveRoom named for push testing whose push URL is the INPUT_TEXT extra, then hands it
 * to the anchor screen as the liveroom extra.
 */
package cn.lc.model.ui.audio;

import com.easemob.livedemo.data.model.LiveRoom;
import com.easemob.livedemo.ui.activity.LiveAnchorActivity;

/**
 * 推流测试：把INPUT_TEXT中的地址当作直播间的推流地址
 */
public class AudioStreamingActivity extends LiveAnchorActivity {

    @Override
    public void initView() {
        LiveRoom room = new LiveRoom();
        room.setName("推流测试");
        room.setLivePushUrl(getIntent().getStringExtra("INPUT_TEXT"));
        // Placed in the intent before super.initView() so the extra is already present when that
        // method runs.
        getIntent().putExtra("liveroom", room);
        super.initView();
    }
}
