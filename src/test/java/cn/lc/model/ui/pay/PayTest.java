/*
 * Tests top-ups, the pay password, lesson purchases by balance and by Alipay, course payment, and
 * the bought-course list through their screens, for a freshly registered user. The static
 * Alipay.paid switch decides whether an Alipay payment completes. Tests set it to true only around
 * the payments that must succeed, and @After resets it to false. balancePayment chains topUp,
 * setPayPassword and payMode, so the balance tests start with 50 in the wallet, pay password
 * 246810, and lesson 101's pay button already tapped. Balances and purchase state are read back
 * from the server through balance and isBuy.
 */
package cn.lc.model.ui.pay;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.Screens;
import cn.lc.model.ui.home.activity.CourseOrderActivity;
import cn.lc.model.ui.home.activity.CourseOrderPayActivity;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.home.activity.PayModeActivity;
import cn.lc.model.ui.home.activity.PaySuccessActivity;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonDetailResponse;
import cn.lc.model.ui.mine.activity.MyBalanceActivity;
import cn.lc.model.ui.mine.activity.MyCourseActivity;
import cn.lc.model.ui.mine.bean.UserInfoBean;
import cn.lc.model.ui.pay.gridpasswordview.GridPasswordView;
import lc.cn.thirdplatform.pay.alipay.Alipay;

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
import static org.junit.Assert.assertTrue;

