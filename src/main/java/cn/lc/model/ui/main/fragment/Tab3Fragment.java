/*
 * Hosts the message screen as two child fragments, a lesson list and a comment list, paged by a
 * ViewPager and labelled by a SlidingTabLayout. mFragments and mTitles are parallel lists, so
 * index 0 of each belongs to the same page. Swipes and tab taps are forwarded to each other, so
 * the pager and the tab strip stay on the same index.
 */
package cn.lc.model.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class Tab3Fragment extends BaseFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.sidingTabLayout)
    SlidingTabLayout sidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private Tab3_LessonFragment lessonFragment;
    private Tab3_CommentFragment commentFragment;
    /**
     * The order here must match mTitles, because MyFragmentAdapter receives both lists and pairs
     * them by index.
     */
    private ArrayList<Fragment> mFragments;
    private String[] mTitles = {"活动课程", "评论回复"};
    private MyFragmentAdapter mAdapter;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.f_tab3);
    }

    @Override
    public void initView(View v) {
        titleBar.setTitle("消息");
        initFragments();
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        lessonFragment = new Tab3_LessonFragment();
        commentFragment = new Tab3_CommentFragment();
        mFragments.add(lessonFragment);
        mFragments.add(commentFragment);
        // The tab layout is wired only after both fragments are in mFragments, since the adapter
        // is built from that list.
        initTabLayout();
    }

    private void initTabLayout() {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mAdapter = new MyFragmentAdapter(getChildFragmentManager());
        mAdapter.setFragments(mFragments);
        mAdapter.setTitles(mTitles);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator on the page reached by swiping.
                sidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(0);
        sidingTabLayout.setTabSpaceEqual(true);
        sidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager, and the page listener above then sets the same
                // tab again.
                viewPager.setCurrentItem(position);
                sidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Links the strip to the pager, which must already have its adapter so the strip can read
        // the page titles.
        sidingTabLayout.setViewPager(viewPager);
    }

    /**
     * Pushes the current fragment and title lists again, then refreshes both the pager adapter and
     * the tab strip so they stay in step.
     */
    private void updateTabLayout() {
        mAdapter.setFragments(mFragments);
        mAdapter.setTitles(mTitles);
        mAdapter.notifyDataSetChanged();
        sidingTabLayout.notifyDataSetChanged();
    }
}
