/*
 * Binds a phone number to a third-party account, given by type and id in the intent extras, and
 * then logs the user in. The code button checks the phone and fetches a Base64 image captcha into
 * a dialog. Submitting the dialog sends the MD5 of the lowercased answer to request an SMS code.
 * On success it locks the phone field, starts a two-minute countdown and sets flag. The bind
 * button then needs flag and a non-empty code, sends the bind request and, on success, logs into
 * the Hyphenate chat server before saving the session and opening the main screen.
 */
package cn.lc.model.ui.login.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.login.bean.CaptchaBean;
import cn.lc.model.ui.login.bean.UserResponse;
import cn.lc.model.ui.login.bean.ValidCodeBean;
import cn.lc.model.ui.main.activity.MainActivity;
import cn.lc.model.ui.mywidget.ClearEditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import mvp.cn.util.CrcUtil;
import mvp.cn.util.LogUtil;
import mvp.cn.util.ToastUtil;
import mvp.cn.util.VerifyCheck;

import rx.Observable;

/**
 * All three clickable views registered in initView are routed through onClick.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {


    private Button getCodeBtn;
    private ClearEditText codeEdit;
    private ClearEditText phoneEdit;
    private Button registerBtn;
    /**
     * Countdown that keeps the code button disabled after an SMS is sent; created once in initView
     * and cancelled in onDestroy.
     */
    private TimeCount tc;
    private static final int THIRD_REGISTER = 0x04;
    private static final long MILS_TIME = 1000;// 中间任何时间的间隔都是1000这么多，1秒是1000ml，所以是以ml为单位
    /**
     * 1000 * 60 * 2 = 120000 ms, two minutes, ticking once per MILS_TIME second.
     */
    private static final long COUNT_TIME = 1000 * 60 * 2;
    /**
     * Set only by isMobileOrNull; the captcha, SMS and bind requests all reuse this value instead
     * of re-reading the field.
     */
    private String phone;
    private String password;
    private String password2;
    private CheckBox hnBox;
    private TextView xyText;
    private String code;
    /**
     * Both come from the intent extras; with no extras they stay 0 and null and are still sent to
     * bindPhone.
     */
    private int mOtherType;
    private String mOtherId;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private TitleBar titleBar;
    /**
     * Becomes true only after an SMS code request succeeds and is never reset.
     */
    private boolean flag = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_bind);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        phoneEdit = (ClearEditText) findViewById(R.id.user_edit);
        codeEdit = (ClearEditText) findViewById(R.id.code_edit);
        passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.confirm_password_edit);
        getCodeBtn = (Button) findViewById(R.id.get_code_btn);
        registerBtn = (Button) findViewById(R.id.register_btn);
        hnBox = (CheckBox) findViewById(R.id.checkbox);
        xyText = (TextView) findViewById(R.id.hn_xy);
        titleBar.setTitle("绑定手机号");
        titleBar.setBack(true);
        // One timer is reused; each successful SMS request restarts it with start().
        tc = new TimeCount(COUNT_TIME, MILS_TIME);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mOtherType = extras.getInt("type");
            mOtherId = extras.getString("otherId");
        }
        hnBox.setChecked(true);
        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        xyText.setOnClickListener(this);

    }

    /**
     * Holds the imageCode from the latest captcha response, set in showVerifyCode.
     */
    private String mImgCode;
    // 倒计时类
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 119500 ms left shows 119 seconds.
            getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");

        }

        @Override
        public void onFinish() {
            // Re-enabling both views lets the user ask for a new code once the countdown ends.
            getCodeBtn.setEnabled(true);
            phoneEdit.setEnabled(true);
            getCodeBtn.setText("获取验证码");

        }
    }

    /**
     * The captcha dialog and its two views are built on the first showVerifyCode call and reused
     * afterwards.
     */
    Dialog imgdialog;
    EditText etCode;
    ImageView iv_picCode;


    /**
     * Passed false when the captcha image is tapped, since the dialog is already on screen.
     */
    private void imgCodeShow(boolean isShowDialog) {
        if (isShowDialog) {
            showProgressDialog();
        }
        Observable<ValidCodeBean> request = RetrofitUtils.getInstance().getRegistImgCode(phone);
        getNetWork(request, new RetrofitCallBack<ValidCodeBean>() {
            @Override
            public void onSuccess(ValidCodeBean bean) {
                // The progress dialog is closed by onComplete after this.
                showVerifyCode(bean.data.baseImage, bean.data.imageCode);
            }

            @Override
            public void onCodeError(ValidCodeBean loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }


    /**
     * code is the MD5 of the captcha answer, not the raw text.
     */
    private void getRequestCode(String code) {
        showProgressDialog("获取验证码");
        Observable<CaptchaBean> request = RetrofitUtils.getInstance().getCaptcha(phone, code);
        getNetWork(request, new RetrofitCallBack<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean bean) {
                ToastUtil.showToast(getActivity(), "获取验证码成功");
                // The dialog is closed only on success; on an error it stays open for another try.
                imgdialog.dismiss();
                phoneEdit.setEnabled(false);
                getCodeBtn.setEnabled(false);
                tc.start();
                // This lets isPasswordOrNull accept the bind request.
                flag=true;
            }

            @Override
            public void onCodeError(CaptchaBean loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    private void registerRequestUser() {
        // onComplete below does not dismiss this dialog, so it stays up through the chat login and
        // is closed in doLoginHX's callbacks or on failure here.
        showProgressDialog("");

        Observable<UserResponse> usersObservable = RetrofitUtils.getInstance().bindPhone(mOtherType, mOtherId,
                phone, code);
        getNetWork(usersObservable, new RetrofitCallBack<UserResponse>() {
            @Override
            public void onSuccess(final UserResponse bean) {
                ToastUtil.showToast(getActivity(), "绑定成功");
                // mobile is null, so loginSuccess stores no login name; the phone number is the
                // chat user id and the server supplies the chat password.
                doLoginHX(null, bean, phone, bean.data.easemob.password);
            }

            @Override
            public void onCodeError(UserResponse loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * After the chat login succeeds, groups and conversations are loaded before the app session is
     * stored; on error the user stays on this screen.
     */
    private void doLoginHX(final String mobile, final UserResponse bean, String hxId, String pwd) {
        EMClient.getInstance().login(hxId, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.log("main", "登录聊天服务器成功！");
                loginSuccess(mobile, bean);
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

    /**
     * Login state, user, token and ticket are stored before navigation so MainActivity finds them
     * in the application object.
     */
    private void loginSuccess(String mobile, UserResponse bean) {
        SoftApplication.softApplication.setIsLogin(true);
        SoftApplication.softApplication.setUserInfo(bean.data.user);
        if (mobile != null) {
            SoftApplication.softApplication.setLoginName(mobile);
        }
        SoftApplication.softApplication.setToken(bean.data.token);
        SoftApplication.softApplication.setTicket(bean.data.ticketValue);//登录票据
        UIManager.turnToAct(getActivity(), MainActivity.class);

    }

    private void loginThird(String url, Object o) {

    }

    // 显示验证码
    @TargetApi(16)
    private void showVerifyCode(String imgBytes, final String imgCode) {
        // Built only once, so the listeners below are attached a single time.
        if (imgdialog == null) {
            imgdialog = new Dialog(this, R.style.dialog_soft_input);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.icon_verity_code, null);
            imgdialog.setContentView(view);
            // Tapping outside does not close the dialog; only cancel or a successful SMS request
            // does.
            imgdialog.setCanceledOnTouchOutside(false);
            etCode = (EditText) view.findViewById(R.id.et_input_icon_verify_code);
            iv_picCode = (ImageView) view.findViewById(R.id.iv_picCode);
            // Tapping the image fetches a fresh captcha without a progress dialog.
            iv_picCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCodeShow(false);
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgdialog.dismiss();
                }
            });

            view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming and lowercasing before hashing make the answer case-insensitive,
                    // e.g. " AbC " and "abc" give the same MD5.
                    String code = etCode.getText().toString().trim().toLowerCase();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showToast(getActivity(), "请输入图形验证码");
                    } else {
                        com.xiao.nicevideoplayer.LogUtil.d("md5==" + CrcUtil.MD5(code));
                        // the server checks the answer; the dialog closes once it has sent the SMS
                        getRequestCode(CrcUtil.MD5(code));
                    }
                }
            });
        }
        // The Base64 text is turned into bytes and the whole array is decoded into the bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(Base64.decode(imgBytes, Base64.DEFAULT), 0,
                Base64.decode(imgBytes, Base64.DEFAULT).length);
        iv_picCode.setImageBitmap(bitmap);
        mImgCode = imgCode;
        // Clears the previous answer whenever a new captcha arrives.
        etCode.setText("");
        // A refresh while the dialog is visible only swaps the image and clears the input.
        if (!imgdialog.isShowing()) {
            imgdialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_btn:
                // A captcha is fetched only for a non-empty number that passes the mobile format
                // check.
                if (isMobileOrNull()) {
                    imgCodeShow(true);
                }
                break;
            case R.id.register_btn:
                if (isPasswordOrNull()) {
                    registerRequestUser();
                }
                break;
            case R.id.hn_xy:
                Intent intent = new Intent(this, AgreeActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Besides validating, stores the field text in phone for the later requests.
     */
    private boolean isMobileOrNull() {
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
            return false;
        } else if (!VerifyCheck.isMobilePhoneVerify(phone)) {
            ToastUtil.showToast(getActivity(), "请输入正确的手机号");
            return false;
        }

        return true;
    }

    /**
     * Checks run in order flag, phone field, code, so only the first failing one shows a toast;
     * the two password fields are read into members but do not affect the result.
     */
    private boolean isPasswordOrNull() {
        password = passwordEdit.getText().toString();
        password2 = confirmPasswordEdit.getText().toString();
        code = codeEdit.getText().toString();
        if (!flag) {
            ToastUtil.showToast(getActivity(), "请先获取验证码");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), "验证码不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        tc.cancel();
    }
}
