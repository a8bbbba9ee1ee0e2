/*
 * Binds a BodyRecordeAdapter.HomeHolder's settingView from its row view and clears it on unbind.
 * Binding happens in the constructor, and unbind may run only once per binding.
 */
package cn.lc.model.ui.body.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lc.model.R;
import cn.lc.model.framework.widget.MySettingView;

public class BodyRecordeAdapter$HomeHolder_ViewBinding<T extends BodyRecordeAdapter.HomeHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BodyRecordeAdapter$HomeHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife throws if the source view lacks R.id.settingView or holds a different view type
    // there.
    target.settingView = Utils.findRequiredViewAsType(source, R.id.settingView, "field 'settingView'", MySettingView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.settingView = null;

    this.target = null;
  }
}
