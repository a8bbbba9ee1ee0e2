/*
 * Shows the payment-password menu and sends the user to the set screen or the forget screen.
 * onResume reads the cached payPassword each time the screen returns, so the status label and
 * mIsSet reflect a password just saved elsewhere. Each menu item opens its screen only in the
 * matching state and otherwise shows a toast.
 */
package cn.lc.model.ui.pay;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.framework.widget.TitleBar;

import mvp.cn.util.StringUtil;

public class PayPwdManagerActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.pay_set)
    MySettingView paySet;
    @BindView(R.id.pay_forget)
    MySettingView payForget;
    /**
     * True when the cached payPassword is non-empty; refreshed in onResume and read by
     * onViewClicked.
     */
    private boolean mIsSet;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.pay_manager);
    }

    @Override
    public void initView() {
        titleBar.setTitle("支付密码");
        titleBar.setBack(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtil.isNullOrEmpty(softApplication.getUserInfo().payPassword)) {
            paySet.setRightText("未设置");
            mIsSet = false;
        } else {
            paySet.setRightText("已设置");
            mIsSet = true;
        }
    }

    /**
     * A password that is already set cannot be set again here, and without one the forget screen
     * is not offered.
     */
    @OnClick({R.id.pay_set, R.id.pay_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pay_set:
                if (mIsSet) {
                    showToast("已设置");
                } else {
                    UIManager.turnToAct(getActivity(), PayPwdSetActivity.class);
                }
                break;
            case R.id.pay_forget:
                if (!mIsSet) {
                    showToast("未设置支付密码");
                } else {
                    UIManager.turnToAct(getActivity(), PayPwdForgetActivity.class);
                }
                break;
        }
    }
}
