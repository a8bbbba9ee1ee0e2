/*
 * Lets the user pick a gender, hands the pick back to the caller with RESULT_OK and then closes.
 */
package cn.lc.model.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;

/**
 * 选择性别：传入"sex"（"1"男 "2"女）和"title"，返回"sex"为所选的"男"或"女"
 */
public class GenderActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.tv_female)
    TextView tvFemale;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.gender);
    }

    @Override
    public void initView() {
        titleBar.setBack(true);
        Bundle bundle = getIntent().getExtras();
        // Stays null when no extras arrive; then neither option is selected and the title is left
        // unset.
        String sex = null;
        if (bundle != null) {
            titleBar.setTitle(bundle.getString("title"));
            sex = bundle.getString("sex");
        }
        // Calling equals on the literal keeps a null sex from throwing; any value other than "1"
        // or "2" selects nothing.
        tvMale.setSelected("1".equals(sex));
        tvFemale.setSelected("2".equals(sex));
    }

    @OnClick({R.id.tv_male, R.id.tv_female})
    public void onClick(View view) {
        Intent intent = new Intent();
        // Only the two option views are wired to this handler, so any id other than tv_male means
        // tv_female.
        intent.putExtra("sex", view.getId() == R.id.tv_male ? "男" : "女");
        setResult(RESULT_OK, intent);
        finish();
    }
}
