/*
 * Wires two clicks for an EaseLiveActivity. The constructor finds the back view and the floating
 * action button in source and stores both. It attaches debounced listeners that call finishUI and
 * createLiveRoom on target. unbind removes both listeners, drops the view references and nulls
 * target, so a second unbind throws IllegalStateException.
 */
package com.easemob.livedemo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easemob.livedemo.R;

public class EaseLiveActivity_ViewBinding<T extends EaseLiveActivity> implements Unbinder {
  protected T target;

  private View view2131624096;

  private View view2131624098;

  @UiThread
  public EaseLiveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source, and the string names the bound method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'finishUI'");
    view2131624096 = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap triggers at most one
    // finishUI.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishUI();
      }
    });
    view = Utils.findRequiredView(source, R.id.floatingActionButton, "method 'createLiveRoom'");
    view2131624098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createLiveRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are cleared so the views stop holding a reference to target after unbinding.
    view2131624096.setOnClickListener(null);
    view2131624096 = null;
    view2131624098.setOnClickListener(null);
    view2131624098 = null;

    target = null;
  }
}
