/*
 * Lists the courses the user has ordered, loaded by getOrderedCourseFromServer when the screen
 * opens and on each pull-down refresh. The CourseOrderedBean result goes to updateUI, which
 * replaces or appends to mTeacherList depending on pageNumber. onComplete stops both refresh
 * animations and hides the progress bar. pageNumber is the state shared between updateUI and the
 * two failure callbacks.
 */
package cn.lc.model.ui.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.contant.Constants;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.main.bean.CourseOrderedBean;
import cn.lc.model.ui.mine.adapter.MyRecordAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

public class MyRecordActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    /**
     * Shown from the start; onComplete sets it to GONE once the request ends.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private MyRecordAdapter mAdapter;
    /**
     * Course rows shown in the list; the same instance is passed to the adapter and changed in
     * place by updateUI.
     */
    private List<CourseOrderedBean.DataBean> mTeacherList = new ArrayList<>();

    /**
     * Starts at 1. updateUI treats 1 as replace the list and any higher value as append; the
     * failure callbacks step it back by one but never below 1.
     */
    int pageNumber = 1;
    int pageSize = Constants.PAGESIZE;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.my_record);
    }

    @Override
    public void initView() {
        titleBar.setTitle("个人信息");
        titleBar.setBack(true);
        initRefreshLayout();
        initRecycleView();
        getOrderedCourseFromServer();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        // Only pull-down refresh can start a request; with load-more off, the load-more listener
        // below is not triggered.
        refreshLayout.setEnableLoadMore(false);  // 取消表尾加载更多的功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after a fixed 2000 ms; onComplete also calls finishRefresh
                // once the request ends.
                refreshlayout.finishRefresh(2000);//结束下拉刷新
                getOrderedCourseFromServer();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //到底部回调
                getOrderedCourseFromServer();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The 2dp gap is converted to pixels and drawn in bg_color between rows.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));

        //adapter
        mAdapter = new MyRecordAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mTeacherList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<CourseOrderedBean.DataBean>() {
            @Override
            public void onItemClick(View view, CourseOrderedBean.DataBean data, int position) {
            }
        });
    }

    /**
     * 更新UI
     * @param result
     */
    private void updateUI(List<CourseOrderedBean.DataBean> result ){
        // Example: with pageNumber 1, a response of 4 items leaves exactly 4 rows; with pageNumber
        // 2, the same 4 would be added after the rows already shown.
        if(pageNumber == 1 ){
            mTeacherList.clear();
        }

        mTeacherList.addAll(result);

        // The adapter gets the same list again and a full notify, so it redraws every row after
        // either a replace or an append.
        mAdapter.setItemList(mTeacherList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取已订阅的课程
     */
    private void getOrderedCourseFromServer() {

        Observable request = RetrofitUtils.getInstance().getOrderedCourseFromServer();

        getNetWork( request, new RetrofitCallBack<CourseOrderedBean>() {
            @Override
            public void onSuccess(CourseOrderedBean bean) {
                // Only a non-null data list reaches updateUI; an empty list still does, and at
                // page 1 it clears the rows on screen.
                if (bean.data!=null) {
                   updateUI(bean.data);
                }
            }

            @Override
            public void onCodeError(CourseOrderedBean bean) {
                // After the base class handles the error code, a page above the first is rolled
                // back so pageNumber again names the last page that loaded; at page 1 it stays
                // unchanged.
                super.onCodeError(bean);
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onPostFail(Throwable e) {
                // A transport failure gets the same rollback as an error code, without calling a
                // super method.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onComplete() {
                // Clears every loading indicator together: the refresh header, the load-more
                // footer and the progress bar.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                progressBar.setVisibility(View.GONE);
            }
        });
    }







}
