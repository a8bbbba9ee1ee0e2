/*
 * Accepts only 11 digits starting with 1 then 3–9; null is rejected.
 */
package mvp.cn.util;

public class VerifyCheck {

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isMobilePhoneVerify(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
