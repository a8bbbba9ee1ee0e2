/*
 * Shows a title bar with a back button and the app name followed by its version.
 */
package cn.lc.model.ui.mine.activity;

import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(R.id.about_us_appName)
    TextView appName;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.about_us);
    }

    @Override
    public void initView() {
        titleBar.setBack(true);
        titleBar.setTitle("关于我们");

        // The version is wrapped as "(v...)", so version name 1.2 gives the app name followed by
        // "(v1.2)".
        appName.setText(getString(R.string.ic_name)+"(v"+softApplication.getAppVersionName()+")");

    }
}
