/*
 * Collects feedback text and submits it, with the logged-in user's id, through the Retrofit API. A
 * progress dialog is shown while the request runs. Submitting is ignored when the trimmed text is
 * empty. On success a thank-you toast appears and the screen closes; on failure a toast reports it
 * and the screen stays open.
 */
package cn.lc.model.ui.mine.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;

import rx.Observable;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.feed_back_content)
    EditText content;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initView() {

        titleBar.setTitle("意见反馈");
        titleBar.setBack(true);

        findViewById(R.id.feed_back_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = content.getText().toString().trim();
                // Input of only whitespace trims to length zero, so no request is made.
                if (trim.length() != 0) {
                    doSubmit(trim);
                }
            }
        });
    }

    private void doSubmit(String s) {
        showProgressDialog();

        // The user info is dereferenced directly, so this path expects a logged-in user.
        String memberId = softApplication.getUserInfo().id;
        Observable<BaseResponse> feedback = RetrofitUtils.getInstance().feedback(memberId, s);

        // The dialog opened above is dismissed only in onComplete, not in the failure or success
        // branches.
        getNetWork(feedback, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onPostFail(Throwable throwable) {
                showToast("提交失败");
            }

            @Override
            public void onSuccess(BaseResponse datas) {
                showToast("提交成功，感谢您的反馈。");
                // Closing only on success keeps the typed text on screen for a retry after a
                // failure.
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });

    }
}
