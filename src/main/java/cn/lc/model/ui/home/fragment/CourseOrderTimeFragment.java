/*
 * Shows the bookable times of one date in a three-column grid and lets a caller clear their
 * checked state. initView reads an ArrayList of TimesBean from the "times" argument and hands it
 * to a TimeAdapter. isOnresume follows onResume and onPause, which setUserVisibleHint also calls
 * when a pager shows or hides the page. resetCheckStatus clears checks only while that flag is
 * false.
 */
package cn.lc.model.ui.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.ui.event.TimeSelectEvent;
import cn.lc.model.ui.home.adapter.TimeAdapter;
import cn.lc.model.ui.home.bean.CourseOrderBean;

import java.util.ArrayList;

import mvp.cn.util.DensityUtil;
import mvp.cn.util.LogUtil;

/**
 * 预约课程 上课时间 fragment
 */

public class CourseOrderTimeFragment extends BaseFragment {
    private ArrayList<CourseOrderBean.DataBean.DatelineBean.TimesBean> mTimes;
    private TimeAdapter mAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * True between onResume and onPause, including the calls made from setUserVisibleHint.
     */
    private boolean isOnresume;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.course_order_time_frag);
    }

    @Override
    public void initView(View v) {
        Bundle extras = getArguments();
        if (extras != null) {
            // The cast is unchecked: the caller must put an ArrayList of TimesBean under "times".
            // Without arguments no adapter is created, and mAdapter stays null.
            mTimes = (ArrayList<CourseOrderBean.DataBean.DatelineBean.TimesBean>) extras.getSerializable("times");
            initRecyclerView();
        }

    }


    private void initRecyclerView() {
        // Three columns, with 5dp gaps drawn in white between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 5), DensityUtil.dip2px(getActivity(), 5), R.color.white));
        mAdapter = new TimeAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mTimes);
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnresume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnresume = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible before the fragment is resumed does nothing here; the real onResume
        // sets the flag later.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    /**
     * 重新选择的时候，清空数据
     */
    public void resetCheckStatus(TimeSelectEvent timeSelectEvent) {
        // Acts only for an event that carries a time, on a page that is not resumed, after
        // initRecyclerView has run. Every time in mTimes is unchecked, not just the event's time.
        if (timeSelectEvent.timeBean != null && !isOnresume && mTimes != null && mAdapter != null) {
            LogUtil.log("清空页面该时间选择状态");
            for (CourseOrderBean.DataBean.DatelineBean.TimesBean bean : mTimes) {
                bean.isChecked = false;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

}
