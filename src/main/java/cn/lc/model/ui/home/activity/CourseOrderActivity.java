/*
 * Lets the user pick a day and time slot for a course and then book it. Course details are fetched
 * using either three ids from the intent extras or, when there are no extras, the query params of
 * the data URI. updateUI fills the header and builds one CourseOrderTimeFragment page per date. A
 * TimeSelectEvent arriving through EventBus records the picked slot, updates the label and resets
 * the check state on every page. Tapping the order button checks login and that a slot is picked,
 * asks for confirmation, then doOrder sends the slot id, date and time. The EventBus registration
 * in initView is paired with the unregistration in onDestroy.
 */
package cn.lc.model.ui.home.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.utils.ParamsUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.event.TimeSelectEvent;
import cn.lc.model.ui.home.bean.CourseOrderBean;
import cn.lc.model.ui.home.fragment.CourseOrderTimeFragment;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;
import cn.lc.model.ui.mywidget.MyAlertDialog;

import com.flyco.tablayout.SlidingTabLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DateUtil;
import mvp.cn.util.LogUtil;
import mvp.cn.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * Description: 预约选课
 */
public class CourseOrderActivity extends BaseActivity {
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
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_selectTime)
    TextView tvSelectTime;


    /**
     * teacher_id, course_id and classroom_id are set only on the extras path, and only
     * getCourseOrder reads them.
     */
    private String teacher_id;
    private String course_id;
    private String classroom_id;

    /**
     * Filled in updateUI, in the same order as mDateline. Every entry is a
     * CourseOrderTimeFragment, which the cast in Event relies on.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private MyFragmentAdapter mAdapter;
    private String[] mTitles;
    private List<CourseOrderBean.DataBean.DatelineBean> mDateline;
    /**
     * Set only when the activity starts without extras; it is passed whole to the request.
     */
    private ParamsMap<String, Object> mParamsMap;

    /**
     * Booking selection. The id, time and date change only through TimeSelectEvent.
     */
    private String mSelectedId;
    /**
     * mSelectedDate and mSelectedTime are null until the first event. onClick refuses to book
     * while either is null or empty.
     */
    private String mSelectedDate;
    private String mSelectedTime;

    public CourseOrderActivity() {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.course_order);
    }

    @Override
    public void initView() {
        titleBar.setTitle("课程预约");
        titleBar.setBack(true);
        // The presence of extras picks the path: the three-id request, or else the URI-params
        // request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            teacher_id = extras.getString("teacher_id");
            course_id = extras.getString("course_id");
            classroom_id = extras.getString("classroom_id");

            getCourseOrder();
        } else {
            Uri uri = getIntent().getData();
            String params = uri.getQuery();
            mParamsMap = ParamsUtils.getParams(params);
            getCourseOrderByUri();
        }

        //注册Event
        EventBus.getDefault().register(this);
    }

    private void getCourseOrder() {
        Observable request = RetrofitUtils.getInstance().getCourseOrder(course_id, teacher_id, classroom_id);
        getNetWork(request, new RetrofitCallBack<CourseOrderBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(CourseOrderBean bean) {
                if (bean.data != null) {
                    updateUI(bean.data);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getCourseOrderByUri() {
        Observable request = RetrofitUtils.getInstance().getCourseOrder(mParamsMap);
        getNetWork(request, new RetrofitCallBack<CourseOrderBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(CourseOrderBean bean) {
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
     * The progress dialog shown here is dismissed in onComplete. On success, an action of
     * "success" only shows a toast. "redirect" with a non-empty msg shows that msg and then opens
     * bean.url. Any other action, including "redirect" with an empty msg, opens bean.url with no
     * toast.
     */
    private void doOrder() {
        showProgressDialog();
        Observable request = RetrofitUtils.getInstance().doCourseOrder(mSelectedId, mSelectedDate, mSelectedTime);
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(BaseResponse bean) {
                if ("success".equals(bean.action)) {
                    showToast("预约成功");
                } else if ("redirect".equals(bean.action) && !StringUtil.isNullOrEmpty(bean.msg)) {
                    showToast(bean.msg);
                    UIManager.turnToAct(getActivity(), bean.url);
                }else {
                    UIManager.turnToAct(getActivity(), bean.url);
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    private void updateUI(CourseOrderBean.DataBean data) {
        GlideLoading.getInstance().loadImgUrl(getActivity(), data.icon, ivIcon);
        GlideLoading.getInstance().loadCircleImgUrl(getActivity(), data.teacher_avatar, R.drawable.head_default, ivHead);
        tvName.setText(data.course_name);
        tvDate.setText(data.class_date);
        tvAddress.setText(data.address);
        teacher.setText(data.teacher_name);
        ratingBar.setRating(data.teacher_score);

        // The dateline is kept so updateYears can map a page position to its date, and Event can
        // map a slot id back to its day.
        mDateline = data.dateline;
        List<String> titleList = new ArrayList<>();
        // Each date yyyy-MM-dd becomes a two-line tab title, the weekday from DateUtil above
        // "MM-dd", and gets one page built from its times.
        for (CourseOrderBean.DataBean.DatelineBean datelineBean : mDateline) {
            String week = DateUtil.getWeek(DateUtil.yyyyMMdd, datelineBean.date);
            // If a date has fewer than three dash-separated parts, the index throws and is caught.
            // That day gets no title, but its page is still added below.
            try {
                String[] split = datelineBean.date.split("-");
                String mm_dd = split[1] + "-" + split[2];
                titleList.add(week + "\n" + mm_dd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CourseOrderTimeFragment frag = new CourseOrderTimeFragment();
            Bundle bundle = new Bundle();
            // The day's times go to the fragment as a Serializable argument under the key "times".
            bundle.putSerializable("times", datelineBean.times);
            frag.setArguments(bundle);
            mFragments.add(frag);
        }
        mTitles = titleList.toArray(new String[titleList.size()]);
        // The pager gets its adapter first, so the tab layout binds to a pager that already has
        // pages and titles.
        initViewPager();
        initTabLayout();
    }

    /**
     * Keeps the year-month label in step with the page in view; a date yyyy-MM-dd shows as
     * "yyyy-MM". An empty or null dateline leaves it unchanged.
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
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments);
        mAdapter.setTitles(mTitles);
        viewPager.setAdapter(mAdapter);
        // Swiping keeps the tab highlight and the year-month label on the page in view.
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
        // Selecting the page that is already current reports no page change, so the label for page
        // 0 is set by the direct call that follows.
        viewPager.setCurrentItem(0);
        updateYears(0);
    }

    /**
     * Runs on the main thread because it writes to tvSelectTime. The label joins the day of the
     * picked time with the time from the event. The event is then passed to every day's fragment,
     * not only the one in view. The cast holds because mFragments only ever receives
     * CourseOrderTimeFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TimeSelectEvent event) {
        // An event with no timeBean changes nothing: no selection update, label change or fragment
        // reset.
        if (event.timeBean != null) {
            LogUtil.log("时间选择更新");
            mSelectedId = event.timeBean.syllabus_id;
            mSelectedTime = event.timeBean.time ;
            // the booked day is the day of the picked time, whichever page is in view
            for (CourseOrderBean.DataBean.DatelineBean day : mDateline) {
                for (CourseOrderBean.DataBean.DatelineBean.TimesBean time : day.times) {
                    // The date is taken from whichever day lists this slot id; with duplicates the
                    // last match wins. If no day lists it, mSelectedDate keeps its previous value.
                    if (time.syllabus_id.equals(mSelectedId)) {
                        mSelectedDate = day.date;
                    }
                }
            }
            tvSelectTime.setText(mSelectedDate +" "+mSelectedTime);
            //重置所有Fragment
            for (Fragment fragment : mFragments) {
                ((CourseOrderTimeFragment) fragment).resetCheckStatus(event);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_order)
    public void onClick() {
        // Login is checked before the selection, so a user who is not logged in is sent to
        // LoginActivity even with a slot picked.
        if (!SoftApplication.softApplication.isLogin()){
            showToast("请先登录");
            UIManager.turnToAct(getActivity(), LoginActivity.class);
            return;
        }
        if (StringUtil.isNullOrEmpty(mSelectedDate) || StringUtil.isNullOrEmpty(mSelectedTime)) {
            showToast("请选择时间");
            return;
        }
        // Nothing is sent until the positive button is pressed; the negative button has no
        // listener and only closes the dialog.
        new MyAlertDialog(getActivity()).builder()
                .setTitle("确定预约将消耗对应的已购买课时")
                .setMsg("确定要预约该时段的课程吗?")
                .setHint("课程时间:"+mSelectedDate +" "+mSelectedTime)
                .setNegativeButton("再想想", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doOrder();
                    }
                }).show();
    }
}
