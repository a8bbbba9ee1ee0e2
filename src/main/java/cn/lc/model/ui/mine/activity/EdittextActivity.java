/*
 * Single-field text editor. The caller passes the starting text and the title as intent extras,
 * and the user edits the text. Tapping the right title-bar button returns the trimmed text in the
 * "content" extra with RESULT_OK, then closes the screen.
 */
package cn.lc.model.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;

public class EdittextActivity extends BaseActivity {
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
        // Without extras the title is never set and the field starts empty.
        if (bundle!=null){
            String key = bundle.getString("content");
            String title = bundle.getString("title");
            titleBar.setTitle(title);
            editText.setText(key);
            // Moves the cursor to the end of the prefilled text; the null check is needed because
            // key.length() would throw when no "content" extra was passed.
            if (key!=null){
                editText.setSelection(key.length());
            }
            // Only this exact title switches the field to phone input and limits it to the digits
            // 0-9.
            if ("修改手机号".equals(title)){
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }

        }
    }

    View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming means an entry of only spaces is returned as an empty string.
            String s = editText.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("content",s);
            setResult(RESULT_OK,intent);
            finish();
        }
    };
}
