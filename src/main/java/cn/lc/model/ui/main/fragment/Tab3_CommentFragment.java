/*
 * Shows the user's message list, fetched by RetrofitUtils.getMsg and displayed through
 * MyMsgAdapter. The list reloads on first view, on pull-to-refresh and whenever a PushMsgEvent
 * arrives on the main thread. Tapping a message of type 2 opens AudioDetailActivity for its
 * targetId and reports the message as read. A successful read marks the row locally and posts
 * PushMsgEvent, which this fragment also receives, so the list is fetched again. pageNumber
 * decides whether incoming results replace mMsgList or extend it.
 */
package cn.lc.model.ui.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.contant.Constants;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.ui.event.PushMsgEvent;
import cn.lc.model.ui.home.activity.AudioDetailActivity;
import cn.lc.model.ui.mine.adapter.MyMsgAdapter;
import cn.lc.model.ui.mine.bean.MsgBean;
import cn.lc.model.ui.mine.bean.MsgResponse;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class Tab3_CommentFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MyMsgAdapter mAdapter;

    private List<MsgBean> mMsgList = new ArrayList<>();
    /**
     * Only the failure callbacks change pageNumber, and they decrement it only while it is above
     * 1. At 1, each successful fetch replaces the list instead of appending to it.
     */
    int pageNumber = 1;
    int pageSize = Constants.PAGESIZE;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.f_tab3_child);
    }

    @Override
    public void initView(View v) {
        initRefreshLayout();
        initRecycleView();
        getMsg();
        // Registration comes after the first fetch and is paired with the unregister in onDestroy,
        // so events stop reaching a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PushMsgEvent event) {
        getMsg();
    }

    private void initRefreshLayout() {
        // Load-more is turned off, so the user cannot trigger the load-more listener below; both
        // listeners just call getMsg.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Asks the layout to end the refresh animation after 2000 ms. onComplete also
                // calls finishRefresh when the request ends.
                refreshlayout.finishRefresh(2000);
                getMsg();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getMsg();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 2),
                R.color.bg_color));
        mAdapter = new MyMsgAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // The adapter is given mMsgList before any data arrives. updateUI later fills this same
        // list and passes it in again.
        mAdapter.setItemList(mMsgList);

        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<MsgBean>() {
            @Override
            public void onItemClick(View view, MsgBean data, int position) {
                // Only type-2 messages react to a tap. The read request uses the message id, while
                // the detail screen gets targetId.
                if (data.messageType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.targetId);
                    UIManager.turnToAct(getActivity(), AudioDetailActivity.class,bundle);
                    doReadMsg(data.id, position);
                }
            }
        });
    }

    private void updateUI(List<MsgBean> result) {
        // Page 1 means replace: the list is cleared before appending. For example, a refresh
        // returning 5 items leaves exactly 5 rows rather than adding them to the old ones.
        if (pageNumber == 1) {
            mMsgList.clear();
        }
        if (result != null) {
            mMsgList.addAll(result);
            mAdapter.setItemList(mMsgList);
            mAdapter.notifyDataSetChanged();
        }
    }


    private void getMsg() {
        String userId = softApplication.getUserInfo().id;
        Observable request = RetrofitUtils.getInstance().getMsg(userId,2);
        getNetWork(request, new RetrofitCallBack<MsgResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                // On failure pageNumber is rolled back by one, but never below 1.
                if (Tab3_CommentFragment.this.pageNumber > 1) {
                    Tab3_CommentFragment.this.pageNumber--;
                }
            }

            @Override
            public void onSuccess(MsgResponse bean) {
                // A response whose data is null leaves the list unchanged.
                if (bean.data != null) {
                    Tab3_CommentFragment.this.updateUI(bean.data.list);
                }
            }

            @Override
            public void onCodeError(MsgResponse bean) {
                // The base handling runs first, then the same page rollback as onPostFail.
                super.onCodeError(bean);
                if (Tab3_CommentFragment.this.pageNumber > 1) {
                    Tab3_CommentFragment.this.pageNumber--;
                }
            }

            @Override
            public void onComplete() {
                // Ends both the refresh and load-more indicators and hides the progress bar shown
                // on first load.
                Tab3_CommentFragment.this.refreshLayout.finishRefresh();
                Tab3_CommentFragment.this.refreshLayout.finishLoadMore();
                Tab3_CommentFragment.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * position is captured as final so the success callback can mark the same row. It indexes
     * mMsgList as the list stands when the response arrives.
     */
    private void doReadMsg(String id, final int position) {
        String userId = softApplication.getUserInfo().id;
        Observable request = RetrofitUtils.getInstance().doReadMsg(userId, id);
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(BaseResponse bean) {
                // Marks the row read locally without refetching. The PushMsgEvent posted next
                // reaches this fragment's own subscriber, which then reloads the list from the
                // server.
                mMsgList.get(position).isRead = 1;
                mAdapter.setItemList(mMsgList);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new PushMsgEvent());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
