/*
 * Runs the category, lesson list, search and lesson detail screens under Robolectric and checks
 * them against server data. Screens are started from intents, asynchronous loads are awaited with
 * waitUntil, and waitForStart follows a launch by returning the intent a screen started. The
 * category and search tests call no login, and the subscription test begins logged out; the
 * outline test and the rest of the subscription test use the demo account. Subscription state is
 * read back through the subscribe-lesson API, so a label change alone does not pass the test.
 */
package cn.lc.model.ui.home.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lc.model.R;
import cn.lc.model.testing.Screens;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.testing.Accounts;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.bean.LessonResponse;

import static cn.lc.model.testing.Accounts.call;
import static cn.lc.model.testing.Screens.click;
import static cn.lc.model.testing.Screens.clickRow;
import static cn.lc.model.testing.Screens.rows;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.toast;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitForToast;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Categories, lesson lists, search and a lesson's detail, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    @After
    public void settle() {
        Screens.settle();
    }


    /**
     * Detail-screen intent whose id extra selects the lesson.
     */
    private static Intent lesson(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class).putExtra("id", id);
    }

    @Test
    public void categoryTabsListSubCategoriesThatOpenTheirLessons() {
        CategoryActivity categories = start(CategoryActivity.class);
        // Waits until the first category fragment exists, has a view, and lists two sub-category
        // rows.
        waitUntil("the category pages", () -> categories.getSupportFragmentManager().getFragments().size() > 0
                && categories.getSupportFragmentManager().getFragments().get(0).getView() != null
                && rows(categories.getSupportFragmentManager().getFragments().get(0).getView(), R.id.recyclerView) == 2);
        Fragment first = categories.getSupportFragmentManager().getFragments().get(0);
        View page = first.getView();
        // rows below a short screen are reached by scrolling
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 100);
        assertTrue(((View) page.findViewById(R.id.recyclerView).getParent()).canScrollVertically(1));
        // a pull reloads the page
        ((BaseRecycleAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter()).setItemList(null);
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil("the page to reload", () -> rows(page, R.id.recyclerView) == 2);
        clickRow(page, R.id.recyclerView, 0);
        Intent list = waitForStart(LessonListVerticalActivity.class);
        // The first sub-category opens the vertical lesson list with categoryId 11.
        assertEquals("11", list.getStringExtra("categoryId"));
        LessonListVerticalActivity lessons = start(LessonListVerticalActivity.class, list);
        waitUntil("the lessons of 论语", () -> rows(lessons.getWindow().getDecorView(), R.id.recyclerView) == 1);
    }

    @Test
    public void searchFindsALessonByNameAndSaysSoWhenNothingMatches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 3);
        SearchActivity search = start(SearchActivity.class, intent);
        EditText keyword = search.findViewById(R.id.et_search);
        // A search with an empty box shows the prompt toast, read at once with no wait.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        keyword.setText("唐诗");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("a result", () -> rows(search.getWindow().getDecorView(), R.id.recyclerView) == 1);
        keyword.setText("不存在的课程");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword matching no lesson shows the no-results toast after the reply arrives.
        waitForToast("无搜索结果");
    }

    @Test
    public void lessonOutlineOpensAFreeAudioAndSendsAPaidOneToPayment() {
        Accounts.loginDemo();
        LessonDetailActivity free = start(LessonDetailActivity.class, lesson("100"));
        // The outline of lesson 100 lists three items, and its progress bar is hidden once loaded.
        waitUntil("the outline", () -> outline(free) != null && rows(outline(free), R.id.recyclerView) == 3);
        assertEquals(View.GONE, outline(free).findViewById(R.id.progressBar).getVisibility());
        assertEquals("论语入门", ((TextView) free.findViewById(R.id.tv_name)).getText().toString());
        // The second outline item opens audio 1001.
        clickRow(outline(free), R.id.recyclerView, 1);
        assertEquals("1001", waitForStart(AudioDetailActivity.class).getStringExtra("id"));

        LessonDetailActivity paid = start(LessonDetailActivity.class, lesson("104"));
        waitUntil("the outline", () -> outline(paid) != null && rows(outline(paid), R.id.recyclerView) == 1);
        // Lesson 104 shows the buy button, and tapping its only outline item leads to the
        // payment-mode screen.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_buy).getVisibility());
        clickRow(outline(paid), R.id.recyclerView, 0);
        waitForStart(PayModeActivity.class);
    }

    @Test
    public void subscribeThenCancelChangesTheLabelAndTheServersList() {
        // A logged-out user who taps subscribe is sent to the login screen.
        LessonDetailActivity loggedOut = start(LessonDetailActivity.class, lesson("103"));
        waitUntil("the lesson", () -> "+订阅".equals(label(loggedOut)));
        click(loggedOut, R.id.tv_order);
        waitForStart(LoginActivity.class);

        Accounts.loginDemo();
        LessonDetailActivity detail = start(LessonDetailActivity.class, lesson("103"));
        waitUntil("the lesson", () -> "+订阅".equals(label(detail)));
        click(detail, R.id.tv_order);
        waitUntil("subscribed", () -> "已订阅".equals(label(detail)));
        // The server's subscription list must now hold lesson 103, and after the cancel it must
        // not.
        assertTrue(subscribed("103"));
        click(detail, R.id.tv_order);
        waitUntil("cancelled", () -> "+订阅".equals(label(detail)));
        assertTrue(!subscribed("103"));
    }

    /**
     * Returns the first fragment view that contains a recyclerView, or null until the outline page
     * is created.
     */
    private static View outline(LessonDetailActivity detail) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.recyclerView) != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String label(LessonDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_order)).getText().toString();
    }

    /**
     * Asks the server for the user's subscribed lessons and matches each lesson's id field against
     * the given id.
     */
    private static boolean subscribed(String lessonId) {
        LessonResponse subscriptions = call(RetrofitUtils.getInstance().getSubscribeLesson(SoftApplication.softApplication.getUserInfo().id));
        for (cn.lc.model.ui.main.bean.LessonBean lesson : subscriptions.data.lessonList) {
            if (lessonId.equals(lesson.id)) {
                return true;
            }
        }
        return false;
    }
}
