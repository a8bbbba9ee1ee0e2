/*
 * Calls the app's RetrofitUtils against the running server and checks the answers, blocking on
 * each Observable through Accounts.call. The first test walks registration: picture code, SMS
 * code, register, then login, reading each code from the server's log through ServerCodes. The
 * second checks the teacher list's paging.
 */
package cn.lc.model.framework.network.retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.testing.ServerCodes;
import cn.lc.model.ui.main.bean.TeacherBean;
import cn.lc.model.ui.login.bean.UserResponse;
import cn.lc.model.ui.login.bean.ValidCodeBean;
import mvp.cn.util.CrcUtil;

import static cn.lc.model.testing.Accounts.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The app's own calls against the running server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {

    @Test
    public void registerThenLoginRefusingAWrongPassword() throws Exception {
        RetrofitUtils api = RetrofitUtils.getInstance();
        String mobile = ServerCodes.newMobile();
        ValidCodeBean picture = call(api.getRegistImgCode(mobile));
        // The response carries no picture code, so the test reads it from the server's log.
        assertNull(picture.data.imageCode);
        assertEquals("图形验证码错误", call(api.getCaptcha(mobile, CrcUtil.MD5("zzzz"))).msg);
        // A code of 0 marks success in these responses.
        assertEquals(0, call(api.getCaptcha(mobile, CrcUtil.MD5(ServerCodes.picture(mobile)))).code);

        // A wrong SMS code is refused without registering the number, since the same number
        // registers successfully just below.
        BaseResponse wrongCode = call(api.doRegist(mobile, CrcUtil.MD5("secret1"), "000000x"));
        assertEquals("验证码错误", wrongCode.msg);
        assertEquals(0, call(api.doRegist(mobile, CrcUtil.MD5("secret1"), ServerCodes.sms(mobile))).code);

        // Passwords go as the MD5 of the plain text, the same as at registration.
        UserResponse refused = call(api.login(mobile, CrcUtil.MD5("wrong"), null));
        assertEquals("密码错误", refused.msg);
        UserResponse login = call(api.login(mobile, CrcUtil.MD5("secret1"), null));
        assertEquals(0, login.code);
        assertEquals(mobile, login.data.user.mobile);
        assertNotNull(login.data.token);
    }

    @Test
    public void theTeacherListComesAPageAtATime() {
        // With arguments (2, 1), exactly one teacher comes back. The expected name depends on the
        // order of the server's seed data.
        TeacherBean second = call(RetrofitUtils.getInstance().getStudyList(2, 1));
        assertEquals(1, second.data.size());
        assertEquals("孙老师", second.data.get(0).teacher_name);
    }
}
