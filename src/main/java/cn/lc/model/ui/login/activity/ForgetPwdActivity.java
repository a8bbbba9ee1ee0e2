/*
 * Runs the password-reset flow, with the steps driven by button clicks and network callbacks. The
 * get-code button first validates the phone number and stores it. It then fetches a Base64 image
 * captcha, which is shown in a reusable dialog. The typed answer is lowercased, MD5-hashed and
 * sent with the phone to request an SMS code. A successful request locks the phone field and
 * button, starts a two-minute TimeCount and sets flag. The reset button then requires flag, checks
 * the fields and submits the stored phone, the MD5 of the new password and the SMS code. A
 * successful reset finishes the activity.
 */
package cn.lc.model.ui.login.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.bean.LoginBean;
import cn.lc.model.ui.login.bean.CaptchaBean;
import cn.lc.model.ui.login.bean.ValidCodeBean;
import cn.lc.model.ui.mywidget.ClearEditText;

import com.xiao.nicevideoplayer.LogUtil;

import mvp.cn.util.CrcUtil;
import mvp.cn.util.ToastUtil;
import mvp.cn.util.VerifyCheck;

import rx.Observable;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length of 2 × 60 × 1000 = 120000 ms. With MILS_TIME of 1000 the timer ticks about
     * once a second, so the button counts down from roughly 120 seconds.
     */
    private static final long COUNT_TIME = 2 * 60 * 1000;
    private static final long MILS_TIME = 1000;
    private static final int THIRD_REGISTER = 4;
    /**
     * Read from the launching Intent's extras. type only chooses which log line getRequestCode
     * writes; the request itself is the same either way.
     */
    private String type;
    private String id;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private Button getCodeBtn;
    private Button registerBtn;
    private TimeCount tc;
    private CheckBox hnBox;
    private TextView xyText;
    /**
     * Set by isMobileOrNull on each get-code click and used by both captcha requests and by the
     * reset request. The reset therefore uses the number captured when the code was requested, not
     * whatever the field holds later.
     */
    private String phone;
    private String code;
    private String password;
    private String password2;
    /**
     * Set true only in the SMS success callback. Once set, it stays true for the life of the
     * activity, even after the countdown ends.
     */
    private boolean flag = false; // 按钮倒计时是否已经开始
    private TitleBar titleBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_forget);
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

        Bundle extras = getIntent().getExtras();
        // The title comes from the "title" extra when present, otherwise the default reset title
        // is used.
        titleBar.setTitle(extras != null && extras.getString("title") != null ? extras.getString("title") : "忘记密码");
        titleBar.setBack(true);
        // One timer is built here and reused. Each successful SMS request calls start() on it
        // again.
        tc = new TimeCount(COUNT_TIME, MILS_TIME);

        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        hnBox.setChecked(true);
        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        xyText.setOnClickListener(this);
    }


    /**
     * Created lazily by the first showVerifyCode call. Later captcha fetches reuse the same dialog
     * and views and only swap the picture.
     */
    Dialog imgdialog;
    ImageView iv_picCode;
    EditText etCode;
    private String mImgCode;

    /**
     * 获取图片
     */
    private void imgCodeShow(final boolean isShowDialog) {
        // isShowDialog is false when the user taps the picture inside the open dialog to refresh
        // it, so no spinner covers the dialog.
        if (isShowDialog) {
            showProgressDialog();
        }

        // Success passes the Base64 image string to showVerifyCode. The progress dialog is
        // dismissed in onPostFail, onCodeError and onComplete, not in onSuccess.
        Observable request = RetrofitUtils.getInstance().getRegistImgCode(phone);
        getNetWork(request, new RetrofitCallBack<ValidCodeBean>() {
            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(ValidCodeBean loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(ValidCodeBean bean) {
                showVerifyCode(bean.data.baseImage, bean.data.imageCode);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * code is the MD5 hex of the trimmed, lowercased captcha answer, not the raw text.
     */
    private void getRequestCode(String code) {
        showProgressDialog("获取验证码");
        if (TextUtils.isEmpty(type)) {
            LogUtil.d("普通注册");
        } else {
            LogUtil.d("第三方注册");
        }

        Observable request = RetrofitUtils.getInstance().getCaptcha(phone, code);
        getNetWork(request, new RetrofitCallBack<CaptchaBean>() {
            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(CaptchaBean loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(CaptchaBean bean) {
                ToastUtil.showToast(getActivity(), "获取验证码成功");
                // On success the captcha dialog closes and the phone field locks, so the SMS code
                // stays tied to the stored number. The button stays disabled until
                // TimeCount.onFinish re-enables both.
                imgdialog.dismiss();
                phoneEdit.setEnabled(false);
                getCodeBtn.setEnabled(false);
                tc.start();
                // 按钮开始倒计时
                flag = true;
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    private void registerRequestUser() {
        showProgressDialog("");

        // Only the MD5 of the new password is sent. phone is the value stored by the last get-code
        // click, not the current field text.
        Observable request = RetrofitUtils.getInstance().doForget(phone, CrcUtil.MD5(password), code);
        getNetWork(request, new RetrofitCallBack<LoginBean>() {
            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(LoginBean loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(LoginBean bean) {
                ToastUtil.showToast(getActivity(), "重置成功");
                // Closing the activity returns the user to the screen that opened it.
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showVerifyCode(final String imgBytes, final String imgCode) {
        // The view tree and all listeners are built only on the first call. Every call after that
        // skips straight to the image update below.
        if (imgdialog == null) {
            imgdialog = new Dialog(this, R.style.dialog_soft_input);
            View view = LayoutInflater.from(this).inflate(R.layout.icon_verity_code, null);
            imgdialog.setContentView(view);
            // Touching outside does not close the dialog, so only the cancel and confirm buttons,
            // or a successful SMS request, dismiss it.
            imgdialog.setCanceledOnTouchOutside(false);
            etCode = (EditText) view.findViewById(R.id.et_input_icon_verify_code);
            iv_picCode = (ImageView) view.findViewById(R.id.iv_picCode);
            iv_picCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the picture fetches a new captcha without a spinner. showVerifyCode
                    // then replaces the image in this same dialog.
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
                    // Trimming and lowercasing come before hashing, so "AbC " and "abc" produce
                    // the same MD5.
                    String code = etCode.getText().toString().trim().toLowerCase();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showToast(getActivity(), "请输入图形验证码");
                    } else {
                        LogUtil.d("md5==" + CrcUtil.MD5(code));
                        // the server checks the answer; the dialog closes once it has sent the SMS
                        getRequestCode(CrcUtil.MD5(code));
                    }
                }
            });


        }

        // The Base64 text is decoded to raw bytes and then to a Bitmap. If the bytes are not a
        // decodable image, decodeByteArray returns null and the ImageView is cleared.
        byte[] decodedString = Base64.decode(imgBytes, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        iv_picCode.setImageBitmap(decodedByte);
        mImgCode = imgCode;
        // The previous answer is cleared each time a new picture arrives, so a stale answer is not
        // submitted against a refreshed image.
        etCode.setText("");
        // A refresh happens while the dialog is already visible, so show() is only called when it
        // is hidden.
        if (!imgdialog.isShowing()) {
            imgdialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.get_code_btn:
                // isMobileOrNull also stores phone, which the captcha request below reads.
                if (isMobileOrNull()) {
                    imgCodeShow(true);
                }
                break;
            case R.id.register_btn:
                // isPasswordOrNull reads the code and password fields into their member fields
                // before registerRequestUser uses them.
                if (isPasswordOrNull()) {
                    registerRequestUser();
                }
                break;
            case R.id.hn_xy:
                final Intent intent = new Intent(this, AgreeActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 是否为空和手机验证
     *
     * @return
     */
    private boolean isMobileOrNull() {
        // The text is not trimmed, so leading or trailing spaces reach VerifyCheck and the
        // requests unchanged.
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
            return false;
        }
        if (!VerifyCheck.isMobilePhoneVerify(phone)) {
            ToastUtil.showToast(getActivity(), "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 验证是否为空和两次密码输入是否一致
     *
     * @return
     */
    private boolean isPasswordOrNull() {
        password = passwordEdit.getText().toString();
        password2 = confirmPasswordEdit.getText().toString();
        code = codeEdit.getText().toString();

        // The flag check runs first, so a user who never requested a code sees that message even
        // when every field is empty.
        if (!flag) {
            ToastUtil.showToast(getActivity(), "请先获取验证码");
            return false;
        }
        // This only checks that the field is non-empty. The number actually submitted is the
        // stored phone.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), "验证码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), "密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password2)) {
            ToastUtil.showToast(getActivity(), "确认密码不能为空");
            return false;
        }
        // Plain equals with no trimming, so "abc" and "abc " count as different passwords.
        if (!password.equals(password2)) {
            ToastUtil.showToast(getActivity(), "两次密码输入不一致");
            return false;
        }
        // The box is pre-checked in initView, so this fails only if the user unticks it.
        if (!hnBox.isChecked()) {
            ToastUtil.showToast(getActivity(), "请确定是否已阅读《示例应用用户协议》");
            return false;
        }
        return true;
    }

    /**
     * 申请验证码的倒计时
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so for example 119500 ms left shows as 119 seconds.
            getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Unlocks both controls so a new code, or a code for a different number, can be
            // requested.
            getCodeBtn.setEnabled(true);
            phoneEdit.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }
    }


    private void loginThird(String platform, Object third) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching this activity's views after it is
        // destroyed.
        tc.cancel();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
