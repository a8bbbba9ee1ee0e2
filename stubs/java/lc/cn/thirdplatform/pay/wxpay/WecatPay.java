// Stand-in for the WeChat pay SDK (a billing service that can't be had here): it answers unpaid
// with a toast and posts nothing; only test code sets paid, and then it reports and answers as
// Alipay does.
package lc.cn.thirdplatform.pay.wxpay;

import android.app.Activity;

import lc.cn.thirdplatform.pay.alipay.Alipay;

public class WecatPay {
    /** Set by tests alone. */
    public static boolean paid;
    private final Activity activity;

    public WecatPay(Activity activity) {
        this.activity = activity;
    }

    public void doPay(String jsParam) {
        Alipay.answer(activity, paid, jsParam, "微信支付未完成");
    }
}
