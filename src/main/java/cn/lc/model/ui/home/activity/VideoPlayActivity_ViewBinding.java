/*
 * Binds and releases the video player view of a VideoPlayActivity. The constructor finds
 * nice_video_player in the source view and assigns it to the target's niceVideoPlayer field.
 * unbind clears that field and then drops the target reference.
 */
package cn.lc.model.ui.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lc.model.R;

import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
    protected T target;

    @UiThread
    public VideoPlayActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.niceVideoPlayer = Utils.findRequiredViewAsType(source, R.id.nice_video_player, "field 'niceVideoPlayer'", NiceVideoPlayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Since target is nulled at the end, calling unbind a second time throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.niceVideoPlayer = null;

        this.target = null;
    }
}
