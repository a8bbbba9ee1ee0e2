/*
 * Wires the health archive screen to its layout: each annotated field of the activity is filled by
 * a lookup under the root view. The gender, birthday and reports views also route clicks to the
 * activity's onViewClicked. Those three views are kept here so unbind can detach their listeners
 * after nulling the activity's fields, and unbind may run only once.
 */
package cn.lc.model.ui.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lc.model.R;
import cn.lc.model.framework.widget.TitleBar;

public class HealthArchiveActivity_ViewBinding<T extends HealthArchiveActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the gender view; the next two fields
   * hold the birthday and reports views for the same purpose.
   */
  private View view2131755288;

  private View view2131755289;

  private View view2131755294;

  @UiThread
  public HealthArchiveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.health_archive_name, "field 'etName'", EditText.class);
    View view;
    // One lookup serves both the field and the click handler, so the same view receives the text
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.health_archive_gender, "field 'etGender' and method 'onViewClicked'");
    target.etGender = Utils.castView(view, R.id.health_archive_gender, "field 'etGender'", TextView.class);
    view2131755288 = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier one is
    // still being handled. It forwards the clicked view to onViewClicked, whose id picks the
    // branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.health_archive_birthday, "field 'tvBirthday' and method 'onViewClicked'");
    target.tvBirthday = Utils.castView(view, R.id.health_archive_birthday, "field 'tvBirthday'", TextView.class);
    view2131755289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etIdNo = Utils.findRequiredViewAsType(source, R.id.health_archive_idNo, "field 'etIdNo'", EditText.class);
    target.etHeight = Utils.findRequiredViewAsType(source, R.id.health_archive_height, "field 'etHeight'", EditText.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.health_archive_weight, "field 'etWeight'", EditText.class);
    target.tvDiseaseHistory = Utils.findRequiredViewAsType(source, R.id.health_archive_disease_history, "field 'tvDiseaseHistory'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_grid_img, "field 'recyclerView'", RecyclerView.class);
    // The reports view has no field on the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.health_archive_reports, "method 'onViewClicked'");
    view2131755294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.etName = null;
    target.etGender = null;
    target.tvBirthday = null;
    target.etIdNo = null;
    target.etHeight = null;
    target.etWeight = null;
    target.tvDiseaseHistory = null;
    target.recyclerView = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // released activity.
    view2131755288.setOnClickListener(null);
    view2131755288 = null;
    view2131755289.setOnClickListener(null);
    view2131755289 = null;
    view2131755294.setOnClickListener(null);
    view2131755294 = null;

    this.target = null;
  }
}
