/*
 * Shows the user's orders in a single-column list filled from one network request, and reloads it
 * on pull-down refresh. initView sets up the refresh control, then the list and adapter, then
 * calls getData. A successful response goes through updateUI, which empties and refills
 * mOrderList, the list instance the adapter was given. Tapping an order passes that order's url to
 * UIManager.turnToAct.
 */
package cn.lc.model.ui.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.mine.adapter.OrderAdapter;
import cn.lc.model.ui.mine.bean.MyOrderBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * Created in initRecycleView, which initView runs before getData, so updateUI finds it ready
     * when a response arrives.
     */
    private OrderAdapter mAdapter;
    /**
     * updateUI clears and refills this same instance rather than assigning a new list, so the
     * field and the adapter keep referring to one object.
     */
    private List<MyOrderBean.DataBean.OrderListBean> mOrderList = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.my_order);
    }

    @Override
    public void initView() {
        titleBar.setTitle("我的订单");
        titleBar.setBack(true);
        initRefreshLayout();
        initRecycleView();
        getData();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);  // 取消表尾加载更多的功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the header animation after a fixed 2000 ms delay, whenever getData's
                // response actually arrives.
                refreshlayout.finishRefresh(2000);//结束下拉刷新
                getData();
            }
        });

        // Load-more is switched off above, so this listener only runs if that setting changes; it
        // would reload the whole list, since getData takes no page argument.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //到底部回调
                getData();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The 2dp gap is converted to pixels with DensityUtil and drawn in bg_color between rows.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));

        //adapter
        mAdapter = new OrderAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mOrderList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<MyOrderBean.DataBean.OrderListBean>() {
            @Override
            public void onItemClick(View view, MyOrderBean.DataBean.OrderListBean data, int position) {
                // The target comes from the tapped order's url field and is handed to UIManager
                // unchanged.
                UIManager.turnToAct(getActivity(),data.url);
            }
        });
    }

    /**
     * 更新UI
     * @param bean
     */
    private void updateUI(MyOrderBean bean ){

        // Clearing first makes each response a full replacement: a refresh that returns 3 orders
        // after an earlier 5 leaves exactly 3 rows, not 8.
        mOrderList.clear();
        mOrderList.addAll(bean.data.orderList);

        mAdapter.setItemList(mOrderList);
        // A full notify redraws every row, which fits the list being rebuilt from scratch.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void getData(){
        // The request takes no arguments; the base class's getNetWork receives it together with
        // the callback that gets the typed MyOrderBean result.
        Observable request = RetrofitUtils.getInstance().getMyOrder();

        getNetWork( request, new RetrofitCallBack<MyOrderBean>() {
            @Override
            public void onSuccess(MyOrderBean bean) {
                // A null body is ignored, so the rows already on screen stay as they were.
                if (bean != null) {
                    updateUI(bean);
                }
            }

            // Failure and completion are left empty, so a failed request changes nothing on
            // screen.
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


}
