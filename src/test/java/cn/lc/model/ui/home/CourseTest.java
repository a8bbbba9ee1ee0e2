package cn.lc.model.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.lc.model.R;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.Screens;
import cn.lc.model.ui.citys.pinnedsection.PinyinComparator;
import cn.lc.model.ui.citys.pinnedsection.SortModel;
import cn.lc.model.ui.home.activity.CitypickerActivity;
import cn.lc.model.ui.home.activity.CourseOrderActivity;
import cn.lc.model.ui.home.activity.CourseOrderPayActivity;
import cn.lc.model.ui.home.activity.PicDisplayActivity;
import cn.lc.model.ui.home.activity.PicDisplayDetailActivity;
import cn.lc.model.ui.home.activity.TeacherDetailActivity;
import cn.lc.model.ui.home.activity.VideoPlayActivity;
import cn.lc.model.ui.home.bean.CourseOrderBean;
import cn.lc.model.ui.home.fragment.CommentFragment;
import cn.lc.model.ui.home.fragment.TeacherCourseFragment;
import cn.lc.model.ui.main.bean.CoursePayBean;
import lc.cn.thirdplatform.pay.alipay.Alipay;

import static cn.lc.model.testing.Accounts.call;
import static cn.lc.model.testing.Screens.click;
import static cn.lc.model.testing.Screens.clickRow;
import static cn.lc.model.testing.Screens.rows;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.type;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitForToast;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Teachers, course booking, the city picker and the works display, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void newUser() throws Exception {
        // Registers and logs into the new account in one chained call.
        Accounts.loginAs(Accounts.register("pw1234"), "pw1234");
    }

    @After
    public void settle() {
        // The paid flag is static, so leaving it true would carry over into every later test in
        // the same process.
        Alipay.paid = false;
        Screens.settle();
    }

    /**
     * Returns the view of the first fragment of the given class whose view exists, or null while
     * the pager has not created that page yet; callers poll until it is non-null.
     */
    private static View page(Activity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Both checks are needed: the fragment list can hold a fragment of the right class
            // before its view is created.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void aTeachersCoursesAndCommentsShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("teacher_id", "1");
        TeacherDetailActivity teacher = start(TeacherDetailActivity.class, intent);
        waitUntil("the teacher", () -> "刘老师".equals(((TextView) teacher.findViewById(R.id.tv_name)).getText().toString()));
        // The teacher page must show exactly one course row.
        waitUntil("the courses", () -> page(teacher, TeacherCourseFragment.class) != null
                && rows(page(teacher, TeacherCourseFragment.class), R.id.recyclerView) == 1);
        ((ViewPager) teacher.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page index 2 is the comments page, which the pager creates only after setCurrentItem, so
        // page returns null until then.
        waitUntil("the comments", () -> page(teacher, CommentFragment.class) != null
                && rows(page(teacher, CommentFragment.class), R.id.recyclerView) > 0);
    }

    @Test
    public void bookingATimeSendsThePickedSlotAndItsDay() {
        // Buys course 1 through the API with the alipay method, then sets the paid flag and runs
        // the pay helper on the returned order data before any booking screen opens.
        CoursePayBean bought = call(RetrofitUtils.getInstance().doCoursePay("1", "1", "alipay"));
        Alipay.paid = true;
        // This activity exists only to give the pay helper an Activity to work with.
        Activity host = start(TeacherDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class));
        new Alipay(host).doPay(bought.data.data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseOrderActivity.class)
                .putExtra("course_id", "1").putExtra("teacher_id", "1").putExtra("classroom_id", "1");
        // Opens the pay screen from a deep link whose course_id query parameter selects the
        // course.
        CourseOrderPayActivity pay = start(CourseOrderPayActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("audio://app/courseOrderPay?course_id=1"), RuntimeEnvironment.getApplication(), CourseOrderPayActivity.class));
        TextView price = pay.findViewById(R.id.tv_price);
        waitUntil("the price", () -> price.getText().length() > 0);
        // Checks the current price and, below it, the old price.
        assertEquals("¥100", price.getText().toString());
        assertEquals("¥120", ((TextView) pay.findViewById(R.id.tv_price_old)).getText().toString());
        CourseOrderActivity order = start(CourseOrderActivity.class, intent);
        ViewPager days = order.findViewById(R.id.viewPager);
        // The order screen must offer three day pages.
        waitUntil("the days", () -> days.getAdapter() != null && days.getAdapter().getCount() == 3);
        days.setCurrentItem(1);
        // Idling the main looper lets the page change and fragment creation finish before the
        // page's view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // For a position the pager already holds, instantiateItem returns that existing fragment,
        // so its view is the shown page.
        View second = ((Fragment) days.getAdapter().instantiateItem(days, 1)).getView();
        waitUntil("the times", () -> rows(second, R.id.recycler_view) > 0);
        clickRow(second, R.id.recycler_view, 0);
        String picked = ((TextView) order.findViewById(R.id.tv_selectTime)).getText().toString();
        // The chosen time text begins with the second day's date and a space.
        assertTrue(picked, picked.startsWith("2027-01-16 "));
        // Going back to the first day before ordering checks that the booking still sends the slot
        // and day chosen on the second page.
        days.setCurrentItem(0);
        click(order, R.id.tv_order);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("预约成功");
        CourseOrderBean after = call(RetrofitUtils.getInstance().getCourseOrder("1", "1", "1"));
        // Keeps everything after the first space, which is the time part of the chosen text.
        String slot = picked.substring(picked.indexOf(' ') + 1);
        // Day index 1 is the second day, and the booked slot must no longer be offered there.
        for (CourseOrderBean.DataBean.DatelineBean.TimesBean time : after.data.dateline.get(1).times) {
            assertNotEquals("the booked slot is taken", slot, time.time);
        }
    }

    @Test
    public void theCityPickerListsHotCitiesFirstAndFindsACityByPinyin() {
        CitypickerActivity cities = start(CitypickerActivity.class);
        ListView list = cities.findViewById(R.id.listView);
        // Waits until more than five rows are listed.
        waitUntil("the cities", () -> list.getAdapter().getCount() > 5);
        // the first section is 热门城市, its letter shown on a row that a city row used before
        View recycled = list.getAdapter().getView(1, null, list);
        TextView header = list.getAdapter().getView(0, recycled, list).findViewById(R.id.tv_letter);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("热门城市", header.getText().toString());
        // A pinyin prefix narrows the list to a single city.
        type(cities, R.id.edit, "hang");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Tapping the row sets the chosen name as the cityName extra of the screen's result
        // intent.
        assertEquals("杭州", shadowOf(cities).getResultIntent().getStringExtra("cityName"));
        SortModel first = new SortModel();
        first.setSortLetters("#");
        SortModel second = new SortModel();
        second.setSortLetters("#");
        // Two entries whose sort letters are both "#" compare as equal.
        assertEquals(0, new PinyinComparator().compare(first, second));
    }

    @Test
    public void aTappedWorkOpensItsPagesAndItsVideoPlays() {
        // The deep link's teacher_id query parameter selects the teacher whose works are listed.
        Intent list = new Intent(Intent.ACTION_VIEW, Uri.parse("audio://app/picDisplay?teacher_id=1"), RuntimeEnvironment.getApplication(), PicDisplayActivity.class);
        PicDisplayActivity works = start(PicDisplayActivity.class, list);
        waitUntil("the works", () -> rows(works.getWindow().getDecorView(), R.id.recyclerView) == 1);
        clickRow(works.getWindow().getDecorView(), R.id.recyclerView, 0);
        PicDisplayDetailActivity work = start(PicDisplayDetailActivity.class, waitForStart(PicDisplayDetailActivity.class));
        ViewPager pages = work.findViewById(R.id.view_pager);
        // The work's pager holds two pages, and page index 1 is the video page.
        waitUntil("the work", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals("楷书·静夜思", ((TextView) work.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup video = (ViewGroup) ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        // The last child of the video page is the control that starts playback.
        video.getChildAt(video.getChildCount() - 1).performClick();
        Intent play = waitForStart(VideoPlayActivity.class);
        // The player intent's url extra must end with the work's video path.
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").endsWith("/media/video/works1.mp4"));
        // Starting the player from that intent checks that it launches.
        start(VideoPlayActivity.class, play);
    }
}
