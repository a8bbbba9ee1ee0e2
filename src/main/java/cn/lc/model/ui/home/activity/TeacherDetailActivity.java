/*
 * Shows a teacher's profile header above three tabbed pages (introduction, courses being taught,
 * reviews) for the teacher_id passed in the intent extras. initView starts the asynchronous header
 * request and, in the same pass, builds the fragments, the pager adapter and the tab strip. The
 * header is filled by updateUI when the response arrives. The pager and the tab strip are kept in
 * step both ways: a page change selects its tab, and a tab tap moves the pager. Without extras,
 * only the title bar is set up.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.fragment.CommentFragment;
import cn.lc.model.ui.home.fragment.TeacherCourseFragment;
import cn.lc.model.ui.home.fragment.TeacherIntroductFragment;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;
import cn.lc.model.ui.main.bean.TeacherDetailBean;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import rx.Observable;

/**
 * 教师详情
 */
public class TeacherDetailActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.sidingTabLayout)
    SlidingTabLayout sidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * The adapter pairs these fragments with mTitles by index, so both hold three entries in the
     * same order.
     */
    private ArrayList<Fragment> mFragments;
    private String[] mTitles = {"介绍", "在授课程", "评价"};
    private MyFragmentAdapter mAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.teacher_detail);
    }

    @Override
    public void initView() {
        titleBar.setTitle("教师详情");
        titleBar.setBack(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String teacher_id = bundle.getString("teacher_id");
            getTeacherDetails(teacher_id);
            // Fragments are built before initViewPager because the adapter takes the list.
            // setViewPager comes last, once the pager already has its adapter.
            initFragments(teacher_id);
            initViewPager();
            initTabLayout();
            sidingTabLayout.setViewPager(viewPager);
        }
    }

    private void initFragments(String teacher_id) {
        mFragments = new ArrayList<>();
        TeacherIntroductFragment introduceFragment = new TeacherIntroductFragment();
        TeacherCourseFragment courseFragment = new TeacherCourseFragment();
        CommentFragment commentFragment = new CommentFragment();

        // All three fragments share this one Bundle, which carries the id and a get_type of
        // "teacher_id".
        Bundle bundle = new Bundle();
        bundle.putString("teacher_id", teacher_id);
        bundle.putString("get_type", "teacher_id");
        introduceFragment.setArguments(bundle);
        courseFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);


        mFragments.add(introduceFragment);
        mFragments.add(courseFragment);
        mFragments.add(commentFragment);
    }

    private void initViewPager() {
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments);
        mAdapter.setTitles(mTitles);
        viewPager.setAdapter(mAdapter);
        // Only onPageSelected acts, moving the tab indicator to match a swiped page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The screen opens on the first tab, the introduction.
        viewPager.setCurrentItem(0);
    }

    private void initTabLayout() {
        sidingTabLayout.setTabSpaceEqual(true);
        sidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager. The pager's onPageSelected then sets the same tab
                // again, so the two stay in agreement.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 获取教师的老师详情
     */
    private void getTeacherDetails(String teacher_id) {
        Observable request = RetrofitUtils.getInstance().getTeacherDetails(teacher_id);
        getNetWork(request, new RetrofitCallBack<TeacherDetailBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(TeacherDetailBean bean) {
                // A response without data leaves the header views as laid out.
                if (bean.data == null) return;
                updateUI(bean.data);
            }

            @Override
            public void onCodeError(TeacherDetailBean bean) {
                // Code errors are passed to the base callback's handling unchanged.
                super.onCodeError(bean);
            }

            @Override
            public void onComplete() {

            }


        });
    }

    /**
     * 设置教师页面UI
     */
    private void updateUI(TeacherDetailBean.DataBean bean) {
        // The avatar is loaded as a circular image, with R.drawable.head_default passed as its
        // default drawable.
        GlideLoading.getInstance().loadCircleImgUrl(getActivity(), bean.avatar,
                R.drawable.head_default, ivHead);
        tvName.setText(bean.teacher_name);
        tvDes.setText(bean.title);
    }


}
