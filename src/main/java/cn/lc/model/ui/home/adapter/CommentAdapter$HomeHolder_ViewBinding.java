/*
 * Connects each CommentAdapter.HomeHolder field to its view in a comment row and later releases
 * those references. The constructor looks up six views by id in the row's root view and stores
 * them on the holder. unbind nulls the same six fields and then the target, so it can be called
 * only once per binding.
 */
package cn.lc.model.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lc.model.R;

import mvp.cn.common.widget.RoundedImageView;

public class CommentAdapter$HomeHolder_ViewBinding<T extends CommentAdapter.HomeHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception that names the field if the layout lacks the id or holds a
   * view of another type, so item_comment must keep all six ids.
   */
  @UiThread
  public CommentAdapter$HomeHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.nwivImage = Utils.findRequiredViewAsType(source, R.id.nwiv_image, "field 'nwivImage'", RoundedImageView.class);
    target.tvCommentary = Utils.findRequiredViewAsType(source, R.id.tv_commentary, "field 'tvCommentary'", TextView.class);
    target.tvCommentaryTime = Utils.findRequiredViewAsType(source, R.id.tv_commentary_time, "field 'tvCommentaryTime'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    target.tvCommentaryContent = Utils.findRequiredViewAsType(source, R.id.tv_commentary_content, "field 'tvCommentaryContent'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nwivImage = null;
    target.tvCommentary = null;
    target.tvCommentaryTime = null;
    target.tvReply = null;
    target.tvCommentaryContent = null;
    target.recyclerView = null;

    // Clearing target last is what makes a second unbind reach the check above and throw.
    this.target = null;
  }
}
