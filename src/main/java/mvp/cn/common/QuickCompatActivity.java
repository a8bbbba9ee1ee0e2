/*
 * Base activity that binds ButterKnife views whenever its content view is set, without needing a
 * presenter.
 */
package mvp.cn.common;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * - 如果不使用presenter
 * - 本activity可以减少重复代码输入burknife
 */
public class QuickCompatActivity extends AppCompatActivity {


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
    }
}
