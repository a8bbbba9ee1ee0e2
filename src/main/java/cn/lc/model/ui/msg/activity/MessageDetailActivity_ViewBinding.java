/*
 * Binding class for MessageDetailActivity. The constructor finds the title bar and three text
 * views in the source view and writes them into the activity's fields, and unbind sets those
 * fields back to null. findRequiredViewAsType fails when an id is missing or the view has another
 * type, and its error names the quoted field.
 */
package cn.lc.model.ui.msg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lc.model.R;
import cn.lc.model.framework.widget.TitleBar;

public class MessageDetailActivity_ViewBinding<T extends MessageDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MessageDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.tvMsgTitle = Utils.findRequiredViewAsType(source, R.id.tv_msg_title, "field 'tvMsgTitle'", TextView.class);
        target.tvMsgTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_time, "field 'tvMsgTime'", TextView.class);
        target.tvMsgContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_content, "field 'tvMsgContent'", TextView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;

        // A second unbind call throws, because the first call clears target at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.titleBar = null;
        target.tvMsgTitle = null;
        target.tvMsgTime = null;
        target.tvMsgContent = null;


        this.target = null;
    }
}