/**
 * Buying and the wallet, through the screens, against the server stand-in and the billing
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final SoftApplication app = SoftApplication.softApplication;

    @Before
    public void newUser() throws Exception {
        // Each test gets a new account with an empty wallet and no pay password.
        Accounts.loginAs(Accounts.register("pw1234"), "pw1234");
    }

    @After
    public void settle() {
        // Reset before settle, so a test that failed while paid was true cannot let payments
        // complete in the next test.
        Alipay.paid = false;
        Screens.settle();
    }

    /**
     * The logged-in user's balance as the server reports it, as a double.
     */
    private double balance() {
        UserInfoBean user = call(RetrofitUtils.getInstance().getUserData(app.getUserInfo().id));
        return user.data.user.money;
    }

    /**
     * The server's isBuy flag for the lesson: the asserts expect 1 once it is bought and 0 before.
     */
    private int isBuy(String lessonId) {
        LessonDetailResponse detail = call(RetrofitUtils.getInstance().getLessonDetail(app.getUserInfo().id, lessonId));
        return detail.data.lesson.isBuy;
    }

    private PayModeActivity payMode(String lessonId) {
        LessonDetailResponse detail = call(RetrofitUtils.getInstance().getLessonDetail(app.getUserInfo().id, lessonId));
        LessonBean lesson = detail.data.lesson;
        // The lesson fetched from the server is passed to PayModeActivity as the "bean" extra.
        return start(PayModeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayModeActivity.class).putExtra("bean", lesson));
    }

    /** Tops the balance up by 50 through Alipay, which the test sets to paid. */
    private void topUp() {
        Alipay.paid = true;
        MyBalanceActivity wallet = start(MyBalanceActivity.class);
        // The shown balance must equal the server's value turned into a string by Java's double
        // conversion, such as 0.0 or 50.0, before an amount is picked.
        waitUntil("the balance", () -> ((TextView) wallet.findViewById(R.id.balance_count)).getText().toString().equals("" + balance()));
        android.widget.GridView amounts = wallet.findViewById(R.id.balance_gridView);
        // Index 4, the fifth amount button, is the one the wait below expects to add 50.
        amounts.getChildAt(4).findViewById(R.id.item_balance_btn).performClick();
        click(wallet, R.id.al_layout);
        // The target is the server balance just before paying plus 50, whatever the wallet held;
        // for example, 0.0 becomes 50.0.
        double before = balance();
        click(wallet, R.id.balance_toPay);
        waitUntil("the balance to grow", () -> ((TextView) wallet.findViewById(R.id.balance_count)).getText().toString().equals("" + (before + 50)));
        // Restored so that later Alipay payments in the same test stay unpaid unless the test sets
        // it again.
        Alipay.paid = false;
    }

    /** Sets the pay password on its screen, which closes as the host closes it. */
    private void setPayPassword(String password) throws Exception {
        // Built through its own controller rather than start, so the test can pause, stop and
        // destroy it once it finishes. The SMS code is requested for the logged-in user's mobile.
        ActivityController<PayPwdSetActivity> controller = Robolectric.buildActivity(PayPwdSetActivity.class).setup();
        PayPwdSetActivity set = controller.get();
        Screens.requestSmsCode(set, app.getUserInfo().mobile);
        type(set, R.id.password_edit, password);
        type(set, R.id.confirm_password_edit, password);
        click(set, R.id.register_btn);
        waitForToast("成功");
        assertTrue(set.isFinishing());
        // Takes the finished screen through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void aTopUpStaysUnpaidWithTheStandInAsShippedAndGoesThroughWhenPaid() {
        MyBalanceActivity wallet = start(MyBalanceActivity.class);
        // A new user starts at 0.0. With paid false, the Alipay attempt must fail and leave the
        // balance at 0.
        waitUntil("the balance", () -> "0.0".equals(((TextView) wallet.findViewById(R.id.balance_count)).getText().toString()));
        // Alipay is the method chosen from the start
        assertTrue(((android.widget.RadioButton) wallet.findViewById(R.id.al_box)).isChecked());
        click(wallet, R.id.balance_toPay);
        waitForToast("支付宝支付未完成");
        assertEquals(0.0, balance(), 0);
        // topUp sets paid itself and must bring the balance to exactly 50.0.
        topUp();
        assertEquals(50.0, balance(), 0);
    }

    @Test
    public void settingThePayPasswordShowsAsSetAndSurvivesARestart() throws Exception {
        PayPwdManagerActivity manager = start(PayPwdManagerActivity.class);
        // The pay_set row text must differ between a screen started before setPayPassword and one
        // started after it.
        assertEquals("未设置", rightText(manager, R.id.pay_set));
        setPayPassword("135790");
        PayPwdManagerActivity again = start(PayPwdManagerActivity.class);
        assertEquals("已设置", rightText(again, R.id.pay_set));
        // The check is made in the login_state shared preferences: the stored userInfo string must
        // contain the MD5 of the password.
        assertTrue(app.getSharedPreferences("login_state", 0).getString("userInfo", "").contains(mvp.cn.util.CrcUtil.MD5("135790")));
    }

    @Test
    public void aBalancePurchaseWithTheRightPayPasswordBuysTheLessonAndLowersTheBalance() throws Exception {
        PayModeActivity pay = balancePayment();
        Dialog wallet = waitForDialog(R.id.gridPasswordView);
        // the dialog is as wide as its layout says, 300dp
        View content = ((android.view.ViewGroup) wallet.findViewById(android.R.id.content)).getChildAt(0);
        // The expected width in pixels is 300 times the display density, rounded; for example, 300
        // at density 1.0 or 450 at 1.5.
        assertEquals(Math.round(300 * content.getResources().getDisplayMetrics().density), content.getWidth());
        ((GridPasswordView) wallet.findViewById(R.id.gridPasswordView)).setPassword("12345");
        wallet.findViewById(R.id.tv_sure).performClick();
        // Five digits are refused at once by toast. Six digits that are not the pay password come
        // back later as an error, and only 246810 succeeds.
        assertEquals("您输入的密码有误", toast());

        Thread.sleep(1000); // the pay button takes no second tap within a second
        click(pay, R.id.pay_btn);
        wallet = waitForDialog(R.id.gridPasswordView);
        ((GridPasswordView) wallet.findViewById(R.id.gridPasswordView)).setPassword("111111");
        wallet.findViewById(R.id.tv_sure).performClick();
        waitForToast("支付密码错误");
        // A refused payment must leave lesson 101 unbought.
        assertEquals(0, isBuy("101"));

        Thread.sleep(1000);
        click(pay, R.id.pay_btn);
        wallet = waitForDialog(R.id.gridPasswordView);
        ((GridPasswordView) wallet.findViewById(R.id.gridPasswordView)).setPassword("246810");
        wallet.findViewById(R.id.tv_sure).performClick();
        waitForToast("支付成功");
        assertEquals(1, isBuy("101"));
        // 50 topped up minus 19.9 for lesson 101 leaves 30.1. The 0.001 tolerance absorbs double
        // rounding.
        assertEquals(50 - 19.9, balance(), 0.001);
    }

    @Test
    public void anAlipayPurchaseStaysUnpaidAsShippedAndGoesThroughWhenPaid() throws Exception {
        PayModeActivity pay = payMode("102");
        // The test waits for tv_notEnought to be visible on the empty wallet before choosing
        // Alipay.
        waitUntil("the balance", () -> pay.findViewById(R.id.tv_notEnought).getVisibility() == View.VISIBLE);
        click(pay, R.id.al_layout);
        click(pay, R.id.pay_btn);
        waitForToast("支付宝支付未完成");
        assertEquals(0, isBuy("102"));

        Alipay.paid = true;
        Thread.sleep(1000);
        // A new PayModeActivity is started for the attempt that must succeed.
        PayModeActivity again = payMode("102");
        waitUntil("the balance", () -> again.findViewById(R.id.tv_notEnought).getVisibility() == View.VISIBLE);
        click(again, R.id.al_layout);
        click(again, R.id.pay_btn);
        // A successful Alipay purchase shows as the screen finishing, and is then confirmed on the
        // server.
        waitUntil("the purchase", () -> again.isFinishing());
        assertEquals(1, isBuy("102"));
    }

    @Test
    public void aCoursePaymentOpensTheResultScreenWhichShowsThePaidOrder() {
        Alipay.paid = true;
        Intent buy = new Intent(Intent.ACTION_VIEW, Uri.parse("audio://app/courseOrderPay?syllabus_id=1"), RuntimeEnvironment.getApplication(), CourseOrderPayActivity.class);
        CourseOrderPayActivity pay = start(CourseOrderPayActivity.class, buy);
        waitUntil("the course", () -> "少儿书法".equals(((TextView) pay.findViewById(R.id.tv_name)).getText().toString()));
        click(pay, R.id.tv_add);
        click(pay, R.id.rl_pay1);
        Intent result = waitForStart(PaySuccessActivity.class);
        // The result screen is opened through a link whose path is /paySuccess; substring(1) drops
        // the leading slash.
        assertEquals("paySuccess", result.getData().getPath().substring(1));
        PaySuccessActivity success = start(PaySuccessActivity.class, result);
        // The result screen must read the paid order back: an amount of 200.0 and the payment
        // type, and bt_next must open CourseOrderActivity with path /courseOrder.
        waitUntil("the paid order", () -> "200.0".equals(rightText(success, R.id.s_money)));
        assertEquals("支付宝", rightText(success, R.id.s_type));
        click(success, R.id.bt_next);
        assertEquals("/courseOrder", waitForStart(CourseOrderActivity.class).getData().getPath());
    }

    @Test
    public void boughtLessonsListInMyCourses() throws Exception {
        // Pays for lesson 101 by balance with the right password, so exactly one bought lesson
        // must then appear in MyCourseActivity and open lesson "101".
        PayModeActivity pay = balancePayment();
        Dialog wallet = waitForDialog(R.id.gridPasswordView);
        ((GridPasswordView) wallet.findViewById(R.id.gridPasswordView)).setPassword("246810");
        wallet.findViewById(R.id.tv_sure).performClick();
        waitForToast("支付成功");
        MyCourseActivity mine = start(MyCourseActivity.class);
        waitUntil("the bought lesson", () -> Screens.rows(mine.getWindow().getDecorView(), R.id.recyclerView) == 1);
        Screens.clickRow(mine.getWindow().getDecorView(), R.id.recyclerView, 0);
        assertEquals("101", waitForStart(LessonDetailActivity.class).getStringExtra("id"));
    }

    /** A topped-up wallet with pay password 246810, paying lesson 101 by balance: the pay button tapped. */
    private PayModeActivity balancePayment() throws Exception {
        // The steps run in order: top up, set the pay password, open payment for 101, and wait for
        // the balance option to be preselected before tapping pay.
        topUp();
        setPayPassword("246810");
        PayModeActivity pay = payMode("101");
        waitUntil("the balance choice", () -> ((android.widget.RadioButton) pay.findViewById(R.id.balance_box)).isChecked());
        click(pay, R.id.pay_btn);
        return pay;
    }

    private static String rightText(android.app.Activity screen, int id) {
        // Reads the right-hand text inside a row, in the same way as the Me tests.
        return ((TextView) screen.findViewById(id).findViewById(R.id.tv_setting_right)).getText().toString();
    }
}
