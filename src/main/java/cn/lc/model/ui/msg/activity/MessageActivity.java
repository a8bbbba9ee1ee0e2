/*
 * Message list screen. On start it sets up pull-to-refresh and the RecyclerView over a shared
 * mMsgList, then fetches the logged-in user's messages through getMsg. A successful reply hands
 * its list to updateUI, and pageNumber decides whether that replaces the list or appends to it.
 * The error callbacks step pageNumber back, and onComplete ends both refresh animations and hides
 * the progress bar. Tapping an entry of messageType 1 opens LessonDetailActivity for that entry's
 * targetId.
 */
package cn.lc.model.ui.msg.activity;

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
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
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

import rx.Observable;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter. updateUI changes it in place and then sets it on the
     * adapter again.
     */
    private List<MsgBean> mMsgList = new ArrayList<>();
    private MyMsgAdapter mAdapter;
    /**
     * Page counter that starts at 1. updateUI treats page 1 as a full reload, and the error
     * callbacks lower it by one only while it is above 1, so 3 becomes 2 and 1 stays 1.
     */
    int pageNumber = 1;
    int pageSize = Constants.PAGESIZE;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.msg_list);
    }

    @Override
    public void initView() {
        titleBar.setTitle("消息通知");
        titleBar.setBack(true);

        // The refresh layout and the list are built before getMsg runs, so the first reply finds
        // mAdapter already created; updateUI calls it directly.
        initRefreshLayout();
        initRecycleView();
        getMsg();
    }


    private void initRefreshLayout() {
        // Load more is switched off here, so the load-more listener below fires only if it is
        // enabled again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh(2000) ends the pull animation after 2000 ms whatever the request
                // does. onComplete also calls finishRefresh when the reply ends.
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
        // Vertical dividers 2 dp thick in bg_color, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));
        mAdapter = new MyMsgAdapter(getActivity());

        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mMsgList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<MsgBean>() {
            @Override
            public void onItemClick(View view, MsgBean data, int position) {
                // Only type 1 entries react to a tap. They open the lesson whose id is in
                // targetId, passed under the key "id", and all other types do nothing.
                if (data.messageType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.targetId);
                    UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
                }

            }
        });


    }

    private void updateUI(List<MsgBean> result) {
        // Page 1 means a fresh load, so the old entries are dropped first. Any other page appends
        // to what is already shown.
        if (pageNumber == 1) {
            mMsgList.clear();
        }

        // A null result skips both the adapter update and the change notification.
        if (result != null) {
            mMsgList.addAll(result);
            mAdapter.setItemList(mMsgList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getMsg() {

        // The user id comes from the UserInfo stored on the application object.
        String userId = softApplication.getUserInfo().id;
        Observable<MsgResponse> observable = RetrofitUtils.getInstance().getMsg(userId, 0);
        this.<MsgResponse>getNetWork(observable, new RetrofitCallBack<MsgResponse>() {
            @Override
            public void onSuccess(MsgResponse bean) {
                // A reply without data leaves the list as it is.
                if (bean.data != null) {
                    updateUI(bean.data.list);
                }
            }

            @Override
            public void onCodeError(MsgResponse bean) {
                super.onCodeError(bean);

                // Step back a page after a failed request so the next attempt asks for the same
                // page again. Page 1 is never lowered.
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
                // Both finish calls run because this callback cannot tell whether a refresh or a
                // load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                progressBar.setVisibility(View.GONE);
            }
        });


    }

}
