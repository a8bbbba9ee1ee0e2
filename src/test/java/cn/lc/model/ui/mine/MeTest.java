/*
 * Exercises the Me tab's screens for a freshly registered user: profile edits, feedback, settings
 * with cache clearing and logout, the profile headers, subscribed courses and a course comment.
 * @Before registers a new account with password pw1234 and logs in as it, and serverUser reads
 * that user back through RetrofitUtils to check what reached the server. Robolectric does not run
 * screens that are started for a result. The test therefore starts the child itself from the
 * recorded Intent and hands its result back to the caller with answer.
 */
package cn.lc.model.ui.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.Screens;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.event.ChangeInfosEvent;
import cn.lc.model.ui.login.bean.UserInfo;
import cn.lc.model.ui.main.fragment.Tab3_ExpertFragment;
import cn.lc.model.ui.main.fragment.Tab3_NormalFragment;
import cn.lc.model.ui.main.bean.CoursePayBean;
import cn.lc.model.ui.mine.activity.EdittextActivity;
import cn.lc.model.ui.mine.activity.FeedbackActivity;
import cn.lc.model.ui.mine.activity.GenderActivity;
import cn.lc.model.ui.mine.activity.MyRecordActivity;
import cn.lc.model.ui.mine.activity.PersonInfoActivity;
import cn.lc.model.ui.mine.activity.SettingActivity;
import cn.lc.model.ui.mine.bean.UserInfoBean;
import cn.lc.model.ui.study.activity.CommentActivity;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import org.greenrobot.eventbus.EventBus;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import static cn.lc.model.testing.Accounts.call;
import static cn.lc.model.testing.Screens.click;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.toast;
import static cn.lc.model.testing.Screens.type;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitForToast;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * The shared application object; its getUserInfo supplies the id used for the server lookups
     * and the absImgPath checked after an avatar upload.
     */
    private final SoftApplication app = SoftApplication.softApplication;

    @Before
    public void newUser() throws Exception {
        // The value returned by Accounts.register is passed to loginAs as the login name, together
        // with the same password.
        Accounts.loginAs(Accounts.register("pw1234"), "pw1234");
    }

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Fetches the current user's record from the server by the id held in app, so assertions
     * compare with the server and not with the screen.
     */
    private UserInfo serverUser() {
        UserInfoBean user = call(RetrofitUtils.getInstance().getUserData(app.getUserInfo().id));
        return user.data.user;
    }

    /**
     * Reads the right-hand text of a settings row. row is the row's view id, and tv_setting_right
     * is looked up inside that row, so rows sharing the inner id do not clash.
     */
    private static String right(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_setting_right)).getText().toString();
    }

    /** Answers a screen started for a result with what the started screen set. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult asked, Activity answered) {
        // Delivers the result code and Intent that the answered screen set to the caller, under
        // the original request Intent. This makes the caller's onActivityResult run without the
        // child finishing for real.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    @Test
    public void nicknameGenderAndAvatarChangesReachTheServerAndShow() throws Exception {
        PersonInfoActivity profile = start(PersonInfoActivity.class);
        click(profile, R.id.s_nickname);
        // Each profile row starts a screen for a result; the next recorded request supplies the
        // Intent to start it with and the request to answer.
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        EdittextActivity edit = start(EdittextActivity.class, asked.intent);
        type(edit, R.id.editText, "新昵称");
        click(edit, R.id.tv_title_right);
        answer(profile, asked, edit);
        // The nickname is checked in two places: on the row once the result is handled, and on the
        // server through serverUser.
        waitUntil("the nickname", () -> "新昵称".equals(right(profile, R.id.s_nickname)));
        assertEquals("新昵称", serverUser().nickName);

        click(profile, R.id.s_gender);
        asked = shadowOf(profile).getNextStartedActivityForResult();
        GenderActivity gender = start(GenderActivity.class, asked.intent);
        // Choosing female must show as 女 on the row and as gender "2" on the server.
        click(gender, R.id.tv_female);
        answer(profile, asked, gender);
        waitUntil("the gender", () -> "女".equals(right(profile, R.id.s_gender)));
        assertEquals("2", serverUser().gender);

        // A 20x20 PNG in the cache dir serves as the picked image. The picker screen is skipped by
        // delivering ImagePicker's result code and item list straight to the profile screen.
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(profile, R.id.s_head_parent);
        asked = shadowOf(profile).getNextStartedActivityForResult();
        ImageItem picked = new ImageItem();
        picked.path = avatar.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        shadowOf(profile).receiveResult(asked.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // The upload counts as done once the server's imgPath starts with upload/photo_. The app's
        // absImgPath must then end with that same path.
        waitUntil("the new avatar", () -> serverUser().imgPath.startsWith("upload/photo_"));
        waitUntil("the avatar shown", () -> app.getUserInfo().absImgPath != null && app.getUserInfo().absImgPath.endsWith(serverUser().imgPath));
    }

    @Test
    public void feedbackPosts() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        type(feedback, R.id.feed_back_content, "希望增加更多课程");
        click(feedback, R.id.feed_back_submit);
        waitForToast("提交成功，感谢您的反馈。");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void clearingTheCacheKeepsTheUserLoggedInAndLogoutReturnsToLogin() throws Exception {
        // Only the size matters. 4096 bytes / 1024 = 4, shown as 4.00KB, so the cache dir is
        // expected to hold nothing else.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("4.00KB", right(setting, R.id.s_clear_cache));
        click(setting, R.id.s_clear_cache);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("清除成功", toast());
        assertEquals("0B", right(setting, R.id.s_clear_cache));
        // Clearing the cache must not log the user out.
        assertTrue(app.isLogin());

        // Logout must open LoginActivity, clear app's login state and finish the settings screen.
        // The direct server call afterwards passes no user and expects the not-logged-in message.
        click(setting, R.id.bt_loginOut);
        waitForStart(LoginActivity.class);
        assertFalse(app.isLogin());
        assertTrue(setting.isFinishing());
        // the old session's cookie is gone with it
        assertEquals("请先登录", ((BaseResponse) call(RetrofitUtils.getInstance().getScanHistoryLesson(null))).msg);
    }

    @Test
    public void theProfileHeadersShowTheNameTheServerHoldsAndTheRoleBesideIt() {
        // The name is changed on the server directly, not through any screen, so the headers can
        // show it only by reloading.
        call(RetrofitUtils.getInstance().doUpdateUserData(app.getUserInfo().id, null, "新名字", null));
        android.support.v4.app.Fragment[] headers = {new Tab3_NormalFragment(), new Tab3_ExpertFragment()};
        String[] roles = {"普通用户", "专家"};
        for (android.support.v4.app.Fragment header : headers) {
            // Each header fragment gets its own host activity. It is added under
            // android.R.id.content with commitNow, so its view exists before the event is posted.
            android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();
        }
        // A single ChangeInfosEvent on the default EventBus must update both headers.
        EventBus.getDefault().post(new ChangeInfosEvent());
        for (int i = 0; i < headers.length; i++) {
            View header = headers[i].getView();
            waitUntil("the name", () -> "新名字".equals(((TextView) header.findViewById(R.id.tv_name)).getText().toString()));
            // The role text must equal the string at the same index in roles: index 0 for
            // Tab3_NormalFragment and index 1 for Tab3_ExpertFragment.
            assertEquals(roles[i], ((TextView) header.findViewById(R.id.tv_position)).getText().toString());
        }
        assertTrue(app.isLogin());
    }

    @Test
    public void theSubscribedCoursesLoadWhenTheScreenOpens() {
        MyRecordActivity record = start(MyRecordActivity.class);
        // Loading counts as finished when progressBar is GONE; nothing else is asserted.
        waitUntil("the subscribed courses", () -> record.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void aCourseCommentPosts() {
        CoursePayBean order = call(RetrofitUtils.getInstance().doCoursePay("1", "1", "alipay"));
        // The greedy .* drops everything up to and including the last "order_id=". For example, a
        // URL ending in "?a=1&order_id=77" gives "77".
        String orderId = order.data.return_url.replaceAll(".*order_id=", "");
        CommentActivity comment = start(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("order_id", orderId));
        type(comment, R.id.et_content, "老师讲得很好");
        click(comment, R.id.tv_commit);
        // A comment with text but no rating is refused at once. rb1 and all three rating bars are
        // then set before the second submit.
        assertEquals("请给课程打分", toast());
        comment.findViewById(R.id.rb1).performClick();
        ((SimpleRatingBar) comment.findViewById(R.id.ratingBar)).setRating(5);
        ((SimpleRatingBar) comment.findViewById(R.id.ratingBar2)).setRating(4);
        ((SimpleRatingBar) comment.findViewById(R.id.ratingBar3)).setRating(5);
        click(comment, R.id.tv_commit);
        waitForToast("评价成功");
    }
}
