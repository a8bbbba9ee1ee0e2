/*
 * Shows one lesson's detail as three swipeable tabs, introduction, outline and comments, each a
 * fragment given the lesson id from the "id" extra. initView reads the id first, then builds the
 * fragments, the pager adapter and the tab strip in that order, because the adapter needs the
 * fragment list and the tab strip needs the pager. Page swipes and tab taps are kept in step in
 * both directions. The order button asks the user to log in when no one is logged in.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.fragment.CommentFragment;
import cn.lc.model.ui.home.fragment.CourseIntroductFragment;
import cn.lc.model.ui.home.fragment.CourseOutlineFragment;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

//在线直播 详情页
public class LessonLiveDetailActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.sidingTabLayout)
    SlidingTabLayout sidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ArrayList<Fragment> mFragments;
    private MyFragmentAdapter mAdapter;
    /**
     * Tab titles by position, in the same order as the fragments added in initFragments.
     */
    private String[] mTitles = {"介绍", "课程大纲", "评价"};
    private String mLessonId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.lesson_detail);
    }

    @Override
    public void initView() {
        titleBar.setTitle("课程详情");
        titleBar.setBack(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras mLessonId stays null and the fragments receive a null id.
            mLessonId = bundle.getString("id");
        }

        initFragments();
        initViewPager();
        initTabLayout();
        // Links the tabs to the pager after it has its adapter, so the tab strip can take its
        // titles from it.
        sidingTabLayout.setViewPager(viewPager);

    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        Fragment introduceFragment = new CourseIntroductFragment();
        Fragment outlineFragment = new CourseOutlineFragment();
        Fragment commentFragment = new CommentFragment();

        // One Bundle instance is shared as the arguments of all three fragments, all carrying the
        // same id.
        Bundle bundle = new Bundle();
        bundle.putString("id", mLessonId);
        introduceFragment.setArguments(bundle);
        outlineFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);

        mFragments.add(introduceFragment);
        mFragments.add(outlineFragment);
        mFragments.add(commentFragment);
    }

    private void initViewPager() {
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
                // Swiping a page selects the matching tab.
                sidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the introduction tab.
        viewPager.setCurrentItem(0);
    }

    private void initTabLayout() {
        sidingTabLayout.setTabSpaceEqual(true);
        sidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager to the same position.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @OnClick({R.id.tv_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order://预约学习
                // When not logged in, shows a toast and opens the login screen.
                if (!SoftApplication.softApplication.isLogin()) {
                    showToast("请先登录");
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                }
                break;
        }
    }
}
