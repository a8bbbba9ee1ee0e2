/*
 * Shows a two-column grid of lessons fetched page by page for one of three lesson kinds, chosen by
 * the "type" extra and optionally narrowed by a "categoryId" extra. initView wires the title bar,
 * refresh layout and grid, then reads the extras and sends the first request only when extras
 * exist. getLessonFromServer picks the endpoint from mType and sends pageNumber and pageSize; its
 * callback feeds updateUI, which replaces the list on page 1 and appends on later pages.
 * pageNumber is shared state: refresh resets it, load-more advances it, and failures roll it back.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.contant.Constants;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.adapter.LessonAdapter;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonResponse;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

public class LessonListActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    LessonAdapter mAdapter;
    /**
     * Backing list owned by the activity and handed to the adapter; updateUI changes it in place.
     */
    ArrayList<LessonBean> mCourseList = new ArrayList<>();
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;     //下拉刷新
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * 1-based page index sent with each request; updateUI treats 1 as "replace the list".
     */
    int pageNumber = 1;
    int pageSize = Constants.PAGESIZE;
    private int mType;  //1 为在线必听，2为在线直播，3为全部
    private String mCategoryId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.lesson_list);
    }

    @Override
    public void initView() {
        titleBar.setTitle("课程列表");
        titleBar.setBack(true);                 //设置标题栏返回键或 更改点击事件
        titleBar.setTitleRightImg(R.drawable.search);
        //设置右侧标题 监听
        titleBar.setOnRightclickListener(rightListener);

        initRefreshLayout();
        initRecycleView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when "type" is absent, and any value other than 1, 2 or 3 makes
            // getLessonFromServer send nothing.
            mType = bundle.getInt("type");
            mCategoryId = bundle.getString("categoryId");

            if(mType == 1){
                titleBar.setTitle("在线必听");
            }else if(mType == 2){
                titleBar.setTitle("在线直播");
            }
            getLessonFromServer();
        }
    }

    private void initRefreshLayout() {
        // Load-more starts disabled, so the load-more listener below does not fire until it is
        // enabled.
        refreshLayout.setEnableLoadMore(false);   //是否启用上拉加载功能
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Schedules the refresh animation to close after 2000 ms; onComplete can close it
                // sooner.
                refreshlayout.finishRefresh(2000);
                // Resetting to page 1 before the request makes updateUI clear the list instead of
                // appending.
                pageNumber = 1;
                getLessonFromServer();
            }
        });
        //上拉加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request; the failure paths in the callback step it back so
                // the same page is asked for again.
                pageNumber++;
                getLessonFromServer();
            }
        });
    }

    private void initRecycleView() {
        // Two columns per row, with the list's own vertical scrolling turned off.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Both gap sizes are 5 dp converted to pixels for the device density, drawn in white.
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 5), DensityUtil.dip2px(getActivity(), 5), R.color.white));
        mAdapter = new LessonAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mCourseList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.id);
                UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
            }
        });
    }


    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("type",mType);
            UIManager.turnToAct(getActivity(), SearchActivity.class, bundle);
        }
    };

    private void updateUI(List<LessonBean> result) {
        // Page 1 replaces the whole list: a refresh returning 10 lessons leaves exactly 10, while
        // a following page 2 with 10 more leaves 20.
        if (pageNumber == 1) {
            mCourseList.clear();
        }
        mCourseList.addAll(result);
        // The same list object is set again and every item is redrawn, since the list was changed
        // in place.
        mAdapter.setItemList(mCourseList);
        mAdapter.notifyDataSetChanged();
    }

    private void getLessonFromServer() {
        String userId = softApplication.getUserInfo().id;
        Observable<LessonResponse> observable = null;
        // The three kinds map to three endpoints with identical arguments; the second argument is
        // null and page values go as strings, such as "1".
        if(mType== 1){
           observable = RetrofitUtils.getInstance().getLessonFeture(userId,null,mCategoryId,""+pageNumber,""+pageSize);
        }else if(mType== 2){
            observable = RetrofitUtils.getInstance().getLessonLive(userId,null,mCategoryId,""+pageNumber,""+pageSize);
        }else if(mType== 3){
            observable = RetrofitUtils.getInstance().getLessonAll(userId,null,mCategoryId,""+pageNumber,""+pageSize);
        }

        // An unknown type leaves the observable null, so nothing is sent and onComplete does not
        // run for this call.
        if (observable != null) {
            getNetWork(observable, new RetrofitCallBack<LessonResponse>() {
                @Override
                public void onPostFail(Throwable e) {
                    // Undoes the load-more increment so a retry asks for the same page: a failed
                    // page 3 sets pageNumber back to 2, and the next load-more asks for 3 again.
                    // Page 1 is never lowered.
                    if (pageNumber > 1) {
                        pageNumber -= 1;
                    }
                }

                @Override
                public void onSuccess(LessonResponse bean) {
                    // With no data the list keeps its current contents.
                    if (bean.data != null) {
                        updateUI(bean.data.lessonList);
                    }
                }

                @Override
                public void onCodeError(LessonResponse bean) {
                    super.onCodeError(bean);
                    // A server error code rolls the page back the same way as a transport failure,
                    // after the base handling runs.
                    if (pageNumber > 1) {
                        pageNumber -= 1;
                    }
                }

                @Override
                public void onComplete() {
                    // Closes whichever of refresh or load-more is running and hides the progress
                    // bar.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
