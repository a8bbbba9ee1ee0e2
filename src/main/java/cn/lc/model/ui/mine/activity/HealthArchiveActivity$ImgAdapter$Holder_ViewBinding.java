/*
 * Connects a grid holder to its item layout's image view and delete control, each found by id
 * under the item's root view. The required lookups throw at bind time if the layout lacks either
 * id, and unbind clears both fields.
 */
package cn.lc.model.ui.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lc.model.R;

public class HealthArchiveActivity$ImgAdapter$Holder_ViewBinding<T extends HealthArchiveActivity.ImgAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public HealthArchiveActivity$ImgAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_health_iv, "field 'imageView'", ImageView.class);
    target.delete = Utils.findRequiredView(source, R.id.item_health_delete, "field 'delete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so this binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.delete = null;

    this.target = null;
  }
}
