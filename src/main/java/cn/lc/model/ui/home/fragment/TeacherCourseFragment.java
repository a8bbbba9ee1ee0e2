/*
 * Lists one teacher's courses from the server and opens CourseOrderActivity for a tapped course.
 * initView reads teacher_id and starts getTeacherCourseList, then sets up pull-to-refresh and the
 * list. Each successful response replaces the contents of mTeacherList and refreshes the adapter.
 * Every request sends teacher_id with the two other parameters null, and refreshing repeats the
 * same request.
 */
package cn.lc.model.ui.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.ui.home.activity.CourseOrderActivity;
import cn.lc.model.ui.home.adapter.Teacher_CourseAdapter;
import cn.lc.model.ui.home.bean.TeacherCourseBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import mvp.cn.util.DensityUtil;

import rx.Observable;

/**
 * 老师课程   fragment
 */

public class TeacherCourseFragment extends BaseFragment {
    /**
     * Null when the arguments are missing. In that case initView starts no request, but a
     * pull-to-refresh still sends one with a null id.
     */
    private String teacher_id;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Teacher_CourseAdapter mAdapter;
    /**
     * Backing list given to the adapter; updateUI replaces its contents on each response.
     */
    ArrayList<TeacherCourseBean.DataBean.CourseListBean> mTeacherList = new ArrayList<>();

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        // Shares its layout with CourseOutlineFragment; that layout must contain the recyclerView,
        // progressBar and refreshLayout ids bound here.
        setContentView(R.layout.course_fragment);
    }

    @Override
    public void initView(View v) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            teacher_id = bundle.getString("teacher_id");
            // The request starts before initRecycleView creates mAdapter, so updateUI depends on
            // the response arriving after initView returns.
            getTeacherCourseList();
        }
        initRefreshLayout();
        initRecycleView();
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is enabled; the list has no paging.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The animation ends after 2 seconds, whether or not the reload has finished.
                refreshlayout.finishRefresh(2000);
                getTeacherCourseList();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));
        mAdapter = new Teacher_CourseAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mTeacherList.clear();
        mAdapter.setItemList(mTeacherList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<TeacherCourseBean.DataBean.CourseListBean>() {
            @Override
            public void onItemClick(View view, TeacherCourseBean.DataBean.CourseListBean data, int position) {
                Bundle bundle = new Bundle();
                // The three ids are copied from the tapped course as strings for
                // CourseOrderActivity.
                bundle.putString("teacher_id", data.teacher_id);
                bundle.putString("course_id", data.course_id);
                bundle.putString("classroom_id", data.classroom_id);
                UIManager.turnToAct(getActivity(), CourseOrderActivity.class, bundle);

            }
        });
    }

    private void updateUI(TeacherCourseBean.DataBean result) {
        mTeacherList.clear();
        // Full replacement: a refresh that returns 3 courses after 5 leaves 3. A null courseList
        // throws here.
        mTeacherList.addAll(result.courseList);
        mAdapter.setItemList(mTeacherList);
        mAdapter.notifyDataSetChanged();
    }


    /*老师课程列表*/
    private void getTeacherCourseList() {
        // Only the teacher id is sent; both other parameters stay null.
        Observable request = RetrofitUtils.getInstance().getTeacherCourseList(teacher_id, null, null);
        getNetWork(request, new RetrofitCallBack<TeacherCourseBean>() {
            @Override
            public void onSuccess(TeacherCourseBean bean) {
                // A response without data leaves the current list unchanged.
                if (bean.data != null) {
                    updateUI(bean.data);
                }
            }

            // Failures are ignored, so the list keeps its previous contents.
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
