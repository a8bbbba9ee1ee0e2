/*
 * Lists course-reminder messages for the current user and marks a message read when it is opened.
 * initView sets up the refresh layout and the list, then loads at once. getMsg requests message
 * type 1 and passes the returned list to updateUI, which replaces or extends mMsgList depending on
 * pageNumber. Tapping a type-1 message opens its lesson by targetId and asks the server to mark
 * the message read. On success the row is flagged read in place and a PushMsgEvent is posted.
 * mMsgList is the list handed to the adapter, so each change to it is followed by a notify.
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

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * @Description: 消息模块
 */
public class Tab3_LessonFragment extends BaseFragment{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private MyMsgAdapter mAdapter;
    /**
     * Given to the adapter through setItemList and then edited in place, so the adapter and this
     * field always hold the same items.
     */
    private List<MsgBean> mMsgList = new ArrayList<>();

    /**
     * updateUI replaces the list when this is 1 and appends above 1. The error callbacks step it
     * back by one but never below 1.
     */
    int pageNumber=1;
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


    }

    private void initRefreshLayout() {
        // Load-more is turned off. The listener set below would run the same request as a refresh.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Schedules the refresh header to close after 2000 ms, independent of the request;
                // onComplete also calls finishRefresh when the request ends.
                refreshlayout.finishRefresh(2000);
                getMsg();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // getMsg sends no page number, so this fetches the same data as a refresh.
                getMsg();
            }
        });
    }

    /**
     * 初始化 recycleview
     */
    private void initRecycleView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider is 2 dp converted to pixels for the current screen and drawn in bg_color.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(),
                LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(),2), R.color.bg_color));
        mAdapter = new MyMsgAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // The list is attached while still empty, so later addAll calls only need a notify to
        // appear.
        mAdapter.setItemList(mMsgList);

        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<MsgBean>() {

            @Override
            public void onItemClick(View view, final MsgBean data, int position) {

                // Only course messages react to a tap. Other message types do nothing when tapped.
                if (data.messageType == 1){ //跳转到课程
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.targetId);
                    UIManager.turnToAct(getActivity(), LessonDetailActivity.class,bundle);

                    // The position is passed on so the success callback can flag the same row
                    // without reloading.
                    doReadMsg(data.id,position);
                }
            }

        });
    }

    /**
     * 更新UI
     */
    private void updateUI(List<MsgBean> result) {


        // On page 1 the old items are dropped first. A null result then leaves the list empty,
        // and the adapter is told either way.
        if(pageNumber==1) mMsgList.clear();
        if (result != null) {
            mMsgList.addAll(result);
        }
        mAdapter.setItemList(mMsgList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 获取课程提醒消息
     */
    private void getMsg() {
        // Reads the id of the cached user, so a user must be cached before the tab loads.
        String userId = softApplication.getUserInfo().id;
        // No page or page size is sent, so each call gets whatever the server returns for this
        // type in one response.
        Observable<MsgResponse> observable =  RetrofitUtils.getInstance().getMsg(userId,1);//消息类型 1：课程
        getNetWork(observable, new RetrofitCallBack<MsgResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                // A failed request on page 1 leaves pageNumber at 1 and leaves the current list
                // unchanged.
                if(pageNumber > 1) pageNumber--;
            }

            @Override
            public void onSuccess(MsgResponse bean) {
                // A response with null data leaves the list untouched. A null list inside data, on
                // page 1, empties it instead, because updateUI clears before checking for null.
                if(bean.data != null){
                    updateUI(bean.data.list);
                }
            }


            @Override
            public void onCodeError(MsgResponse bean) {
                // The base handling of error codes still runs before the page is stepped back.
                super.onCodeError(bean);
                if(pageNumber > 1) pageNumber--;
            }

            @Override
            public void onComplete() {
                // Ends both the refresh and load-more animations and hides the progress bar.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 标记消息已读
     */
    private void doReadMsg(String id, final int position) {
        String userId = softApplication.getUserInfo().id;
        Observable<BaseResponse> observable =  RetrofitUtils.getInstance().doReadMsg(userId,id);
        getNetWork(observable, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(BaseResponse bean) {

                // Only the tapped row is marked read locally, and the list is redrawn without a
                // new request.
                mMsgList.get(position).isRead=1;
                mAdapter.setItemList(mMsgList);
                mAdapter.notifyDataSetChanged();

                // Other PushMsgEvent subscribers learn that a message's read state changed.
                EventBus.getDefault().post(new PushMsgEvent());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
