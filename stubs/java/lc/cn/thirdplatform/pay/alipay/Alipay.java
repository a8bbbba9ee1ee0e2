// Stand-in for the Alipay SDK (a billing service that can't be had here): it answers unpaid with a
// toast and posts nothing. Only test code sets paid; then, as the payment platform does, it
// reports the payment to the order string's notify_url and answers paid by posting PaySuccEvent
// and PayEvent on the main thread, which is what its callers wait for.
package lc.cn.thirdplatform.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
        answer(activity, paid, signData, "支付宝支付未完成");
    }

    /** Answers a payment as the billing stand-ins do. */
    public static void answer(final Activity activity, final boolean paid, final String orderString, final String unpaid) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!paid) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, unpaid, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(orderString);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PaySuccEvent());
                        EventBus.getDefault().post(new PayEvent());
                    }
                });
            }
        }).start();
    }

    private static void report(String orderString) {
        String notifyUrl = orderString.replaceAll(".*notify_url=([^&]*).*", "$1");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("orderString=" + URLEncoder.encode(orderString, "UTF-8")).getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // the merchant server did not take the report; the payment still went through
        }
    }
}
