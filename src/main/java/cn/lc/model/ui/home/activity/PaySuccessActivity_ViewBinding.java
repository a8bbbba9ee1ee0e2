/*
 * Connects PaySuccessActivity's annotated fields to the views under a root view. The constructor
 * finds each required view by id, casts it to the field's type and assigns it, and wires bt_next
 * to onViewClicked through a DebouncingOnClickListener. unbind reverses this by nulling every
 * field and removing the stored button's listener.
 */
package cn.lc.model.ui.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lc.model.R;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.framework.widget.TitleBar;

public class PaySuccessActivity_ViewBinding<T extends PaySuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still remove the click listener after target.btNext has been cleared.
   */
  private View btNextView;

  @UiThread
  public PaySuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.sMoney = Utils.findRequiredViewAsType(source, R.id.s_money, "field 'sMoney'", MySettingView.class);
    target.sSerial = Utils.findRequiredViewAsType(source, R.id.s_serial, "field 'sSerial'", MySettingView.class);
    target.sDate = Utils.findRequiredViewAsType(source, R.id.s_date, "field 'sDate'", MySettingView.class);
    target.sType = Utils.findRequiredViewAsType(source, R.id.s_type, "field 'sType'", MySettingView.class);
    target.sOrderNo = Utils.findRequiredViewAsType(source, R.id.s_orderNo, "field 'sOrderNo'", MySettingView.class);
    // The description names both the field and the method, so the error for a missing view points
    // at both.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after an earlier unbind, so a second
    // unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.sMoney = null;
    target.sSerial = null;
    target.sDate = null;
    target.sType = null;
    target.sOrderNo = null;
    target.btNext = null;

    btNextView.setOnClickListener(null);
    btNextView = null;

    this.target = null;
  }
}
