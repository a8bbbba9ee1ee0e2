/*
 * Base screen whose onCreate applies optional full-screen flags and then calls setContentLayout
 * and initView in that order. It gives subclasses network calls routed into RetrofitCallBack,
 * toasts, and one reusable progress dialog that is dismissed when the screen is destroyed.
 */
package cn.lc.model.framework.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import mvp.cn.common.MvpView;
import mvp.cn.common.QuickCompatActivity;
import mvp.cn.rx.scheduler.AndroidSchedulerTransformer;
import mvp.cn.util.ToastUtil;
import rx.Observable;

/**
 * 界面基类：setContentLayout -> 绑定控件（QuickCompatActivity） -> initView
 */
public abstract class BaseActivity extends QuickCompatActivity implements MvpView {
    public SoftApplication softApplication;
    /**
     * 全屏，在super.onCreate之前设置
     */
    protected boolean isAllowFullScreen;
    private ProgressDialog progressDialog;

    public abstract void setContentLayout();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the static field, which SoftApplication.onCreate sets before any Activity is
        // created.
        softApplication = SoftApplication.softApplication;
        if (isAllowFullScreen) {
            // Window features must be requested before content is set, so this block has to stay
            // ahead of setContentLayout.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentLayout();
        initView();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 在io线程请求，在主线程回调
     */
    public <T extends BaseResponse> void getNetWork(Observable<T> observable, RetrofitCallBack<T> callBack) {
        // callBack is the Subscriber, so its onNext separates success from error codes, and
        // onError and onCompleted both end in onComplete.
        observable.compose(new AndroidSchedulerTransformer<T>()).subscribe(callBack);
    }

    public float getPixelByDp(int dp) {
        // Converts with the current display density; for example, 10dp at density 3.0 gives 30.0
        // pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void finishActivityAndAboveIt(String className) {
        softApplication.finishActivityAndAboveIt(className);
    }

    @Override
    public void showToast(String toast) {
        ToastUtil.showToast(this, toast);
    }

    @Override
    public void showToastLong(String toast) {
        ToastUtil.showToastLong(this, toast);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    @Override
    public void showProgressDialog(String text) {
        // Showing a dialog on a finishing Activity can fail with a bad window token, so the call
        // is ignored then.
        if (isFinishing()) {
            return;
        }
        // Created once and reused, with only the message updated, so overlapping calls share one
        // dialog and a single dismiss hides it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed Activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
