/*
 * Connects the balance screen's fields to views in its layout and routes clicks on the two payment
 * rows to onViewClicked. The constructor looks each view up by id from source and casts it to the
 * field's type. Butter Knife's required-view lookup throws if an id is missing or the type does
 * not match. The two clickable rows are kept here so unbind can detach their listeners, and unbind
 * then nulls every bound field and the target itself; unbind may run only once.
 */
package cn.lc.model.ui.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lc.model.R;
import cn.lc.model.framework.widget.TitleBar;

import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyBalanceActivity_ViewBinding<T extends MyBalanceActivity> implements Unbinder {
    /**
     * Set to null in unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Held only so unbind can remove this row's click listener.
     */
    private View view2131755340;
    private View view2131755344;

    @UiThread
    public MyBalanceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.balance_count, "field 'mTvBalance'", TextView.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.balance_gridView, "field 'mGridView'", EaseExpandGridView.class);
        target.wxBox = Utils.findRequiredViewAsType(source, R.id.wx_box, "field 'wxBox'", RadioButton.class);
        // The row serves as both a bound field and a click source, so it is found once as a plain
        // View and then cast.
        View view = Utils.findRequiredView(source, R.id.wx_layout, "field 'wxLayout' and method 'onViewClicked'");
        target.wxLayout = Utils.castView(view, R.id.wx_layout, "field 'wxLayout'", RelativeLayout.class);
        view2131755340 = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.alBox = Utils.findRequiredViewAsType(source, R.id.al_box, "field 'alBox'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.al_layout, "field 'alLayout' and method 'onViewClicked'");
        target.alLayout = Utils.castView(view, R.id.al_layout, "field 'alLayout'", RelativeLayout.class);
        view2131755344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.balanceToPay = Utils.findRequiredViewAsType(source, R.id.balance_toPay, "field 'balanceToPay'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and fails instead of touching the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.refreshLayout = null;
        target.mTvBalance = null;
        target.mGridView = null;
        target.wxBox = null;
        target.wxLayout = null;
        target.alBox = null;
        target.alLayout = null;
        target.balanceToPay = null;

        // Listeners are removed before the references are dropped, so the rows no longer call back
        // into the activity.
        view2131755340.setOnClickListener(null);
        view2131755340 = null;
        view2131755344.setOnClickListener(null);
        view2131755344 = null;

        this.target = null;
    }
}
