/*
 * Drives phone-number registration in two stages: an image captcha guards the request for an SMS
 * code, and the SMS code, phone and password are then sent to register. Tapping the code button
 * validates the phone into the phone field, fetches a Base64 captcha image and shows it in a
 * lazily built dialog. The dialog's confirm button hashes the answer and requests the SMS code. On
 * success, the phone field and button are locked, a two-minute TimeCount starts and flag is set.
 * The register button runs the field checks, which require flag, and then submits.
 */
package cn.lc.model.ui.login.activity;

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

/**
 * 用户注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText phoneEdit;//手机号
    private ClearEditText codeEdit;//验证码
    private ClearEditText passwordEdit;//密码
    private ClearEditText confirmPasswordEdit;//确认密码
    private Button getCodeBtn;
    private Button registerBtn;
    private TitleBar titleBar;
    private String type;
    private String id;
    /**
     * Filled in only by isMobileOrNull and reused by the captcha, SMS and register requests. The
     * phone box is disabled after the SMS succeeds, so the number cannot change until the
     * countdown ends.
     */
    private String phone;
    private String password;
    private String password2;
    private String code; //验证码
    private TimeCount tc;
    /**
     * 2 * 60 * 1000 = 120,000 ms in total. With MILS_TIME of 1,000 ms, onTick fires about once per
     * second.
     */
    private static final long COUNT_TIME = 2 * 60 * 1000;
    private static final long MILS_TIME = 1 * 1000;
    /**
     * Set true only in the SMS-code success callback, and isPasswordOrNull checks it first.
     */
    private boolean flag = false;//已成功获取验证码

    private CheckBox hnBox;
    private TextView xyText;
    private static final int THIRD_REGISTER = 0x4;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_regist);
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
        // One timer is created per screen. Each successful SMS request restarts it, and onDestroy
        // cancels it.
        tc = new TimeCount(COUNT_TIME, MILS_TIME);
        // Both extras may be absent. In this class, type only chooses which log line
        // getRequestCode writes.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        xyText.setOnClickListener(this);
        titleBar.setTitle("注册");
        titleBar.setBack(true);
    }

    //图形验证码
    private void imgCodeShow(boolean isShowDialog) {
        // The code button passes true to show a spinner. Tapping the captcha image to refresh
        // passes false, so the open dialog is not covered.
        if (isShowDialog)
            showProgressDialog();
        Observable observable = RetrofitUtils.getInstance().getRegistImgCode(phone);
        getNetWork(observable, new RetrofitCallBack<ValidCodeBean>() {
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
                // Hands the Base64 image and its code to the dialog. The spinner is closed by
                // onComplete, not here.
                showVerifyCode(bean.data.baseImage, bean.data.imageCode);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    //获取验证码
    private void getRequestCode(String code) {
        showProgressDialog("获取验证码");
        if (TextUtils.isEmpty(type))
            LogUtil.d("普通注册");
        else
            LogUtil.d("第三方注册");
        // The second argument is the MD5 of the trimmed, lowercased captcha answer, not the raw
        // text.
        Observable observable = RetrofitUtils.getInstance().getCaptcha(phone, code);
        getNetWork(observable, new RetrofitCallBack<CaptchaBean>() {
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
                // imgdialog is already built here, because getRequestCode is only reached from
                // that dialog's confirm button.
                imgdialog.dismiss();
                // Locking both controls keeps the number that received the SMS as the one that
                // registers. TimeCount.onFinish unlocks them.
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

    //注册提交数据
    private void registerRequestUser() {
        showProgressDialog("注册中...");
        // The phone comes from the last isMobileOrNull call, not a fresh read. The password is
        // sent as its MD5 hash, and the code is the SMS code typed into codeEdit.
        Observable observable = RetrofitUtils.getInstance().doRegist(phone, CrcUtil.MD5(password), code);
        getNetWork(observable, new RetrofitCallBack<LoginBean>() {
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
                ToastUtil.showToast(getActivity(), "注册成功");
                // On success the screen only shows a toast and closes. The returned LoginBean is
                // not used.
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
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
        // Cancelling stops further onTick/onFinish calls from touching the button and phone box
        // after the activity is gone.
        tc.cancel();
    }

    //验证码弹窗start----
    Dialog imgdialog;
    EditText etCode;
    ImageView iv_picCode;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showVerifyCode(String imgBytes, final String imgCode) {
        // The dialog and its listeners are built once. Later calls, such as an image refresh, only
        // swap the bitmap, store the code and clear the input.
        if (imgdialog == null) {
            imgdialog = new Dialog(this, R.style.dialog_soft_input);
            View view = LayoutInflater.from(this).inflate(R.layout.icon_verity_code, null);//自定义的一个布局
            imgdialog.setContentView(view);
            // Touching outside does not close it. It closes via the cancel button or after the SMS
            // request succeeds.
            imgdialog.setCanceledOnTouchOutside(false);
            etCode = view.findViewById(R.id.et_input_icon_verify_code);
            iv_picCode = view.findViewById(R.id.iv_picCode);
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
                    // Trimming and lowercasing make the answer case-insensitive. For example, "
                    // AbC " becomes "abc" before it is hashed.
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

        // The string is Base64-decoded to raw image bytes, then BitmapFactory turns them into the
        // bitmap shown.
        byte[] bytes = Base64.decode(imgBytes, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        iv_picCode.setImageBitmap(bitmap);
        this.mImgCode = imgCode;
        // Clears any answer typed for the previous image, so it is not sent against the new one.
        etCode.setText("");
        // A refresh calls this method while the dialog is already visible, so show() runs only
        // when it is hidden.
        if (!imgdialog.isShowing())
            imgdialog.show();
    }

    private String mImgCode;
    //验证码弹窗end----

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_btn:
                // The captcha is requested only after the phone is non-empty and passes
                // VerifyCheck. A failed check has already shown a toast.
                if (isMobileOrNull()) {
                    imgCodeShow(true);
                }
                break;
            case R.id.hn_xy:
                Intent intent = new Intent(this, AgreeActivity.class);
                startActivity(intent);
                break;
            case R.id.register_btn:
                // All field checks and the SMS-code flag must pass before any register request is
                // sent.
                if (isPasswordOrNull()) {
                    registerRequestUser();
                }
                break;
        }
    }

    //判断手机号是否为空或者格式问题
    private boolean isMobileOrNull() {
        boolean flag = false;
        // Besides returning the result, this stores the text into the phone field that later
        // requests read.
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
        } else if (!VerifyCheck.isMobilePhoneVerify(phone)) {
            ToastUtil.showToast(getActivity(), "请输入正确的手机号");
        } else {
            flag = true;
        }
        return flag;
    }

    //判断密码信息
    private boolean isPasswordOrNull() {
        // A separate local is used because the field flag is read in the first branch below.
        boolean flag1 = false;
        password = passwordEdit.getText().toString();
        password2 = confirmPasswordEdit.getText().toString();
        code = codeEdit.getText().toString();
        // The checks run in a fixed order. The first failure shows its own toast and returns
        // false, so only one message appears per tap.
        if (!flag) {
            ToastUtil.showToast(getActivity(), "请先获取验证码");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), "验证码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), "密码不能为空");
        } else if (TextUtils.isEmpty(password2)) {
            ToastUtil.showToast(getActivity(), "确认密码不能为空");
        } else if (!password.equals(password2)) {
            ToastUtil.showToast(getActivity(), "两次密码输入不一致");
        } else if (!hnBox.isChecked()) {
            ToastUtil.showToast(getActivity(), "请确定是否已阅读《云康用户协议》");
        } else {
            flag1 = true;
        }
        return flag1;
    }

    /**
     * Inner class, so it can reach the activity's button and phone box. It shows the remaining
     * seconds on the button and re-enables input when time runs out.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            getCodeBtn.setEnabled(true);
            phoneEdit.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time. For example, 45,300 ms left shows 45
            // seconds.
            getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }

    private void loginThird(String type, Object o) {
    }


}
