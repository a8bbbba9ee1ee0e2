/*
 * Lets a logged-in user set a payment password in three steps. Tapping the code button validates
 * the phone and fetches an image captcha, shown in a dialog. The dialog's answer, lowercased and
 * hashed, requests an SMS code, and the submit button then checks the inputs and sends the phone,
 * hashed password and SMS code. The flag field joins the steps: it turns true only after an SMS
 * request succeeds, and submission is refused until then. TimeCount locks the code button and
 * phone field for two minutes after each successful SMS request.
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
import android.view.View.OnClickListener;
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

public class PayPwdSetActivity extends BaseActivity implements OnClickListener {
    /**
     * 倒计时按钮
     */
    private Button getCodeBtn;
    /**
     * 注册按钮
     */
    private Button registerBtn;
    /**
     * 同意注册协议
     */
    private CheckBox hnBox;
    private TitleBar titleBar;
    private ClearEditText passwordEdit, confirmPasswordEdit;
    private ClearEditText codeEdit;
    /**
     * 手机号输入框
     */
    private TextView phoneEdit;
    /**
     * isMobileOrNull fills phone, which both network requests read. isPasswordOrNull fills
     * password, password2 and code just before registerRequestUser uses them. type and id come
     * from the launching Intent, and type only picks a log message.
     */
    private String phone, password, password2, code, id, type;
    /**
     * 注册协议
     */
    private TextView xyText;
    //验证码
    private String mImgCode;
    //两分钟时长,间隔1s
    private static final long COUNT_TIME = 1000 * 60 * 2;
    private static final long MILS_TIME = 1000;
    private TimeCount tc;
    /**
     * Set true by a successful SMS request and never reset, so once a code has been sent, later
     * submits pass this check for the life of the activity.
     */
    private boolean flag = false;

    private static final int THIRD_REGISTER = 4;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.paypwd_set);
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        phoneEdit = findViewById(R.id.user_edit);
        codeEdit = findViewById(R.id.code_edit);
        passwordEdit = findViewById(R.id.password_edit);
        confirmPasswordEdit = findViewById(R.id.confirm_password_edit);
        getCodeBtn = findViewById(R.id.get_code_btn);
        registerBtn = findViewById(R.id.register_btn);
        hnBox = findViewById(R.id.checkbox);
        xyText = findViewById(R.id.hn_xy);
        // A single timer is built here and restarted by every successful SMS request. The code
        // button stays disabled while it runs.
        tc = new TimeCount(COUNT_TIME, MILS_TIME);

        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        xyText.setOnClickListener(this);
        titleBar.setTitle("设置支付密码");
        titleBar.setBack(true);

        // Without a login the activity closes at once; otherwise getUserInfo supplies the mobile
        // shown in the read-only phone field.
        if (!softApplication.isLogin()) {
            showToast("未登录");
            finish();
        } else {
            phoneEdit.setText(softApplication.getUserInfo().mobile);
        }
    }

    /**
     * The captcha dialog and its two views are created on the first captcha response by
     * showVerifyCode and kept for reuse.
     */
    Dialog imgdialog;
    EditText etCode;
    ImageView iv_picCode;

    /**
     * 图形验证码
     */
    private void imgCodeShow(boolean isShowDialog) {
        // This is false when the captcha image is tapped to refresh, so no progress dialog appears
        // on top of the open captcha dialog.
        if (isShowDialog) {
            showProgressDialog();
        }
        // Uses the phone stored by the last isMobileOrNull call, including on refreshes.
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
                // The progress dialog is left open here and closed by onComplete, while the
                // failure callbacks close it themselves.
                showVerifyCode(bean.data.baseImage, bean.data.imageCode);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getRequestCode(String code) {
        showProgressDialog("获取验证码");
        if (TextUtils.isEmpty(type)) {
            LogUtil.d("普通注册");
        } else {
            LogUtil.d("第三方注册");
        }
        // code is the hashed captcha answer from the dialog's confirm button, not the user's raw
        // text.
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
                // imgdialog is non-null here because this request is only started from that
                // dialog's confirm button.
                imgdialog.dismiss();
                // Locking the phone field keeps the number that received the SMS as the number
                // submitted, until TimeCount's onFinish unlocks it.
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

    private void registerRequestUser() {
        showProgressDialog();
        // The password goes out only as its CrcUtil.MD5 hash, and phone and code come from the
        // latest validation calls.
        Observable request = RetrofitUtils.getInstance().doPaypwdset(phone, CrcUtil.MD5(password), code, 1);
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
                // Stores the same hash that was sent, so the cached user record matches the server
                // after success.
                softApplication.getUserInfo().payPassword = CrcUtil.MD5(password);
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showVerifyCode(String imgBytes, final String imgCode) {
        // The dialog is built only once, and later calls just swap the image and clear the input.
        if (imgdialog == null) {
            imgdialog = new android.app.Dialog(this, R.style.dialog_soft_input);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.icon_verity_code, null);
            imgdialog.setContentView(view);
            imgdialog.setCanceledOnTouchOutside(false);

            etCode = view
                    .findViewById(R.id.et_input_icon_verify_code);
            iv_picCode = view
                    .findViewById(R.id.iv_picCode);

            // A tap fetches a fresh captcha, whose response comes back through showVerifyCode
            // while the dialog stays open.
            iv_picCode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgCodeShow(false);
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgdialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer is trimmed and lowercased before hashing, so " AbC " and "abc"
                    // give the same hash.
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

        // imgBytes is Base64 image data. BitmapFactory returns null for bytes it cannot decode,
        // which leaves the ImageView empty.
        byte[] bitmapArray = Base64.decode(imgBytes, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
        iv_picCode.setImageBitmap(bitmap);
        mImgCode = imgCode;
        // Clears the previous answer so it is not sent against a new image.
        etCode.setText("");
        // On a refresh the dialog is already showing, so show is skipped.
        if (!imgdialog.isShowing()) {
            imgdialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The code button starts the captcha flow, the submit button sends the password, and the
        // agreement text opens AgreeActivity.
        switch (v.getId()) {
            case R.id.get_code_btn:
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
                Intent intent = new Intent(PayPwdSetActivity.this, AgreeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 检验手机号码
     */
    private boolean isMobileOrNull() {
        // Reads the number from the read-only field filled in initView and stores it in phone for
        // both requests.
        phone = phoneEdit.getText().toString();
        boolean isCheck = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), "手机号不能空");
        } else if (!VerifyCheck.isMobilePhoneVerify(phone)) {
            ToastUtil.showToast(getActivity(), "请输入正确的手机号");
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    private boolean isPasswordOrNull() {
        boolean isCheck = false;

        password = passwordEdit.getText().toString();
        password2 = confirmPasswordEdit.getText().toString();
        code = codeEdit.getText().toString();

        // Checks run in order and only the first failing one shows a message. For example, with a
        // code sent, the code filled in, and passwords "123" and "124", only the mismatch message
        // appears.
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
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    /**
     * 定义一个倒计时的内部类
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // 手机号可编辑
            getCodeBtn.setEnabled(true);
            phoneEdit.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the remainder, so 119500 ms left shows as 119 seconds.
            getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }

    private void loginThird(String access_token, Object o) {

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
        // Cancelling stops the ticks and onFinish from touching views after the activity is gone.
        tc.cancel();
    }

}
