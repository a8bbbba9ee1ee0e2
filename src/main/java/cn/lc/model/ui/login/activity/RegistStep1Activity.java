/*
 * Runs the phone registration screen, with the same local phone check and the same Handler-driven
 * 60-second countdown on the "get code" button as the code-login screen. doNext reads the phone,
 * code, password and nickname; it needs a valid phone, a non-empty code and a non-empty password,
 * leaves the nickname unchecked, and passes all five values plus mToken to doRegistRequest. Both
 * request methods open the progress dialog. doLoginHX signs in to the chat server through EMClient
 * and, on success, loads groups and conversations, records the user name in DemoHelper and closes
 * the screen.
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
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.ui.mywidget.ClearEditText;
import cn.lc.model.framework.widget.TitleBar;

import com.easemob.livedemo.DemoHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.LogUtil;
import mvp.cn.util.StringUtil;
import mvp.cn.util.VerifyCheck;

public class RegistStep1Activity extends BaseActivity {
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.et_code)
    ClearEditText etCode;
    @BindView(R.id.et_nick)
    ClearEditText etNick;
    @BindView(R.id.et_pwd)
    ClearEditText etPwd;
    @BindView(R.id.iv_pwd)
    TextView ivPwd;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.tv_next)
    TextView tvNext;
    private String mMobile;
    private String mCaptcha;
    /**
     * Forwarded unchanged to doRegistRequest; no code here assigns it, so it stays null.
     */
    private String mToken;
    private Handler handler = new Handler();
    public MyRunnable runnable;
    /**
     * Seconds left on the button; stopTimmer resets it to MAX_TIME.
     */
    private int totalSecond = MAX_TIME;            // 短信验证码倒计时 单位：秒
    public static final int MAX_TIME = 60;         // 短信验证码倒计时 单位：秒
    private int from = -1;
    private String mNick;
    private String mPwd;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_regist);
    }

    @Override
    public void initView() {
        titleBar.setTitle("手机号注册");
        titleBar.setBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending tick before the screen goes away.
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
        // The number is stored in the field before validation, the same as on the code-login
        // screen.
        mMobile = etPhone.getText().toString();
        if (isPhoneChecked(mMobile)){
            doGetCodeRequest();
        }
    }

    public void doNext(){
        mCaptcha = etCode.getText().toString().trim();
        mMobile = etPhone.getText().toString().trim();
        mPwd=etPwd.getText().toString().trim();
        // The nickname is trimmed but never validated, so an empty nickname is passed on as "".
        mNick=etNick.getText().toString().trim();
        // An invalid phone shows two toasts: isPhoneChecked's own message, then this one.
        if (!isPhoneChecked(mMobile)){
            showToast("手机号不正确");
        }else if (TextUtils.isEmpty(mCaptcha)){
            showToast("请填写验证码");
        }else if (StringUtil.isNullOrEmpty(mPwd)){
            showToast("请填写密码");
        }else{
            CommonUtil.closeSoftKeyboard(this, etCode);
            doRegistRequest(mMobile, mCaptcha, mToken,mPwd,mNick);
        }

    }
    /**
     * Returns true only for a non-empty number that VerifyCheck accepts; otherwise it shows the
     * matching toast.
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

    /*********************************开始计时********************************************/
    private void doTimer() {
        // Creates the runnable only when none exists; stopTimmer clears it back to null.
        if (runnable == null) {
            runnable = new MyRunnable();
        }
        handler.post(runnable);
        tvGetcode.setClickable(false);//获取验证码
    }
    /**
     * Shared by onDestroy and the last tick; it removes the pending runnable and puts the button
     * back to its clickable "重新获取" state.
     */
    void stopTimmer() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        totalSecond = MAX_TIME;

        tvGetcode.setEnabled(true);
        tvGetcode.setClickable(true);
        tvGetcode.setText("重新获取");
    }

    public class MyRunnable implements Runnable {
        @Override
        @SuppressLint("NewApi")
        public void run() {
            // Reposting first keeps the one-second loop going; after the "0s" tick the count drops
            // to -1 and stopTimmer removes the post that was just queued.
            handler.postDelayed(runnable, 1000);
            tvGetcode.setText(totalSecond + "s");
            totalSecond--;
            if (totalSecond < 0) {
                stopTimmer();
            }
        }
    }

    //获取验证码
    private void doGetCodeRequest(){
        showProgressDialog();
    }
    //注册
    private void doRegistRequest(final String mobile, String captcha,String token,String password,String nickName){
        showProgressDialog();
    }
    //登录环信

    /**
     * 登录聊天服务器
     */
    private void doLoginHX(final String phone, final String pwd){
        // The chat-server sign-in uses the phone number as the user name and the entered password.
        EMClient.getInstance().login(phone, pwd, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                showToast("注册成功");
                // Groups and conversations are loaded from the chat client's store right after
                // sign-in.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.log("main", "登录聊天服务器成功！");
                // The phone number is recorded as the current chat user before the screen closes.
                DemoHelper.getInstance().setCurrentUserName(phone);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // On failure the dialog closes and only the server message is logged; the screen
                // stays open.
                dismissProgressDialog();
                LogUtil.log("hx",message);
            }
        });
    }
}
