/*
 * Drives the sign-in, third-party binding, code sign-in, registration and password-reset screens
 * under Robolectric, and checks each outcome both on the screens and against the server reached
 * through RetrofitUtils. Each test starts a screen with start, enters text with type, taps with
 * click, and then waits with the Screens helpers. The shared SoftApplication held in app carries
 * the login state that the assertions read once a screen is done. Tests that create an account
 * take a new mobile from ServerCodes.newMobile, while the others use the demo account from
 * Accounts.
 */
package cn.lc.model.ui.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lc.model.R;
import cn.lc.model.testing.Screens;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.ServerCodes;
import cn.lc.model.ui.login.bean.UserResponse;
import cn.lc.model.ui.main.activity.MainActivity;
import mvp.cn.util.CrcUtil;

import static cn.lc.model.testing.Accounts.DEMO_MOBILE;
import static cn.lc.model.testing.Accounts.DEMO_PASSWORD;
import static cn.lc.model.testing.Accounts.call;
import static cn.lc.model.testing.Screens.click;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.toast;
import static cn.lc.model.testing.Screens.type;
import static cn.lc.model.testing.Screens.waitForDialog;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitForToast;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in and registration through the screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Read from the static SoftApplication.softApplication; the assertions query login state, user
     * info, token and stored password on it after the screens act.
     */
    private final SoftApplication app = SoftApplication.softApplication;

    /**
     * Opens LoginActivity through an explicit Intent with the int extra "type" set to 1; only the
     * three LoginActivity tests begin here.
     */
    private LoginActivity startLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", 1);
        return start(LoginActivity.class, intent);
    }

    @Test
    public void passwordLoginKeepsTheUserAndOpensTheMainScreen() {
        LoginActivity login = startLogin();
        type(login, R.id.et_uname, DEMO_MOBILE);
        type(login, R.id.et_psw, DEMO_PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        click(login, R.id.tv_login);
        // Login counts as done only once MainActivity has started; after that, app must hold user
        // id "1" for the demo account and a non-empty token, and the login screen must be
        // finishing.
        waitForStart(MainActivity.class);
        assertTrue(app.isLogin());
        assertEquals("1", app.getUserInfo().id);
        assertFalse(app.getToken().isEmpty());
        assertEquals(DEMO_PASSWORD, app.getLoginPwd());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = startLogin();
        // The refusals are checked in order: an empty mobile, then an empty password with a mobile
        // present, then a wrong password. The first two are read at once with toast(), while the
        // wrong password is awaited with waitForToast.
        type(login, R.id.et_uname, "");
        click(login, R.id.tv_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_uname, DEMO_MOBILE);
        type(login, R.id.et_psw, "");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_psw, "not-it");
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        // A rejected password must leave app logged out.
        assertFalse(app.isLogin());
    }

    @Test
    public void thirdPartyLoginBindsAPhoneOnceThenLogsStraightIn() throws Exception {
        // The first tap on wx_layout leads to BindPhoneActivity. Its Intent carries type 1 and an
        // otherId starting with "wechat_".
        click(startLogin(), R.id.wx_layout);
        Intent bindIntent = waitForStart(BindPhoneActivity.class);
        assertEquals(1, bindIntent.getIntExtra("type", 0));
        assertTrue(bindIntent.getStringExtra("otherId").startsWith("wechat_"));

        // Robolectric records started activities but does not launch them, so the test starts the
        // bind screen itself from the recorded Intent.
        BindPhoneActivity bind = start(BindPhoneActivity.class, bindIntent);
        // A new mobile is used so that binding creates a fresh account; requestSmsCode is given
        // the same mobile that was typed into user_edit.
        String mobile = ServerCodes.newMobile();
        type(bind, R.id.user_edit, mobile);
        Screens.requestSmsCode(bind, mobile);
        click(bind, R.id.register_btn);
        waitForStart(MainActivity.class);
        assertEquals(mobile, app.getUserInfo().mobile);

        // After logout, the same tap must go straight to MainActivity with the bound mobile. The
        // test takes this as proof that the binding was kept.
        app.logout();
        click(startLogin(), R.id.wx_layout);
        waitForStart(MainActivity.class);
        assertTrue(app.isLogin());
        assertEquals(mobile, app.getUserInfo().mobile);
    }

    @Test
    public void codeLoginTakesOnlyTheCodeSent() throws Exception {
        LoginByCodeActivity codeLogin = start(LoginByCodeActivity.class);
        type(codeLogin, R.id.et_phone, DEMO_MOBILE);
        click(codeLogin, R.id.tv_getcode);
        TextView getCode = codeLogin.findViewById(R.id.tv_getcode);
        // The test treats tv_getcode ending in "s" (a countdown) as the sign that the code request
        // went through, and reads the sent code only after that.
        waitUntil("the countdown", () -> getCode.getText().toString().endsWith("s"));
        String sent = ServerCodes.sms(DEMO_MOBILE);
        // Builds a wrong code by keeping the first five characters and flipping the sixth between
        // '0' and '1'. For example, 123450 becomes 123451 and 123456 becomes 123450. The sent code
        // needs at least six characters, or charAt(5) throws.
        type(codeLogin, R.id.et_code, sent.substring(0, 5) + (sent.charAt(5) == '0' ? '1' : '0'));
        click(codeLogin, R.id.tv_next);
        waitForToast("验证码错误");
        assertFalse(app.isLogin());
        // The right code must still be accepted after a wrong attempt on the same screen.
        type(codeLogin, R.id.et_code, sent);
        click(codeLogin, R.id.tv_next);
        waitForStart(MainActivity.class);
        assertTrue(app.isLogin());
        assertEquals(DEMO_MOBILE, app.getUserInfo().mobile);
        assertFalse(app.getToken().isEmpty());
    }

    @Test
    public void registerChecksThePictureCodeAndThePasswordsTwice() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        String mobile = ServerCodes.newMobile();
        // A three-digit mobile is refused with a toast right away, before any picture-code dialog.
        type(register, R.id.user_edit, "123");
        click(register, R.id.get_code_btn);
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.user_edit, mobile);
        click(register, R.id.get_code_btn);
        // The picture-code dialog stays open after a wrong code. The code from ServerCodes.picture
        // closes it and leads to the SMS-sent toast.
        Dialog dialog = waitForDialog(R.id.et_input_icon_verify_code);
        type(dialog, R.id.et_input_icon_verify_code, "zzzz");
        dialog.findViewById(R.id.tv_sure).performClick();
        waitForToast("图形验证码错误");
        assertTrue(dialog.isShowing());
        type(dialog, R.id.et_input_icon_verify_code, ServerCodes.picture(mobile));
        dialog.findViewById(R.id.tv_sure).performClick();
        waitForToast("获取验证码成功");
        assertFalse(dialog.isShowing());

        type(register, R.id.code_edit, ServerCodes.sms(mobile));
        type(register, R.id.password_edit, "abc123");
        // Mismatched passwords, abc123 and abc124, are refused at once. The agreement checkbox is
        // checked only before the second tap.
        type(register, R.id.confirm_password_edit, "abc124");
        click(register, R.id.register_btn);
        assertEquals("两次密码输入不一致", toast());
        type(register, R.id.confirm_password_edit, "abc123");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register, R.id.register_btn);
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // Confirms the account by logging in directly with the MD5 of the password, which is how
        // the login call is made in these tests; code 0 is the success value they compare against.
        UserResponse login = call(RetrofitUtils.getInstance().login(mobile, CrcUtil.MD5("abc123"), null));
        assertEquals(0, login.code);
    }

    @Test
    public void forgotPasswordReplacesTheOldOne() throws Exception {
        // Accounts.register returns the mobile of a new account whose password is old111.
        String mobile = Accounts.register("old111");
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.user_edit, mobile);
        Screens.requestSmsCode(forget, mobile);
        type(forget, R.id.password_edit, "new222");
        type(forget, R.id.confirm_password_edit, "new222");
        click(forget, R.id.register_btn);
        waitForToast("重置成功");
        // Both passwords are checked straight against the server: the old MD5 must now fail with
        // the wrong-password message, and the new one must return code 0.
        assertEquals("密码错误", ((UserResponse) call(RetrofitUtils.getInstance().login(mobile, CrcUtil.MD5("old111"), null))).msg);
        assertEquals(0, ((UserResponse) call(RetrofitUtils.getInstance().login(mobile, CrcUtil.MD5("new222"), null))).code);
    }
}
