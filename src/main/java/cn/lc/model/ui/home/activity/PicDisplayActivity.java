/*
 * Lists showcase pictures page by page in a RecyclerView inside a pull-to-refresh layout. Request
 * parameters come from the launching Intent's URI, and getPicFromServer sends them with the
 * current page number. Refresh resets to page 1, and load-more moves to the next page. updateUI
 * replaces the contents of mResultList on page 1 and appends to it on later pages, and the adapter
 * holds that same list. A failed load steps the page back, so the next attempt asks for the same
 * page again.
 */
package cn.lc.model.ui.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.contant.Constants;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.utils.ParamsUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.bean.PicDisplayBean;
import cn.lc.model.ui.main.adapter.PicDisplayAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

/**
 * 成果展列表
 */

public class PicDisplayActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    public static final String SUBJECT = "subject";
    private ParamsMap<String, Object> mParamsMap;
    PicDisplayAdapter mAdapter;
    public static final String GRADLE = "grade";
    public static final String SEARCH = "search";
    ArrayList<PicDisplayBean.DataBean.ListBean> mResultList = new ArrayList<>();

    int pageNumber = 1;
    int pageSize = Constants.PAGESIZE;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.lesson_list);
    }

    @Override
    public void initView() {
        titleBar.setTitle("成果展");
        titleBar.setBack(true);

        // A "title" extra overrides the default title set just above.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            String title=bundle.getString("title");
            titleBar.setTitle(title);
        }


        //从uri的查询串中解析参数
        Uri uri = getIntent().getData();
        // getData must carry a URI; its query string becomes the parameter map reused for every
        // page request.
        String params = uri.getQuery();
        mParamsMap = ParamsUtils.getParams(params);

        initRefreshLayout();
        initRecycleView();
        getPicFromServer();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh animation is told to end after 2000 ms as a fallback; onComplete
                // also ends it when the request completes.
                refreshlayout.finishRefresh(2000);
                pageNumber = 1;
                getPicFromServer();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNumber++;
                getPicFromServer();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));
        mAdapter = new PicDisplayAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mResultList);
    }

    private void getPicFromServer() {
        Observable<PicDisplayBean> request = RetrofitUtils.getInstance().getPicDisplay(mParamsMap, pageNumber);
        getNetWork(request, new RetrofitCallBack<PicDisplayBean>() {
            @Override
            public void onSuccess(PicDisplayBean bean) {
                if (bean.data != null && bean.data.list != null) {
                    updateUI(bean.data.list);
                }
            }

            @Override
            public void onPostFail(Throwable e) {
                // A failed load of page 3 returns pageNumber to 2, so the next load-more asks for
                // page 3 again; page 1 is never decremented.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onComplete() {
                // Ends both the refresh and load-more states and hides the first-load spinner.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void updateUI(List<PicDisplayBean.DataBean.ListBean> result) {

        // Clearing on page 1 keeps a pull-to-refresh from duplicating items already shown.
        if (pageNumber == 1) {
            mResultList.clear();
        }
        mResultList.addAll(result);

        // Passes the same list object the adapter already holds, then redraws every row.
        mAdapter.setItemList(mResultList);
        mAdapter.notifyDataSetChanged();


    }
}
