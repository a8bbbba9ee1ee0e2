/*
 * Binds a BodyAdapter.HomeHolder's settingView from its row view and clears it on unbind. Binding
 * happens in the constructor, and unbind may run only once per binding.
 */
package cn.lc.model.ui.body.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lc.model.R;
import cn.lc.model.framework.widget.MySettingView;

public class BodyAdapter$HomeHolder_ViewBinding<T extends BodyAdapter.HomeHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BodyAdapter$HomeHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife throws if the source view has no R.id.settingView or that view is not a
    // MySettingView.
    target.settingView = Utils.findRequiredViewAsType(source, R.id.settingView, "field 'settingView'", MySettingView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.settingView = null;

    this.target = null;
  }
}
