/*
 * Lists the current user's body records page by page, with pull-to-refresh. Tapping a record opens
 * its detail, and a long press deletes it after confirmation. initView wires up the refresh layout
 * and the RecyclerView, then calls getData for the first page. getData requests the page in
 * pageNumber and hands the list to updateUI, which clears mCourseList on page 1 and appends on
 * later pages. The adapter holds that same list, so changing it and notifying the adapter
 * refreshes the screen. A failed load rolls pageNumber back, and a successful delete calls getData
 * again.
 */
package cn.lc.model.ui.body.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.contant.Constants;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.body.adapter.BodyRecordeAdapter;
import cn.lc.model.ui.body.bean.BodyRecordResponse;
import cn.lc.model.ui.body.bean.BodyRecordeBean;
import cn.lc.model.ui.mywidget.MyAlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

/**
 * @Description : 身体记录列表
 */

public class BodyRecordActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private String mCategoryId;
    private int mType;
    /**
     * Shared with the adapter through setItemList, so every change must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<BodyRecordeBean> mCourseList = new ArrayList<>();
    BodyRecordeAdapter mAdapter;
    /**
     * 1-based page index sent with each request. It is reset to 1 on refresh, raised by load-more
     * and lowered again when a load fails.
     */
    int pageNumber = 1;
    int pageSize = Constants.PAGESIZE;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.body_recorde);
    }

    @Override
    public void initView() {
        titleBar.setTitle("身体记录");
        titleBar.setBack(true);
        initRefreshLayout();
        initRecycleView();
        getData();
    }

    private void initRefreshLayout() {
        // Load-more is turned off here, so the listener below only runs if it is switched on
        // later. When it runs, it raises pageNumber before fetching.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Ends the refresh animation after 2000 ms at the latest. onComplete in getData
                // also ends it when the request finishes.
                refreshlayout.finishRefresh(2000);
                // Going back to page 1 makes updateUI clear the list, so refreshed results replace
                // the old ones instead of being appended.
                pageNumber = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                pageNumber += 1;
                getData();
            }
        });
    }

    private void initRecycleView() {
        // Stops the RecyclerView from scrolling vertically on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(getActivity(), 1, DensityUtil.dip2px(getActivity(), 1), R.color.white);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new BodyRecordeAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // The adapter is given the activity's own list, which updateUI later fills in place.
        mAdapter.setItemList(mCourseList);

        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<BodyRecordeBean>() {
            public void onItemClick(View view, BodyRecordeBean item, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.id);
                UIManager.turnToAct(getActivity(), BodyDetailActivity.class,bundle);
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<BodyRecordeBean>() {
            public void onItemClick(View view, BodyRecordeBean item, int position) {
                // Asks for confirmation first. Only the positive button closes the dialog and
                // deletes the record by its id.
                new MyAlertDialog(getActivity()).builder()
                        .setTitle("删除")
                        .setMsg("是否删除该身体数据")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                doDelete(item.id);
                            }
                        }).show();
            }
        });
    }

    private void updateUI(List<BodyRecordeBean> data) {
        // Page 1 replaces the contents and later pages append. Example: if page 1 returns 10 items
        // and page 2 returns 10 more, the list goes from 10 to 20 entries.
        if (pageNumber == 1){
            mCourseList.clear();
        }

        mCourseList.addAll(data);
        mAdapter.setItemList(mCourseList);
        mAdapter.notifyDataSetChanged();
    }

    private void getData() {
        String userId = softApplication.getUserInfo().id;
        // Paging values are sent as strings; pageSize comes from Constants.PAGESIZE.
        Observable observable = RetrofitUtils.getInstance().getBodyRecorde(userId, pageNumber+"", pageSize+"");
        getNetWork(observable, new RetrofitCallBack<BodyRecordResponse>() {
            public void onSuccess(BodyRecordResponse pageBean) {
                if (pageBean.data != null) {
                    updateUI(pageBean.data.list);
                }
            }

            public void onPostFail(Throwable throwable) {
                // Undoes the increment from load-more, so the next attempt asks for the same page
                // again. Example: a failed load of page 3 sets pageNumber back to 2, and the next
                // load-more requests 3. Page 1 is never lowered.
                if(pageNumber>1)
                    pageNumber--;
            }

            public void onCodeError(BodyRecordResponse pageBean) {
                super.onCodeError(pageBean);
                if(pageNumber>1)
                    pageNumber--;
            }


            // Runs after the request finishes. It ends both refresh indicators and hides the
            // progress bar shown on first load.
            public void onComplete() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 删除
     * @param id
     */
    private void doDelete(String id) {
        showProgressDialog();
        String userId = softApplication.getUserInfo().id;
        Observable observable = RetrofitUtils.getInstance().doBodyDelete(userId,id);
        getNetWork(observable, new RetrofitCallBack<BaseResponse>() {
            // On success the list is fetched again with the current pageNumber. The removed record
            // only disappears once updateUI applies that response.
            public void onSuccess(BaseResponse pageBean) {
                getData();
            }

            public void onPostFail(Throwable throwable) {

            }

            public void onComplete() {
                dismissProgressDialog();
            }
        });

    }
}
