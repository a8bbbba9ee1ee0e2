/*
 * Lists the second-level categories under a parent category id and opens a course list for the one
 * the user taps. initView first sets up the list and the pull-to-refresh layout. Only when
 * arguments are present does it then read the parent id, show the progress bar and request the
 * categories. Each response with data replaces the adapter's items, and the progress bar is hidden
 * in the completion callback. Pulling to refresh repeats the same request.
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
import cn.lc.model.ui.home.activity.LessonListVerticalActivity;
import cn.lc.model.ui.home.adapter.CatLevel2VerticalAdapter;
import cn.lc.model.ui.main.bean.CatBean;
import cn.lc.model.ui.main.bean.CatResponse;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

public class CategoryFragment extends BaseFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    CatLevel2VerticalAdapter mAdapter;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private int pageNumber = 1;
    private int pageSize = 20;
    private List<CatBean> mCatList = new ArrayList<>();

    /**
     * The parent category id comes from the "id" argument; without arguments it stays null and no
     * request is made during setup.
     */
    private String mSuperId;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.category_frag);
    }

    @Override
    public void initView(View view) {
        initRecycleView();
        initRefreshLayout();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSuperId = bundle.getString("id");
            showPro();
            getCategory();
        }
    }


    private void initRefreshLayout() {
        // Load more is disabled, so only pull to refresh fetches again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh animation after 2000 ms, whenever the response arrives.
                refreshlayout.finishRefresh(2000);
                pageNumber = 1;
                getCategory();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNumber++;
                getCategory();
            }
        });
    }

    private void initRecycleView() {
        // The list never scrolls vertically by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds a white divider sized 10 dp, converted to pixels for the device.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 10), R.color.white));
        mAdapter = new CatLevel2VerticalAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mCatList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<CatBean>() {
            @Override
            public void onItemClick(View view, CatBean data, int position) {
                Bundle bundle = new Bundle();
                // Passes type 3 and the tapped category's id as categoryId to the lesson list
                // screen.
                bundle.putInt("type", 3);
                bundle.putString("categoryId", data.id);
                UIManager.turnToAct(getActivity(), LessonListVerticalActivity.class, bundle);
            }
        });
    }


    private void getCategory() {
        // Requests the child categories of mSuperId.
        Observable request = RetrofitUtils.getInstance().getCategoryLevel2(mSuperId);
        getNetWork(request, new RetrofitCallBack<CatResponse>() {
            @Override
            public void onPostFail(Throwable e) {
            }

            @Override
            public void onSuccess(CatResponse bean) {
                // A response without data leaves the current list unchanged.
                if (bean.data != null)
                    updateUI(bean.data);
            }

            @Override
            public void onCodeError(CatResponse bean) {
                super.onCodeError(bean);
            }

            @Override
            public void onComplete() {
                dismissPro();
            }

        });
    }

    /**
     * 更新界面
     */
    private void updateUI(CatBean data) {
        // Swaps in the new list and redraws every row; any exception is printed here instead of
        // reaching the network callback.
        try {
            mAdapter.setItemList(data.list);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called before the request; dismissPro undoes it from onComplete.
     */
    public void showPro() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissPro() {
        progressBar.setVisibility(View.GONE);
    }
}
