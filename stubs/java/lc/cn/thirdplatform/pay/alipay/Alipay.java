// Stand-in for the Alipay SDK (a billing service that can't be had here): it answers unpaid with a
// toast and posts nothing. Only test code sets paid; then it answers paid by posting PaySuccEvent
// and PayEvent on the main thread, which is what its callers wait for.
package lc.cn.thirdplatform.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import lc.cn.thirdplatform.pay.PayEvent;
import lc.cn.thirdplatform.pay.PaySuccEvent;

public class Alipay {
    /** Set by tests alone. */
    public static boolean paid;
    private final Activity activity;

    public Alipay(Activity activity) {
        this.activity = activity;
    }

    public void doPay(String signData) {
        answer(activity, paid, "支付宝支付未完成");
    }

    /** Answers a payment as the billing stand-ins do. */
    public static void answer(final Activity activity, final boolean paid, final String unpaid) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    EventBus.getDefault().post(new PaySuccEvent());
                    EventBus.getDefault().post(new PayEvent());
                } else {
                    Toast.makeText(activity, unpaid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
