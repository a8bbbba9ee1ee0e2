/*
 * Loads booking details for a course using three ids from the intent extras. It shows the course
 * header, the teacher, and one CourseOrderTimeFragment page per date, with a weekday tab and a
 * year-month label. Without extras no request is made and the views keep their layout defaults.
 * The activity only displays data: it has no booking action and no event subscription. Control
 * flows from initView to getCourseOrder, then updateUI, then the pager and tab setup, with
 * mDateline shared between page building and the year label.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.bean.CourseOrderBean;
import cn.lc.model.ui.home.fragment.CourseOrderTimeFragment;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DateUtil;
import mvp.cn.util.LogUtil;

import rx.Observable;

/**
 * Description: 预约选课
 */
public class CourseOrderActivity_backup extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.sidingTabLayout)
    SlidingTabLayout sidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.teacher)
    TextView teacher;
    @BindView(R.id.ratingBar)
    SimpleRatingBar ratingBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_address)
    TextView tvAddress;


    /**
     * teacher_id, course_id and classroom_id are read from the extras and sent as the request's
     * three ids.
     */
    private String teacher_id;
    private String course_id;
    private String classroom_id;

    /**
     * Appended once per date in updateUI and never cleared, so the page order matches mDateline.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private MyFragmentAdapter mAdapter;
    private String[] mTitles;
    private List<CourseOrderBean.DataBean.DatelineBean> mDateline;

    public CourseOrderActivity_backup() {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.course_order);
    }

    @Override
    public void initView() {
        titleBar.setTitle("课程预约");
        titleBar.setBack(true);
        Bundle extras = getIntent().getExtras();
        // Extras are the only source of the ids; when they are absent, nothing is loaded.
        if (extras != null) {
            teacher_id = extras.getString("teacher_id");
            course_id = extras.getString("course_id");
            classroom_id = extras.getString("classroom_id");

            getCourseOrder();
        }
    }

    private void getCourseOrder() {
        Observable request = RetrofitUtils.getInstance().getCourseOrder(course_id, teacher_id, classroom_id);
        getNetWork(request, new RetrofitCallBack<CourseOrderBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(CourseOrderBean bean) {
                // A response with null data leaves every view unchanged.
                if (bean.data != null) {
                    updateUI(bean.data);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads the icon and the circular avatar, falling back to head_default for the avatar, and
     * fills the text fields and rating. It then builds the titles and pages and attaches them to
     * the pager and tabs, in that order.
     */
    private void updateUI(CourseOrderBean.DataBean data) {
        GlideLoading.getInstance().loadImgUrl(getActivity(), data.icon, ivIcon);
        GlideLoading.getInstance().loadCircleImgUrl(getActivity(), data.teacher_avatar, R.drawable.head_default, ivHead);
        tvName.setText(data.course_name);
        tvDate.setText(data.class_date);
        teacher.setText(data.teacher_name);
        ratingBar.setRating(data.teacher_score);

        mDateline = data.dateline;
        List<String> titleList = new ArrayList<>();
        // Each date yyyy-MM-dd yields the title of weekday, newline, "MM-dd", plus a page holding
        // that day's times under the key "times".
        for (CourseOrderBean.DataBean.DatelineBean datelineBean : mDateline) {
            String week = DateUtil.getWeek(DateUtil.yyyyMMdd, datelineBean.date);
            // A date with fewer than three dash-separated parts throws inside this block. That day
            // then has no title, but its page is still added.
            try {
                String[] split = datelineBean.date.split("-");
                String mm_dd = split[1] + "-" + split[2];
                titleList.add(week + "\n" + mm_dd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CourseOrderTimeFragment frag = new CourseOrderTimeFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("times", datelineBean.times);
            frag.setArguments(bundle);
            mFragments.add(frag);
        }
        mTitles = titleList.toArray(new String[titleList.size()]);
        initViewPager();
        initTabLayout();
    }

    /**
     * Shows "yyyy-MM" for the date at the given page. A null or empty dateline leaves the label as
     * it is, and a malformed date is caught.
     */
    private void updateYears(int position) {
        LogUtil.log("onTabSelect" + position);
        if (mDateline != null && mDateline.size() > 0) {
            CourseOrderBean.DataBean.DatelineBean datelineBean = mDateline.get(position);
             try {
                 String[] split = datelineBean.date.split("-");
                 String yy_mm = split[0] + "-" + split[1];
                 tvYear.setText(yy_mm);
             } catch (Exception e) {
                 e.printStackTrace();
             }
        }
    }

    private void initTabLayout() {
        sidingTabLayout.setTabSpaceEqual(true);
        sidingTabLayout.setViewPager(viewPager);
    }

    private void initViewPager() {
        // The adapter shares mFragments and mTitles as built in updateUI. The listener keeps the
        // tab highlight and year label in step with swipes.
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments);
        mAdapter.setTitles(mTitles);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sidingTabLayout.setCurrentTab(position);
                updateYears(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is already current, so no page change is reported, and the label for the first
        // date is set directly.
        viewPager.setCurrentItem(0);
        updateYears(0);
    }
}
