/*
 * Lists courses in a vertical list; tapping an item opens CourseOrderActivity with that course's
 * teacher_id, course_id and classroom_id. initView stores type, subject, search and grade from the
 * arguments, builds the list over an empty mTeacherList, then calls getCourseFromServer. updateUI
 * appends results to that same list and refreshes the adapter.
 */
package cn.lc.model.ui.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.ui.home.activity.CourseOrderActivity;
import cn.lc.model.ui.main.adapter.CourseAdapter;
import cn.lc.model.ui.main.bean.CourseBean;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

/**
 * 名师 fragment
 */

public class HomeQualityFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    CourseAdapter mAdapter;
    /**
     * Backing list given to the adapter. It is cleared on setup and only appended to afterwards.
     */
    ArrayList<CourseBean.DataBean> mTeacherList = new ArrayList<>();
    /**
     * Filter values from the arguments; a missing key, or no arguments at all, leaves the field
     * null.
     */
    private String type;
    private String subject;
    private String search;
    private String grade;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.home_quality_frag);
    }

    @Override
    public void initView(View v) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            subject = bundle.getString("subject");
            search = bundle.getString("search");
            grade = bundle.getString("grade");
        }
        // The list must exist before loading starts, because updateUI writes through mAdapter.
        initRecycleView();
        getCourseFromServer();
    }


    private void initRecycleView() {
        // With nested scrolling off, the list defers to an enclosing scrolling parent instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));
        mAdapter = new CourseAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mTeacherList.clear();
        mAdapter.setItemList(mTeacherList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<CourseBean.DataBean>() {
            @Override
            public void onItemClick(View view, CourseBean.DataBean data, int position) {
                Bundle bundle = new Bundle();
                // The three ids are copied as strings; a null id is passed on unchanged.
                bundle.putString("teacher_id",data.teacher_id);
                bundle.putString("course_id",data.course_id);
                bundle.putString("classroom_id",data.classroom_id);
                UIManager.turnToAct(getActivity(), CourseOrderActivity.class, bundle);

            }
        });
    }

    private void updateUI( List<CourseBean.DataBean> result) {
        // Appends rather than replaces, so passing the same result twice shows each course twice.
        mTeacherList.addAll(result);
        mAdapter.setItemList(mTeacherList);
        mAdapter.notifyDataSetChanged();
    }


    private void getCourseFromServer() {
    }

}
