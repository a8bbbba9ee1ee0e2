/*
 * Connects a TabBar to the views inside the given source view. Each required view is looked up by
 * id and assigned to the TabBar's package-visible fields. Click listeners on the four tab layouts
 * forward to TabBar.onClick. The four clickable views are also kept here so that unbind can detach
 * their listeners; unbind clears everything and may succeed only once per instance.
 */
package cn.lc.model.framework.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lc.model.R;

public class TabBar_ViewBinding<T extends TabBar> implements Unbinder {
  /**
   * The TabBar being bound. unbind sets it to null, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Holds the ll_tab1 view so unbind can remove its click listener; the next three fields do the
   * same for ll_tab2 to ll_tab4.
   */
  private View view2131755700;

  private View view2131755701;

  private View view2131755702;

  private View view2131755703;

  @UiThread
  public TabBar_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type. The quoted
    // text names the field in that error.
    target.ivTab1 = Utils.findRequiredViewAsType(source, R.id.iv_tab1, "field 'ivTab1'", ImageView.class);
    target.tvTab1 = Utils.findRequiredViewAsType(source, R.id.tv_tab1, "field 'tvTab1'", TextView.class);
    target.ivTab2 = Utils.findRequiredViewAsType(source, R.id.iv_tab2, "field 'ivTab2'", ImageView.class);
    target.tvTab2 = Utils.findRequiredViewAsType(source, R.id.tv_tab2, "field 'tvTab2'", TextView.class);
    target.ivTab3 = Utils.findRequiredViewAsType(source, R.id.iv_tab3, "field 'ivTab3'", ImageView.class);
    target.tvTab3 = Utils.findRequiredViewAsType(source, R.id.tv_tab3, "field 'tvTab3'", TextView.class);
    target.ivTab4 = Utils.findRequiredViewAsType(source, R.id.iv_tab4, "field 'ivTab4'", ImageView.class);
    target.tvTab4 = Utils.findRequiredViewAsType(source, R.id.tv_tab4, "field 'tvTab4'", TextView.class);
    target.tvTab2Num = Utils.findRequiredViewAsType(source, R.id.tv_tab2_num, "field 'tvTab2Num'", TextView.class);
    target.tvTab3Num = Utils.findRequiredViewAsType(source, R.id.tv_tab3_num, "field 'tvTab3Num'", TextView.class);
    // The layout is found once, then cast for the field and kept for unbind, so the field and the
    // listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.ll_tab1, "field 'llTab1' and method 'onClick'");
    target.llTab1 = Utils.castView(view, R.id.ll_tab1, "field 'llTab1'", RelativeLayout.class);
    view2131755700 = view;
    // The debouncing listener drops rapid repeat clicks before passing the view to onClick, which
    // maps its id to a tab index.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab2, "field 'llTab2' and method 'onClick'");
    target.llTab2 = Utils.castView(view, R.id.ll_tab2, "field 'llTab2'", RelativeLayout.class);
    view2131755701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab3, "field 'llTab3' and method 'onClick'");
    target.llTab3 = Utils.castView(view, R.id.ll_tab3, "field 'llTab3'", RelativeLayout.class);
    view2131755702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab4, "field 'llTab4' and method 'onClick'");
    target.llTab4 = Utils.castView(view, R.id.ll_tab4, "field 'llTab4'", RelativeLayout.class);
    view2131755703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the TabBar's references to its child views.
    target.ivTab1 = null;
    target.tvTab1 = null;
    target.ivTab2 = null;
    target.tvTab2 = null;
    target.ivTab3 = null;
    target.tvTab3 = null;
    target.ivTab4 = null;
    target.tvTab4 = null;
    target.tvTab2Num = null;
    target.tvTab3Num = null;
    target.llTab1 = null;
    target.llTab2 = null;
    target.llTab3 = null;
    target.llTab4 = null;

    // Listeners are removed before the held views are released, so taps after unbind no longer
    // reach onClick.
    view2131755700.setOnClickListener(null);
    view2131755700 = null;
    view2131755701.setOnClickListener(null);
    view2131755701 = null;
    view2131755702.setOnClickListener(null);
    view2131755702 = null;
    view2131755703.setOnClickListener(null);
    view2131755703 = null;

    // Cleared last, so a repeated call fails the check above.
    this.target = null;
  }
}
