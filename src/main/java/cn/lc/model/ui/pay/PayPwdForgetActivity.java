/*
 * Resets a logged-in user's payment password after checking them with an image captcha and an SMS
 * code. The get-code button checks the account's phone number and fetches a captcha image, which
 * showVerifyCode shows in a reusable dialog. The typed answer is trimmed, lowercased and
 * MD5-hashed, then sent with the phone to request the SMS. On success the phone and button lock
 * for a 120-second TimeCount countdown, and flag is set. The submit button then requires flag and
 * two matching passwords before registerRequestUser sends the MD5 of the new password. The field
 * phone, written by isMobileOrNull, is shared by all three requests.
 */
package cn.lc.model.ui.pay;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.login.activity.AgreeActivity;
import cn.lc.model.ui.login.bean.CaptchaBean;
import cn.lc.model.ui.login.bean.ValidCodeBean;
import cn.lc.model.ui.mywidget.ClearEditText;

import com.xiao.nicevideoplayer.LogUtil;

import mvp.cn.util.CrcUtil;
import mvp.cn.util.ToastUtil;
import mvp.cn.util.VerifyCheck;

import rx.Observable;

public class PayPwdForgetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 短信等待时间，120s
     */
    private static final long COUNT_TIME = 2 * 60 * 1000;
    /**
     * Tick interval in milliseconds; with COUNT_TIME at 120000 ms, onTick fires about once per
     * second.
     */
    private static final long MILS_TIME = 1000;
    private static final int THIRD_REGISTER = 4;

    /**
     * Set only by isMobileOrNull and reused by the captcha, SMS and reset requests.
     */
    private String phone;
    private String id;
    private String password;
    private String password2;
    /**
     * The SMS code, read from codeEdit in isPasswordOrNull; not the same as the local captcha
     * answer in the dialog handler.
     */
    private String code;
    /**
     * Read from the intent extra "type"; here it only chooses which debug line getRequestCode
     * logs.
     */
    private String type;
    private Button getCodeBtn;
    private Button registerBtn;
    private TextView phoneEdit;
    private CheckBox hnBox;
    private TimeCount tc;
    private TextView xyText;
    private ClearEditText codeEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private TitleBar titleBar;
    /**
     * Set true only when the SMS request succeeds, and never set back to false here, so submit
     * stays allowed after the countdown ends.
     */
    private boolean flag = false;

    /**
     * Holds imageCode from the latest captcha response and is overwritten on each refresh.
     */
    private String mImgCode;



    @Override
    public void setContentLayout() {
        setContentView(R.layout.paypwd_set);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        phoneEdit = (TextView) findViewById(R.id.user_edit);
        codeEdit = (ClearEditText) findViewById(R.id.code_edit);
        passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.confirm_password_edit);
        getCodeBtn = (Button) findViewById(R.id.get_code_btn);
        registerBtn = (Button) findViewById(R.id.register_btn);
        hnBox = (CheckBox) findViewById(R.id.checkbox);
        xyText = (TextView) findViewById(R.id.hn_xy);
        // Created once here, so onDestroy can cancel it even when it was never started.
        tc = new TimeCount(COUNT_TIME, MILS_TIME);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        xyText.setOnClickListener(this);
        titleBar.setTitle("忘记支付密码");
        titleBar.setBack(true);
        // An activity with no logged-in user closes at once; otherwise phoneEdit, a TextView,
        // shows the account's mobile, and that is the number isMobileOrNull validates.
        if (!softApplication.isLogin()) {
            showToast("未登录");
            finish();
        } else {
            phoneEdit.setText(softApplication.getUserInfo().mobile);
        }
    }

    /**
     * isShowDialog is false when the user taps the image inside the open dialog, so a refresh
     * shows no progress dialog over it.
     */
    private void imgCodeShow(final boolean isShowDialog) {
        if (isShowDialog) {
            showProgressDialog();
        }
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
                // baseImage is the Base64 picture; imageCode is passed along and kept in mImgCode.
                showVerifyCode(bean.data.baseImage, bean.data.imageCode);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * code is the MD5 of the normalized captcha answer, sent with phone so the server can check it
     * and send the SMS.
     */
    private void getRequestCode(String code) {
        showProgressDialog("获取验证码");
        if ((TextUtils.isEmpty(type))) {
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
                // imgdialog is non-null here because this request starts only from the dialog's
                // confirm button.
                imgdialog.dismiss();
                // The phone and button stay locked until TimeCount.onFinish enables them again.
                phoneEdit.setEnabled(false);
                getCodeBtn.setEnabled(false);
                tc.start();
                flag = true;
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends phone, the MD5 of the new password, the SMS code and the constant 1; phone is already
     * set because flag requires an SMS request that ran after isMobileOrNull passed.
     */
    private void registerRequestUser() {
        showProgressDialog();
        Observable request = RetrofitUtils.getInstance().doPaypwdset(phone,
                CrcUtil.MD5(password), code, 1);
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {

            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onCodeError(BaseResponse loginBean) {
                super.onCodeError(loginBean);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse bean) {
                ToastUtil.showToast(getActivity(), "成功");
                // Caches the same hash locally, so PayPwdManagerActivity.onResume sees a non-empty
                // payPassword and shows the set state.
                softApplication.getUserInfo().payPassword = CrcUtil.MD5(password);
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Built on the first captcha response and reused for every later one.
     */
    Dialog imgdialog;

    EditText etCode;
    ImageView iv_picCode;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showVerifyCode(String imgBytes, final String imgCode) {
        // The view is inflated and its listeners attached only once; later calls just swap the
        // image and clear the input.
        if (imgdialog == null) {
            imgdialog = new Dialog(this, R.style.dialog_soft_input);
            View view = LayoutInflater.from(this).inflate(R.layout.icon_verity_code, null);
            imgdialog.setContentView(view);
            imgdialog.setCanceledOnTouchOutside(false);
            etCode = (EditText) view.findViewById(R.id.et_input_icon_verify_code);
            iv_picCode = (ImageView) view.findViewById(R.id.iv_picCode);
            iv_picCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    // Normalizes the answer before hashing, for example " AbC " becomes "abc".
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

        // BitmapFactory.decodeByteArray returns null when the bytes are not a readable image.
        byte[] bytes = Base64.decode(imgBytes, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        iv_picCode.setImageBitmap(bitmap);
        mImgCode = imgCode;
        // Clears any earlier answer so it is not submitted against a new image.
        etCode.setText("");
        // A refresh while the dialog is open only replaces the image, without calling show again.
        if (!imgdialog.isShowing()) {
            imgdialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_btn:
                // Only a non-empty, well-formed phone number leads to the captcha request.
                if (isMobileOrNull()) {
                    imgCodeShow(true);
                }
                break;
            case R.id.hn_xy:
                Intent intent = new Intent(this, AgreeActivity.class);
                startActivity(intent);
                break;
            case R.id.register_btn:
                if (isPasswordOrNull()) {
                    registerRequestUser();
                }
                break;
        }
    }

    private void loginThird(String platform_id, Object o) {
    }




    /**
     * Besides validating, it stores the text in phone, which the later requests need.
     */
    private boolean isMobileOrNull() {
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
            return false;
        } else if (!VerifyCheck.isMobilePhoneVerify(phone)) {
            ToastUtil.showToast(getActivity(), "请输入正确的手机号");
            return false;
        } else {
            return true;
        }

    }

    /**
     * Copies the three inputs into fields first and checks them in order, so only the first
     * failure is shown; for example, with no SMS sent yet, the user sees the get-code prompt even
     * if every box is empty.
     */
    private boolean isPasswordOrNull() {
        password = passwordEdit.getText().toString();
        password2 = confirmPasswordEdit.getText().toString();
        code = codeEdit.getText().toString();
        if (!flag) {
            ToastUtil.showToast(getActivity(), "请先获取验证码");
            return false;
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), "验证码不能为空");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), "密码不能为空");
            return false;
        } else if (TextUtils.isEmpty(password2)) {
            ToastUtil.showToast(getActivity(), "确认密码不能为空");
            return false;
        } else if (!password.equals(password2)) {
            ToastUtil.showToast(getActivity(), "两次密码输入不一致");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer change this activity's views after it is
        // destroyed.
        tc.cancel();
    }

    /**
     * Inner class so its callbacks can reach getCodeBtn and phoneEdit directly.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getCodeBtn.setEnabled(true);
            phoneEdit.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division, so 119500 ms remaining shows as 119 seconds.
            getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }
}
