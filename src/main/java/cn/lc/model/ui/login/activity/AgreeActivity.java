package cn.lc.model.ui.login.activity;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;

/**
 * 用户协议
 */
public class AgreeActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.agree);
    }

    @Override
    public void initView() {
        titleBar.setTitle("用户协议");
        titleBar.setBack(true);
    }
}
