/*
 * Shows a paged course list in a RecyclerView with pull-to-refresh and opens the booking screen
 * for a tapped course. getCourseFromServer requests page pageNumber. On success, updateUI clears
 * the rows when on page 1 and then appends the returned items. When a request fails, the page
 * counter is stepped back so the same page can be requested again. The title comes from an
 * optional "title" extra.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.contant.Constants;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.main.adapter.CourseArtAdapter;
import cn.lc.model.ui.main.bean.CourseArtBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

public class CourseList_ArtActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    CourseArtAdapter mAdapter;
    /**
     * The one list handed to the adapter; updateUI changes it in place.
     */
    ArrayList<CourseArtBean.DataBean.ListBean> mCourseList = new ArrayList<CourseArtBean.DataBean.ListBean>();

    /**
     * Pages are counted from 1, and page 1 replaces the shown rows instead of appending.
     */
    int pageNumber = 1;
    int pageSize = Constants.PAGESIZE;

    private ParamsMap<String, Object> mParamsMap;
    public static final String GRADLE = "grade";
    public static final String SUBJECT = "subject";
    public static final String SEARCH = "search";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.lesson_list);
    }

    @Override
    public void initView() {
        titleBar.setTitle("课程列表");
        titleBar.setBack(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String classText = bundle.getString("title");
            // The default title is replaced when the extras carry a "title".
            titleBar.setTitle(classText);
        }

        initRefreshLayout();
        initRecycleView();

        getCourseFromServer();
    }

    private void initRefreshLayout() {
        // Load-more is switched off here, so only the first load and pull-to-refresh start
        // requests; the load-more listener below stays attached.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the refresh header after 2000 ms; onComplete also finishes it when the
                // request ends.
                refreshlayout.finishRefresh(2000);
                // Going back to page 1 makes updateUI drop the old rows.
                pageNumber = 1;
                getCourseFromServer();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The counter goes up before the request, and the failure callbacks undo it.
                pageNumber++;
                getCourseFromServer();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));

        mAdapter = new CourseArtAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // The adapter gets the same list object that updateUI later fills.
        mAdapter.setItemList(mCourseList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<CourseArtBean.DataBean.ListBean>() {
            @Override
            public void onItemClick(View view, CourseArtBean.DataBean.ListBean data, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("teacher_id", data.teacher_id);
                bundle.putString("course_id", data.course_id);
                bundle.putString("classroom_id", data.classroom_id);
                // The booking screen receives the teacher, course and classroom ids as strings.
                UIManager.turnToAct(getActivity(), CourseOrderActivity.class, bundle);
            }
        });
    }

    private void updateUI(List<CourseArtBean.DataBean.ListBean> data) {
        // Page 1 returning 10 items shows 10 rows, and page 2 with 10 more shows 20. Page 1 with
        // null data empties the list.
        if (pageNumber == 1) {
            mCourseList.clear();
        }
        if (data != null) {
            mCourseList.addAll(data);
        }
        mAdapter.setItemList(mCourseList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取课程列表
     */
    private void getCourseFromServer() {
        // Only the page number is sent; pageSize is not passed to this request.
        Observable request = RetrofitUtils.getInstance().getCourseArtList(pageNumber);

        getNetWork(request, new RetrofitCallBack<CourseArtBean>() {
            @Override
            public void onSuccess(CourseArtBean obj) {
                // When data is null updateUI is skipped, so the rows and pageNumber stay as they
                // were.
                if (obj.data != null) {
                    updateUI(obj.data.list);
                }
            }

            @Override
            public void onCodeError(CourseArtBean obj) {
                super.onCodeError(obj);
                // Rolls back a failed page, so page 3 failing leaves pageNumber at 2 and the next
                // load-more asks for page 3 again; it never drops below 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onPostFail(Throwable e) {
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onComplete() {
                // Closes both indicators and hides the first-load progress bar.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
