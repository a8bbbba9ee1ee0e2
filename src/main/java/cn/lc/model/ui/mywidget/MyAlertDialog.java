/*
 * Wraps an AlertDialog.Builder in a chain of calls. builder() must come first, since every other
 * method uses the Builder it creates. msg and hint are kept aside and merged into one message only
 * in show.
 */
package cn.lc.model.ui.mywidget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 确认对话框：标题、内容、提示、取消与确定
 */
public class MyAlertDialog {
    private final Context context;
    private AlertDialog.Builder builder;
    private String msg;
    private String hint;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public MyAlertDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public void show() {
        // When both are set, the message is msg, a newline, then hint, so "A" and "B" show as two
        // lines. With one missing the other is used alone, and with both null there is no message.
        builder.setMessage(hint == null ? msg : (msg == null ? hint : msg + "\n" + hint));
        builder.show();
    }
}
