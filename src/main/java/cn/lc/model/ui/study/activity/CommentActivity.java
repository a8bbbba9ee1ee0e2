/*
 * Screen for rating an order. It reads order_id from the launching intent and maps the checked
 * radio button to a course level (rb1 to 3, rb2 to 2, rb3 to 1). On the commit click it gathers
 * the trimmed text and three star ratings into public fields. The values are checked in turn, and
 * the first failing check shows one toast. Only a fully filled form is sent through
 * doCommitComment, under a progress dialog dismissed in onComplete; success shows a toast and
 * finishes the screen.
 */
package cn.lc.model.ui.study.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import mvp.cn.util.StringUtil;

import rx.Observable;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.ratingBar)
    SimpleRatingBar ratingBar;
    @BindView(R.id.ratingBar2)
    SimpleRatingBar ratingBar2;
    @BindView(R.id.ratingBar3)
    SimpleRatingBar ratingBar3;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    public String order_id;
    /**
     * Stays 0 until a radio button is checked, and doCommit reads 0 as no choice made.
     */
    public int level;
    public String content;
    public float score_A;
    public float score_B;
    public float score_C;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.comment);
    }

    @Override
    public void initView() {
        titleBar.setTitle("评价");
        titleBar.setBack(true);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Left null when the intent has no extras, and sent to the request as is.
            order_id = bundle.getString("order_id");
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i == R.id.rb1) {
                    level = 3;
                } else if (i == R.id.rb2) {
                    level = 2;
                } else if (i == R.id.rb3) {
                    level = 1;
                }
            }
        });
    }

    @OnClick(R.id.tv_commit)
    public void onClick() {
        doCommit();

    }

    private void doCommit() {
        // Every submit overwrites these fields from the current widgets.
        content = etContent.getText().toString().trim();
        score_A = ratingBar.getRating();
        score_B = ratingBar2.getRating();
        score_C = ratingBar3.getRating();
        // The checks run in this order, so a form missing both the text and the level reports only
        // the text.
        if (StringUtil.isNullOrEmpty(content)) {
            showToast("请填写评价内容");
        } else if (level == 0) {
            showToast("请给课程打分");
        } else if (score_A == 0) {
            showToast("请给教学打分");
        } else if (score_B == 0) {
            showToast("请给教学打分");
        } else if (score_C == 0) {
            showToast("请给教学打分");
        } else {
            showProgressDialog();
            Observable observable = RetrofitUtils.getInstance().doCommitComment(order_id, level, score_A, score_B, score_C, content);
            getNetWork(observable, new RetrofitCallBack<BaseResponse>() {
                @Override
                public void onPostFail(Throwable e) {

                }

                @Override
                public void onSuccess(BaseResponse bean) {
                    showToast("评价成功");
                    // Closing the screen after success stops the same comment from being sent
                    // twice.
                    finish();
                }

                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }
            });
        }
    }

}
