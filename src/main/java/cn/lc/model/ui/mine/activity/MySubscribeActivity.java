/*
 * Shows the lessons the user subscribes to in a non-scrolling two-column grid, loaded when the
 * screen opens and again on each pull-down refresh. getLessonFromServer requests the list for the
 * current user's id and sets mCourseList to the response's lessonList field. Tapping a lesson
 * opens LessonDetailActivity with that lesson's id. The progress dialog shown in initView is
 * dismissed by the request's onComplete.
 */
package cn.lc.model.ui.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.home.adapter.LessonAdapter;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonResponse;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Observable;

public class MySubscribeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    private LessonAdapter mAdapter;
    /**
     * Null until the first successful load; each load assigns a new list instead of refilling this
     * one.
     */
    private List<LessonBean> mCourseList;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_subccribe);
    }

    @Override
    public void initView() {
        titleBar.setTitle("我的订阅");
        titleBar.setBack(true);
        initRefreshLayout();
        initRecycleView();
        showProgressDialog();
        getLessonFromServer();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);  // 取消表尾加载更多的功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header is closed at once, before the reload's response comes back.
                refreshlayout.finishRefresh();
                getLessonFromServer();
            }
        });
    }

    private void initRecycleView() {
        // canScrollVertically returns false, so the grid does not scroll vertically itself.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // 10dp is converted to pixels and truncated to int, then used for both gap sizes of the
        // white divider.
        int dp_10 = (int) getPixelByDp(10);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), dp_10, dp_10, R.color.white));

        //adapter

        mAdapter = new LessonAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mCourseList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                Bundle bundle = new Bundle();
                // The lesson's id field is passed under the key "id"; LessonDetailActivity reads
                // it from the bundle.
                bundle.putString("id", data.id);
                UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 从服务器获取课程
     */
    private void getLessonFromServer() {
        String userId = softApplication.getUserInfo().id;

        Observable request = RetrofitUtils.getInstance().getSubscribeLesson(userId);

        getNetWork( request, new RetrofitCallBack<LessonResponse>() {
            @Override
            public void onSuccess(LessonResponse bean) {
                // The list comes from lessonList, while the history screen reads list from the
                // same LessonResponse type, so each screen depends on its own field.
                mCourseList = bean.data.lessonList;
                mAdapter.setItemList(mCourseList);
                mAdapter.notifyDataSetChanged();
                // Null and empty both produce the no-subscriptions toast, after the adapter
                // already holds that value.
                if (mCourseList == null || mCourseList.size() == 0){
                    showToast("暂无订阅课程");
                }
            }

            @Override
            public void onPostFail(Throwable e) {
                showToast("加载失败");
            }

            @Override
            public void onComplete() {
                // Closes any open refresh header and dismisses the dialog shown by initView.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dismissProgressDialog();
            }
        });
    }

}
