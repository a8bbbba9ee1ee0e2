/*
 * Edits a single text value passed in by the caller and returns it as the activity result.
 * initView reads content, title and position from the extras, pre-fills the field with the cursor
 * at its end, and opens the soft keyboard. The right title-bar action returns the trimmed text
 * with the same position under RESULT_OK, so the caller gets back whatever index it passed in.
 */
package cn.lc.model.ui.body.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;

import mvp.cn.util.CommonUtil;

public class BodyEditActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.editText)
    EditText editText;

    /**
     * Returned unchanged in the result. getInt gives 0 when the extras carry no position.
     */
    int position;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.edit_act);
    }

    @Override
    public void initView() {
        titleBar.setBack(true);
        titleBar.setTitleRight("确定");
        titleBar.setOnRightclickListener(rightClick);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            String content = extras.getString("content");
            String title = extras.getString("title");
            position = extras.getInt("position");
            titleBar.setTitle(title);
            editText.setText(content);
            // Only a title equal to this literal limits input to numbers. Other titles keep the
            // input type from the layout.
            if("时长".equals(title)){
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Puts the cursor after the pre-filled text. The guard is needed because
            // content.length() would throw if content were null.
            if(content!=null){
                editText.setSelection(content.length());
            }

        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is opened in a task posted 200 ms after focus is requested, not straight
        // away.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CommonUtil.openSoftKeyboard(getActivity());
            }
        }, 200);
    }

    View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimmed, so surrounding whitespace never reaches the caller. An empty string is
            // returned as it is, since nothing here checks for it.
            String content = editText.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("content",content);
            intent.putExtra("position",position);
            setResult(Activity.RESULT_OK,intent);
            finish();
            CommonUtil.closeSoftKeyboard(getActivity(),editText);
        }
    };
}
