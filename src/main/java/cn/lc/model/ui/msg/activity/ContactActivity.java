/*
 * Contacts screen with two header buttons, both routed through one ButterKnife click method: back
 * closes the screen and add opens AddFriendActivity.
 */
package cn.lc.model.ui.msg.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;

import mvp.cn.util.CommonUtil;

public class ContactActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.msg_contact);
    }

    @Override
    public void initView() {

    }

    @OnClick({R.id.iv_back, R.id.iv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // finish() only schedules the close, so this line still runs afterwards. ivAdd is
                // passed because CommonUtil needs a view of this window.
                CommonUtil.closeSoftKeyboard(this, ivAdd);
                break;
            case R.id.iv_add:
                UIManager.turnToAct(getActivity(), AddFriendActivity.class);
                break;
        }
    }
}
