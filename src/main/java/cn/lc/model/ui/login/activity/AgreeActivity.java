/*
 * Shows the bundled agreement text under a titled bar with a back button, or a toast if the asset
 * can't be read.
 */
package cn.lc.model.ui.login.activity;

import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;

/**
 * 用户协议（assets/agreement.txt）
 */
public class AgreeActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.agree);
    }

    @Override
    public void initView() {
        titleBar.setTitle("用户协议");
        titleBar.setBack(true);
        // try-with-resources closes the asset stream even when a read throws.
        try (InputStream in = getAssets().open("agreement.txt")) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            // Decoding happens once, after all chunks are collected, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes whole.
            tvAgreement.setText(text.toString("UTF-8"));
        } catch (IOException e) {
            showToast("用户协议读取失败");
        }
    }
}
