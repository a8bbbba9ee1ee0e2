/*
 * Runs the SMS-code login screen: the phone number is checked locally, a code is requested through
 * RetrofitUtils.getLoginCode, and once the server answers, a one-second Handler loop counts the
 * "get code" button down from MAX_TIME. doNext checks the phone and code and then sends a login
 * request made of the mobile, a null password, the code and any token from an earlier error
 * response. A successful login stores the user, token, ticket, login flag and login name on
 * SoftApplication, opens MainActivity and finishes LoginActivity and the activities above it.
 * stopTimmer ends the countdown, either after the last tick or from onDestroy.
 */
package cn.lc.model.ui.login.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.mywidget.ClearEditText;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.login.bean.CaptchaBean;
import cn.lc.model.ui.login.bean.UserResponse;
import cn.lc.model.ui.main.activity.MainActivity;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.StringUtil;
import mvp.cn.util.VerifyCheck;

import rx.Observable;

public class LoginByCodeActivity extends BaseActivity{
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.et_code)
    ClearEditText etCode;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * doGetCodeRequest reads the phone number from mMobile rather than taking it as an argument,
     * so doGetCode must set it first.
     */
    private String mMobile;
    private String mCaptcha;
    private String mToken;
    /**
     * Created on the activity's thread, so every MyRunnable tick runs there and can touch
     * tvGetcode directly.
     */
    private Handler handler = new Handler();
    public MyRunnable runnable;
    /**
     * Seconds left on the button; the tick decrements it and stopTimmer resets it.
     */
    private int totalSecond = MAX_TIME;            // 短信验证码倒计时 单位：秒
    public static final int MAX_TIME = 60;         // 短信验证码倒计时 单位：秒
    private int from = -1;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_code);
    }

    @Override
    public void initView() {
        titleBar.setTitle("验证码登录");
        titleBar.setBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick, so the runnable is not posted again once the screen is
        // destroyed.
        stopTimmer();
    }

    @OnClick({R.id.tv_getcode, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:      //获取验证码
                doGetCode();
                break;
            case R.id.tv_next:
                doNext();
                break;
        }
    }

    public void doGetCode(){
        mMobile = etPhone.getText().toString();
        if (isPhoneChecked(mMobile)){
            doGetCodeRequest();
        }
    }

    public void doNext(){
        mCaptcha = etCode.getText().toString().trim();
        mMobile = etPhone.getText().toString().trim();
        // isPhoneChecked shows its own toast first, so an empty or invalid number shows two
        // messages in a row.
        if (!isPhoneChecked(mMobile)){
            showToast("手机号不正确");
        }else if (TextUtils.isEmpty(mCaptcha)){
            showToast("请填写验证码");
        }else{
            CommonUtil.closeSoftKeyboard(this, etCode);
            doLoginRequest(mMobile, mCaptcha);
        }

    }
    /**
     * Returns true only for a non-empty number that passes VerifyCheck.isMobilePhoneVerify; each
     * failure shows a different toast and returns false.
     */
    private boolean isPhoneChecked(String mobile) {
        boolean isChecked = false;
        if (StringUtil.isNullOrEmpty(mobile)) {
            showToast("请输入手机号");
        } else {
            if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
                showToast("请输入正确的手机号码");

            } else {
                isChecked = true;
            }
        }
        return isChecked;
    }
    private void turnToAgreen() {
        UIManager.turnToAct(this, AgreeActivity.class);
    }
    //获取验证码
    private void doGetCodeRequest(){
        showProgressDialog();
        Observable observable = RetrofitUtils.getInstance().getLoginCode(mMobile);
        getNetWork(observable, new RetrofitCallBack<CaptchaBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(CaptchaBean bean) {
                // The countdown starts only when the server accepts the request; on failure the
                // button stays clickable for another try.
                doTimer();
            }

            @Override
            public void onComplete() {
                // Runs after either outcome, so the dialog closes and tvNext is clickable again
                // whether or not a code was sent.
                tvNext.setClickable(true);
                dismissProgressDialog();
            }
        });
    }
    //登录
    private void doLoginRequest(final String mobile, String captcha){
        showProgressDialog();
        // Code login sends no password; mToken is null on the first attempt.
        String pwd = null;
        Observable observable =RetrofitUtils.getInstance().login(mobile,pwd,captcha,mToken);
        getNetWork(observable, new RetrofitCallBack<UserResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(UserResponse loginBean) {
              super.onCodeError(loginBean);
              dismissProgressDialog();
              // mToken starts null. An error response's token is kept and sent with the next login
              // attempt; an error without data keeps the one there is.
              if (loginBean.data != null) {
                  mToken=loginBean.data.token;
              }
            }

            @Override
            public void onSuccess(final UserResponse bean) {
                //记录登陆状态
               SoftApplication.softApplication.setUserInfo(bean.data.user);
               SoftApplication.softApplication.setToken(bean.data.token);
               SoftApplication.softApplication.setTicket(bean.data.ticketValue);
               SoftApplication.softApplication.setIsLogin(true);
               SoftApplication.softApplication.setLoginName(mobile);
               UIManager.turnToAct(getActivity(), MainActivity.class);
               // Closes the login screens left on the stack, so going back from MainActivity does
               // not return to them.
               finishActivityAndAboveIt(LoginActivity.class.getName());
            }

            @Override
            public void onComplete() {
            }
        });
    }
    /*********************************开始计时********************************************/
    private void doTimer() {
        // Reuses the existing runnable; stopTimmer sets it back to null.
        if (runnable == null) {
            runnable = new MyRunnable();
        }
        handler.post(runnable);
        // Blocks repeated taps during the countdown; stopTimmer makes the button clickable again.
        tvGetcode.setClickable(false);//获取验证码
    }
    void stopTimmer() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        // Resets the count, so the next countdown starts again at MAX_TIME.
        totalSecond = MAX_TIME;

        tvGetcode.setEnabled(true);
        tvGetcode.setClickable(true);
        tvGetcode.setText("重新获取");
    }

    public class MyRunnable implements Runnable {
        @Override
        @SuppressLint("NewApi")
        public void run() {
            // The next tick is posted before the text changes. When the count goes below zero,
            // stopTimmer removes this tick again. Trace: the ticks show "60s" down to "0s", which
            // is 61 ticks; after the "0s" tick the count is -1 and the button reads "重新获取".
            handler.postDelayed(runnable, 1000);
            tvGetcode.setText(totalSecond + "s");
            totalSecond--;
            if (totalSecond < 0) {
                stopTimmer();
            }
        }
    }
}
