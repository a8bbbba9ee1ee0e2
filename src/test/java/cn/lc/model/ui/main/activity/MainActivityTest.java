/*
 * Opens MainActivity as the logged-in demo user and checks the home tab's pager, its lists, and
 * the screens its entries open. Login happens in @Before through Accounts.loginDemo, and
 * Screens.settle runs after each test. The home fragment is taken as the first fragment of the
 * support fragment manager, and list sizes are counted with Screens.rows once the server data has
 * arrived.
 */
package cn.lc.model.ui.main.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lc.model.R;
import cn.lc.model.testing.Screens;
import cn.lc.model.testing.Accounts;
import cn.lc.model.ui.home.activity.CategoryActivity;
import cn.lc.model.ui.home.activity.LessonListActivity;
import cn.lc.model.ui.home.activity.SearchActivity;
import cn.lc.model.ui.main.fragment.Tab1Fragment;
import com.easemob.livedemo.ui.activity.EaseLiveActivity;

import static cn.lc.model.testing.Screens.clickRow;
import static cn.lc.model.testing.Screens.rows;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen and its home tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void settle() {
        Screens.settle();
    }


    /**
     * Runs before each test, so every MainActivity here is started with the demo session.
     */
    @Before
    public void login() {
        Accounts.loginDemo();
    }

    @Test
    public void homeTabShowsTheServersLessonsAndCategories() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Four pages, starting on index 0, whose Tab1Fragment must already be resumed.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((Tab1Fragment) main.getSupportFragmentManager().getFragments().get(0)).isResumed());
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        // Counting before the data arrives would see zero rows, so the test first waits until the
        // grid has any rows and only then asserts the exact counts of 3 and 3.
        waitUntil("the home data", () -> rows(home, R.id.recyclerView_grid_mszy) > 0);
        assertEquals(3, rows(home, R.id.recyclerView_cat));
        assertEquals(3, rows(home, R.id.recyclerView_grid_mszy));

        // ll_tab3 must select pager index 2, the third page.
        main.findViewById(R.id.ll_tab3).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeOpensCategoriesLiveSearchAndACategorysLessons() {
        MainActivity main = start(MainActivity.class);
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil("the home data", () -> rows(home, R.id.recyclerView_cat) > 0);
        // The rows of recyclerView_grid lead to different screens by position: row 0 opens
        // CategoryActivity with type 3, and row 1 opens EaseLiveActivity.
        clickRow(home, R.id.recyclerView_grid, 0);
        assertEquals(3, waitForStart(CategoryActivity.class).getIntExtra("type", 0));
        clickRow(home, R.id.recyclerView_grid, 1);
        waitForStart(EaseLiveActivity.class);
        home.findViewById(R.id.ll_search).performClick();
        waitForStart(SearchActivity.class);

        // The second category row must open LessonListActivity with type 3 and categoryId "20".
        // Started from that Intent, the list must show exactly two lessons.
        clickRow(home, R.id.recyclerView_cat, 1);
        Intent list = waitForStart(LessonListActivity.class);
        assertEquals(3, list.getIntExtra("type", 0));
        assertEquals("20", list.getStringExtra("categoryId"));
        LessonListActivity lessons = start(LessonListActivity.class, list);
        // The lesson list is counted over the whole decor view, because it belongs to the
        // activity's window and not to a fragment.
        waitUntil("the category's lessons", () -> rows(lessons.getWindow().getDecorView(), R.id.recyclerView) == 2);
    }
}
