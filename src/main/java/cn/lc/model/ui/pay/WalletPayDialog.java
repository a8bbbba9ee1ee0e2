/*
 * Builds a dialog for entering a wallet payment password and reports the outcome to an
 * OnConfirmListener. builder() must run before show, because it creates the Dialog and wires three
 * buttons. Each button closes the dialog, and confirm or forget then notify the listener if one is
 * set.
 */
package cn.lc.model.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.lc.model.R;
import cn.lc.model.ui.pay.gridpasswordview.GridPasswordView;

/**
 * 余额支付：输入6位支付密码，确定或忘记密码后关闭
 */
public class WalletPayDialog {
    private final Context context;
    private Dialog dialog;
    private GridPasswordView passwordView;
    private OnConfirmListener listener;

    public WalletPayDialog(Context context) {
        this.context = context;
    }

    public WalletPayDialog builder() {
        // Inflating against a throwaway FrameLayout without attaching gives the root view layout
        // params from the XML, which setContentView then reuses.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_pay, new FrameLayout(context), false);
        passwordView = (GridPasswordView) view.findViewById(R.id.gridPasswordView);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // The password is read when confirm is tapped and may have from zero to six
                    // characters, the limit the password view sets.
                    listener.onConfirmListener(passwordView.getPassWord());
                }
            }
        });
        view.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickForget();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog_soft_input);
        dialog.setContentView(view, view.getLayoutParams());
        return this;
    }

    /**
     * Can be set before or after builder(), since the click handlers read the field only when
     * tapped.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnConfirmListener {
        void onConfirmListener(String pwd);

        void onClickForget();
    }
}
