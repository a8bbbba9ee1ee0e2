package cn.lc.model.testing;

import java.io.IOException;

import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.login.bean.UserResponse;
import mvp.cn.util.CrcUtil;
import rx.Observable;

/**
 * Calls of the app's own RetrofitUtils against the server stand-in, answered at once.
 */
public class Accounts {
    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    @SuppressWarnings("unchecked")
    public static <T extends BaseResponse> T call(Observable observable) {
        return ((Observable<T>) observable).toBlocking().first();
    }

    /** Logs the demo account in, keeping what the login screen keeps. */
    public static void loginDemo() {
        loginAs(DEMO_MOBILE, DEMO_PASSWORD);
    }

    public static void loginAs(String mobile, String password) {
        UserResponse login = call(RetrofitUtils.getInstance().login(mobile, CrcUtil.MD5(password), null));
        SoftApplication app = SoftApplication.softApplication;
        app.setUserInfo(login.data.user);
        app.setToken(login.data.token);
        app.setTicket(login.data.ticketValue);
        app.setIsLogin(true);
    }

    public static String userId() {
        return SoftApplication.softApplication.getUserInfo().id;
    }

    /** Asks a picture code and sends the SMS code for it, as the register screens do. */
    public static void sendSms(String mobile) throws IOException {
        call(RetrofitUtils.getInstance().getRegistImgCode(mobile));
        if (call(RetrofitUtils.getInstance().getCaptcha(mobile, CrcUtil.MD5(ServerCodes.picture(mobile)))).code != 0) {
            throw new AssertionError("no SMS code for " + mobile);
        }
    }

    /** Registers a new phone number with the password, and answers the number. */
    public static String register(String password) throws IOException {
        String mobile = ServerCodes.newMobile();
        sendSms(mobile);
        BaseResponse answer = call(RetrofitUtils.getInstance().doRegist(mobile, CrcUtil.MD5(password), ServerCodes.sms(mobile)));
        if (answer.code != 0) {
            throw new AssertionError(answer.msg);
        }
        return mobile;
    }
}
