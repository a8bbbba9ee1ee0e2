/*
 * Checks the message pages inside MainActivity's third tab for the demo user. A tap on the lesson
 * page opens the lesson and marks its message read on the server. The comment page reloads when a
 * notification-received broadcast arrives. page finds a tab's child fragment view by type, while
 * messages and message read the demo user's messages straight from the server, so read state is
 * checked where it is stored. replyToDemo switches accounts to create a reply and then logs the
 * demo user back in.
 */
package cn.lc.model.ui.msg;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.Screens;
import cn.lc.model.ui.home.activity.AudioDetailActivity;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.main.activity.MainActivity;
import cn.lc.model.ui.main.fragment.Tab3_CommentFragment;
import cn.lc.model.ui.main.fragment.Tab3_LessonFragment;
import cn.lc.model.ui.mine.bean.MsgBean;
import cn.lc.model.ui.mine.bean.MsgResponse;

import static cn.lc.model.testing.Accounts.call;
import static cn.lc.model.testing.Screens.clickRow;
import static cn.lc.model.testing.Screens.rows;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * The messages tab and push, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void login() {
        // Runs before each test, so MainActivity starts with the demo session.
        Accounts.loginDemo();
    }

    @After
    public void settle() {
        Screens.settle();
    }

    /** Another user replies to a comment of the demo user: a comment-reply message for the demo user. */
    private static void replyToDemo() throws Exception {
        // The order matters: the demo user's comment is posted while the demo session is active,
        // the reply is posted while the new account is logged in, and loginDemo then restores the
        // demo session for the test's later server checks.
        RetrofitUtils api = RetrofitUtils.getInstance();
        // The first call must succeed with code 0; otherwise the reply would have nothing of the
        // demo user's to answer.
        BaseResponse mine = call(api.doComment("1", "1000", "1", null, null, "我的评论"));
        assertEquals(0, mine.code);
        String other = Accounts.register("pw1234");
        Accounts.loginAs(other, "pw1234");
        call(api.doComment(Accounts.userId(), "1000", "2", "5000", "1", "回复演示用户"));
        Accounts.loginDemo();
    }

    /**
     * Searches the child fragments of every top-level fragment, because the message pages sit
     * inside a tab. Returns the first child of the given type that has a view, or null while none
     * has been created yet; the callers' wait conditions check for that null.
     */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.getView() != null) {
                    return child.getView();
                }
            }
        }
        return null;
    }

    /**
     * Lists the messages of one type for user id "1", the demo account, straight from the server.
     * The lesson test reads type 1 and the comment test reads type 2.
     */
    private static MsgResponse messages(int type) {
        return call(RetrofitUtils.getInstance().getMsg("1", type));
    }

    /**
     * Returns the message with that id, or null when it is absent; a missing id would throw
     * NullPointerException in the callers' isRead checks.
     */
    private static MsgBean message(int type, String id) {
        for (MsgBean message : messages(type).data.list) {
            if (message.id.equals(id)) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void theLessonPageListsItsMessagesAndATapMarksOneReadAndOpensTheLesson() {
        MainActivity main = start(MainActivity.class);
        // The lesson page's fragment may not exist right after the tab switch, so the wait checks
        // page for null before counting rows.
        main.findViewById(R.id.ll_tab3).performClick();
        waitUntil("the lesson messages", () -> page(main, Tab3_LessonFragment.class) != null
                && rows(page(main, Tab3_LessonFragment.class), R.id.recyclerView) > 0);
        View lessons = page(main, Tab3_LessonFragment.class);
        // The last row is expected to open lesson "101", and message 9000 of type 1 must then turn
        // read on the server.
        int last = rows(lessons, R.id.recyclerView) - 1;
        clickRow(lessons, R.id.recyclerView, last);
        assertEquals("101", waitForStart(LessonDetailActivity.class).getStringExtra("id"));
        waitUntil("the message to be read", () -> message(1, "9000").isRead == 1);
    }

    @Test
    public void theCommentPageReloadsOnAPushAndATapMarksARepliesMessageRead() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_tab3).performClick();
        waitUntil("the comment page", () -> page(main, Tab3_CommentFragment.class) != null);
        View comments = page(main, Tab3_CommentFragment.class);
        // The comment page counts as loaded when its row count equals the size of the server's
        // type 2 list; before is taken only after that.
        waitUntil("the comment messages", () -> rows(comments, R.id.recyclerView) == messages(2).data.list.size());
        int before = rows(comments, R.id.recyclerView);

        replyToDemo();
        // Uses the JPush notification-received action and alert extra, limited to the app's
        // package. The page must then reload and show exactly one more row.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.ALERT", "有人回复了你");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        waitUntil("the reload", () -> rows(comments, R.id.recyclerView) == before + 1);

        // The first row is tapped, and the first item of the server's type 2 list is the message
        // expected to turn read.
        clickRow(comments, R.id.recyclerView, 0);
        waitForStart(AudioDetailActivity.class);
        String newest = messages(2).data.list.get(0).id;
        waitUntil("the message to be read", () -> message(2, newest).isRead == 1);
    }
}
