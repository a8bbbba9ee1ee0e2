/*
 * Shows one editable text under a title, both taken from the launching intent's extras under
 * "title" and "content". The title bar's right button returns the trimmed text under "content"
 * with RESULT_OK, then closes the screen.
 */
package cn.lc.model.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;

public class ListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.editText)
    EditText editText;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.edit_act);
    }

    @Override
    public void initView() {
        titleBar.setBack(true);
        titleBar.setTitleRight("确定");
        titleBar.setOnRightclickListener(rightClick);
        Bundle bundle = getIntent().getExtras();
        // Without extras, the title and text stay as laid out.
        if (bundle != null) {
            String content = bundle.getString("content");
            String title = bundle.getString("title");

            titleBar.setTitle(title);
            editText.setText(content);
            // Places the cursor after the last character; a null content skips this, since the
            // text is then empty.
            if (content != null)
                editText.setSelection(content.length());
        }

    }

    /**
     * Leading and trailing spaces are trimmed before returning, so a blank entry comes back as an
     * empty string.
     */
    View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String content = editText.getText().toString().trim();

            Intent intent = new Intent().putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    };


}
