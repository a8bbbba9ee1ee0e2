/*
 * Shows the user's account screen, with a total at the top and a vertical list of course entries,
 * both filled from one server request. initView sets up the pull-to-refresh header and the list,
 * then calls getData. getData runs again on each pull, and its success path hands the response to
 * updateUI. updateUI rewrites the counter and refills the shared list in place. Tapping an entry
 * opens the URL carried by that entry.
 */
package cn.lc.model.ui.mine.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.mine.adapter.AccountAdapter;
import cn.lc.model.ui.mine.bean.MyAccountBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

public class MyAccountActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    private AccountAdapter mAdapter;
    /**
     * Backing list handed to the adapter once and then refilled in place, so the adapter and this
     * field keep pointing at the same instance.
     */
    private List<MyAccountBean.DataBean.CourseListBean> mAccountList = new ArrayList<>();
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.my_account);
    }

    @Override
    public void initView() {
        titleBar.setTitle("我的账户");
        titleBar.setBack(true);
        initRefreshLayout();
        initRecycleView();
        getData();
    }

    private void initRefreshLayout() {
        // Load-more is switched off, so the load-more listener below stays idle while this flag is
        // false.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Asks the header to close after a 2000 ms delay instead of waiting for the
                // request; the list changes whenever getData's callback arrives.
                refreshlayout.finishRefresh(2000);
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a 2 dp gap between rows in the bg_color colour, converted to pixels for the screen
        // density.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), DividerItemDecoration.VERTICAL, DensityUtil.dip2px(getActivity(), 2.0F), R.color.bg_color));
        recyclerView.setAdapter(mAdapter = new AccountAdapter(getActivity()));
        mAdapter.setItemList(mAccountList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<MyAccountBean.DataBean.CourseListBean>() {
            @Override
            public void onItemClick(View view, MyAccountBean.DataBean.CourseListBean data, int position) {
                UIManager.turnToAct(getActivity(), data.url);
            }
        });
    }

    private void updateUI(MyAccountBean bean) {
        // Concatenating with an empty string turns the numeric total into text, so a total of 5 is
        // shown as "5".
        tvCourse.setText("" + bean.data.total);
        // Clearing and refilling, rather than reassigning, keeps the adapter's reference valid;
        // addAll expects course_list to be non-null.
        mAccountList.clear();
        mAccountList.addAll(bean.data.course_list);
        mAdapter.setItemList(mAccountList);
        mAdapter.notifyDataSetChanged();
    }

    private void getData() {
        Observable<MyAccountBean> observable = RetrofitUtils.getInstance().getMyAccount();
        getNetWork(observable, new RetrofitCallBack<MyAccountBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(MyAccountBean bean) {
                // A null body is skipped, leaving the screen unchanged.
                if (bean != null)
                    updateUI(bean);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
