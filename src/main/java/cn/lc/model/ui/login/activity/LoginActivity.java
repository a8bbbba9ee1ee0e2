/*
 * Signs a user in with a phone number and password, or through WeChat, QQ or Weibo, and links to
 * code login, password reset and registration. Password login works in three stages: it MD5-hashes
 * the password, logs in to the app server, then logs in to the Hyphenate chat server with the chat
 * password from that response. Only after the chat login does loginSuccess store the session in
 * SoftApplication. Third-party login first gets the platform user id from ShareUtil, maps the
 * platform to a numeric type, then logs in by that type and id. mOtherId and mOtherType are kept
 * so a bind-phone screen can be opened when the server asks for it. The type field decides whether
 * MainActivity opens after login.
 */
package cn.lc.model.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.login.bean.UserResponse;
import cn.lc.model.ui.main.activity.MainActivity;
import cn.lc.model.ui.mywidget.ClearEditText;
import cn.lc.model.ui.sharesdk.ShareUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.CrcUtil;
import mvp.cn.util.LogUtil;
import mvp.cn.util.StringUtil;

import rx.Observable;

public class LoginActivity extends BaseActivity {
    /**
     * These are values for the "type" extra. Only TURN opens MainActivity after a successful
     * login; any other value just finishes this screen.
     */
    public static final int FINISH = 2;
    public static final int TURN = 1;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.et_uname)
    ClearEditText etUname;
    @BindView(R.id.et_psw)
    ClearEditText etPsw;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_codeLogin)
    TextView tvCodeLogin;
    @BindView(R.id.l_tv_findPsw)
    TextView lTvFindPsw;
    @BindView(R.id.cb_pwdType)
    CheckBox cbPwdType;
    @BindView(R.id.cb_remember)
    CheckBox cbRemember;
    /**
     * TURN is the default when the Intent has no extras. Extras without a "type" key make getInt
     * return 0, which does not open MainActivity.
     */
    private int type = TURN;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.login);
    }

    @Override
    public void initView() {
        titleBar.setTitle("登录");
        titleBar.setBack(true);
        titleBar.setTitleRight("注册");
        titleBar.setOnRightclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//注册
                turnToRegist();
            }
        });
        // Entering this screen clears the stored logged-in flag; loginSuccess sets it again.
        SoftApplication.softApplication.setIsLogin(false);
        String name = SoftApplication.softApplication
                .getLoginName();
        String psw = SoftApplication.softApplication.getLoginPwd();
        etUname.setText(name);
        // Puts the cursor after the prefilled name.
        etUname.setSelection(name.length());
        etPsw.setText(psw);
        // The remember box mirrors whether a password was saved last time, since loginSuccess
        // saves an empty one when the box is unchecked.
        if (StringUtil.isNullOrEmpty(psw)) {
            cbRemember.setChecked(false);
        } else {
            cbRemember.setChecked(true);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        initPwdType();
    }

    private void initPwdType() {
        cbPwdType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. In both cases
                // the cursor is moved to the end of the trimmed text.
                if (isChecked) {
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPsw.setSelection(etPsw.getText().toString().trim().length());
                } else {
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPsw.setSelection(etPsw.getText().toString().trim().length());
                }
            }
        });
    }

    @OnClick({R.id.tv_codeLogin, R.id.l_tv_findPsw, R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_codeLogin://验证码登录
                turnToCodeLogin();
                break;
            case R.id.l_tv_findPsw://忘记密码
                turnToFindPwd();
                break;
            case R.id.tv_login://登录
                doLogin();
                break;
        }
    }

    @OnClick({R.id.wx_layout, R.id.qq_layout, R.id.sina_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wx_layout:
                loginThird(Wechat.NAME);
                break;
            case R.id.qq_layout:
                loginThird(QQ.NAME);
                break;
            case R.id.sina_layout:
                loginThird(SinaWeibo.NAME);
                break;
        }
    }

    private void turnToCodeLogin() {
        Bundle bundle = new Bundle();
        // "from" is 1 for code login and reset and 2 for registration. The target screens read it.
        bundle.putInt("from", 1);
        UIManager.turnToAct(this,
                LoginByCodeActivity.class, bundle);
    }

    public void turnToFindPwd() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        UIManager.turnToAct(this,
                ForgetPwdActivity.class, bundle);
    }

    public void turnToRegist() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2);
        UIManager.turnToAct(this,
                RegisterActivity.class, bundle);
    }

    private String mOtherId;//第三方登录id
    private int mOtherType;//第三方登录类型

    public void doLogin() {
        String account = etUname.getText().toString().trim();
        String pwd = etPsw.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        // If hashing throws, the trace is printed and the trimmed plain text is passed on.
        try {
            pwd = CrcUtil.MD5(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The keyboard is closed before the spinner appears.
        CommonUtil.closeSoftKeyboard(this, etUname);
        doLoginRequest(account, pwd);
    }

    private void doLoginRequest(final String phone, String pwd) {
        showProgressDialog();
        // The third argument is left null for password login.
        Observable request = RetrofitUtils.getInstance().login(phone, pwd, null);
        getNetWork(request, new RetrofitCallBack<UserResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(UserResponse loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(UserResponse bean) {
                // The phone number serves as both the chat username and the session alias, and the
                // chat password comes from the server response.
                doLoginHX(phone, bean, phone, bean.data.easemob.password);
            }

            // Left empty so the spinner stays up through the chat login. doLoginHX dismisses it on
            // both success and error.
            @Override
            public void onComplete() {
            }
        });
    }

    private void doLoginRequestByThird(final int type, String id) {
        showProgressDialog();
        Observable request = RetrofitUtils.getInstance().loginByThird(type, id);
        getNetWork(request, new RetrofitCallBack<UserResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(UserResponse loginBean) {
                // Response code 107 opens BindPhoneActivity with the stored platform type and id.
                // Any other error code gets the default handling.
                if (loginBean.code == 107) {
                    doBindPhone();
                } else {
                    super.onCodeError(loginBean);
                }
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(UserResponse bean) {
                // The account's mobile number is used as the chat username and alias. The chat
                // login runs only when the response carries that number.
                if (bean.data != null && bean.data.user != null && bean.data.user.mobile != null)
                    doLoginHX(bean.data.user.mobile, bean, bean.data.user.mobile, bean.data.easemob.password);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void doBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", mOtherType);
        bundle.putString("otherId", mOtherId);
        UIManager.turnToAct(getActivity(), BindPhoneActivity.class, bundle);
    }

    /**
     * 第三方登陆
     *
     * @param type
     */
    public void loginThird(String type) {
        showProgressDialog();
        ShareUtil.loginThird(type, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The user id comes from the platform's local store after authorization. An empty
                // id ends the flow with a toast.
                mOtherId = platform.getDb().getUserId();
                if (TextUtils.isEmpty(mOtherId)) {
                    dismissProgressDialog();
                    showToast("平台登录失败");
                } else {
                    // 第三方类型：微信 1，QQ 2，微博 3
                    if (QQ.NAME.equals(platform.getName())) {
                        // If the platform name matches none of the three, mOtherType keeps its
                        // previous value, which is 0 before any match.
                        mOtherType = 2;
                    } else if (SinaWeibo.NAME.equals(platform.getName())) {
                        mOtherType = 3;
                    } else if (Wechat.NAME.equals(platform.getName())) {
                        mOtherType = 1;
                    }
                    doLoginRequestByThird(mOtherType, mOtherId);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                dismissProgressDialog();
                LogUtil.log(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                dismissProgressDialog();
                LogUtil.log("i===" + i);
            }
        });
    }

    private void doLoginHX(final String phone, final UserResponse bean, String userName, String password) {
        // Runs only after the app server login succeeds. Both callbacks close the spinner.
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                // Groups and conversations are loaded into memory before moving on, so chat
                // screens have them ready.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.log("main", "登录聊天服务器成功！");
                loginSuccess(phone, bean);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                LogUtil.log("hx", message);
                showToast("登录聊天服务器失败");

            }
        });
    }

    private void loginSuccess(String phone, UserResponse bean) {
        // The session is fully stored before any navigation, so MainActivity sees the user, token
        // and ticket.
        SoftApplication.softApplication.setAlias(phone);
        SoftApplication.softApplication.setIsLogin(true);
        SoftApplication.softApplication.setUserInfo(bean.data.user);
        if (phone != null) {
            SoftApplication.softApplication.setLoginName(phone);
        }
        SoftApplication.softApplication.setToken(bean.data.token);
        SoftApplication.softApplication.setTicket(bean.data.ticketValue);
        // When checked, the trimmed text of the password field is stored so initView can refill it
        // next time. When unchecked, an empty value is stored, which also leaves the box unchecked
        // next time.
        if (cbRemember.isChecked())
            SoftApplication.softApplication.setLoginPwd(etPsw.getText().toString().trim());
        else
            SoftApplication.softApplication.setLoginPwd("");
        getUserData();
        if (type == TURN) {//跳转主界面
            UIManager.turnToAct(getActivity(), MainActivity.class);
        }
        // The screen finishes whether or not MainActivity was opened, returning to the caller.
        finish();
    }

    private void getUserData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result carrying "mobile" and "pwd" extras fills both fields, so the user can
        // log in without retyping.
        if (resultCode == RESULT_OK) {
            String account = data.getStringExtra("mobile");
            String pwd = data.getStringExtra("pwd");
            etUname.setText(account);
            etPsw.setText(pwd);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not simply close this screen. It calls quitAndLogout
        // instead.
        SoftApplication.softApplication.quitAndLogout();
    }
}
