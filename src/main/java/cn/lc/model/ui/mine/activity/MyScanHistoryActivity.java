/*
 * Shows the user's viewing history as a two-column grid, and on a tap fetches that lesson's
 * details to choose where to go. getLessonFromServer loads the history for the current user's id
 * and replaces mCourseList with a new list. getLessonDetail sends a logged-out user to login, an
 * unpaid lesson to payment, and other lessons to the audio screen with a chosen audio id. A
 * progress dialog is shown before the first load and before each detail request, and each
 * request's onComplete dismisses it.
 */
package cn.lc.model.ui.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.audio.AudioPlayerManager;
import cn.lc.model.ui.home.activity.AudioDetailActivity;
import cn.lc.model.ui.home.activity.PayModeActivity;
import cn.lc.model.ui.home.adapter.LessonAdapter;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonDetailResponse;
import cn.lc.model.ui.main.bean.LessonResponse;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Observable;

public class MyScanHistoryActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    private LessonAdapter mAdapter;
    /**
     * Null until the first successful load. The adapter is first given this null value, and each
     * load assigns a new list here rather than filling the old one.
     */
    private List<LessonBean> mCourseList;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_scan_historoy);
    }

    @Override
    public void initView() {
        titleBar.setTitle("观看历史");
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
                // The header is closed at once, before the request returns, while the grid reloads
                // in the background.
                refreshlayout.finishRefresh();
                getLessonFromServer();
            }
        });
    }

    private void initRecycleView() {
        // canScrollVertically returns false, so the grid itself does not scroll vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // 10dp is converted to pixels by getPixelByDp, truncated to int, and used for both gap
        // sizes of the white divider.
        int dp_10 = (int) getPixelByDp(10);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), dp_10, dp_10, R.color.white));
        //adapter
        mAdapter = new LessonAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mCourseList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                // The lesson's lessonId field, not id, is the key sent to the detail request.
                getLessonDetail(data.lessonId);
            }
        });
    }

    private void getLessonDetail(String id) {
        showProgressDialog();

        // The current user's id from the application object goes into the detail request together
        // with the lesson id.
        String userId = softApplication.getUserInfo().id;

        Observable request = RetrofitUtils.getInstance().getLessonDetail(userId, id);

        getNetWork( request, new RetrofitCallBack<LessonDetailResponse>() {
            @Override
            public void onSuccess(LessonDetailResponse mBean) {
                // Login is checked only after the detail response arrives; a logged-out user is
                // sent to LoginActivity and nothing else runs.
                if (!SoftApplication.softApplication.isLogin()) {
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                    return;
                }
                if (mBean != null && mBean.data.lesson != null) {
                    // A lesson is playable when isFree or isBuy equals 1. Example: isFree 0 and
                    // isBuy 0 opens PayModeActivity with the lesson under "bean"; isFree 1 or
                    // isBuy 1 goes on to the audio screen.
                    if (mBean.data.lesson.isFree != 1 && mBean.data.lesson.isBuy != 1) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", mBean.data.lesson);
                        UIManager.turnToAct(getActivity(), PayModeActivity.class, bundle);

                    } else {
                        Bundle bundle = new Bundle();
                        // This local id, separate from the method's id parameter, holds the audio
                        // id to open.
                        String id = null;
                        // If audioList is empty or missing, the fallback below throws; any
                        // exception in this block shows a toast and stops navigation.
                        try {
                            if (mBean.data.lesson != null) {
                                // Prefers the audio id AudioPlayerManager returns for this lesson;
                                // a null result falls back to the first entry of audioList.
                                id = AudioPlayerManager.getAudioByLessonId(mBean.data.lesson.id);
                            }
                            if (id == null) {
                                id = mBean.data.audioList.get(0).id;
                            }
                            bundle.putString("id", id);
                        } catch (Exception e) {
                            showToast("视频已不存在");
                            return;
                        }
                        // The whole audioList goes along with the chosen id, so
                        // AudioDetailActivity gets both.
                        bundle.putSerializable("bean", mBean.data.audioList);
                        UIManager.turnToAct(getActivity(), AudioDetailActivity.class, bundle);
                    }
                }
            }
            @Override
            public void onPostFail(Throwable e) {
                showToast("加载失败");

            }

            @Override
            public void onComplete() {
                // Dismisses the dialog opened at the start of getLessonDetail.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 从服务器获取课程
     */
    private void getLessonFromServer() {
        String userId = softApplication.getUserInfo().id;

        Observable request = RetrofitUtils.getInstance().getScanHistoryLesson(userId);

        getNetWork( request, new RetrofitCallBack<LessonResponse>() {
            @Override
            public void onSuccess(LessonResponse bean) {
                // The reference is replaced, so mCourseList becomes whatever list field the
                // response holds, including null, and the adapter gets that same value.
                mCourseList = bean.data.list;
                mAdapter.setItemList(mCourseList);
                mAdapter.notifyDataSetChanged();
                // Null and empty both count as no history; the toast appears after the adapter has
                // already been updated.
                if (mCourseList == null || mCourseList.size() == 0){
                    showToast("暂无观看历史");
                }
            }

            @Override
            public void onPostFail(Throwable e) {
                showToast("加载失败");
            }

            @Override
            public void onComplete() {
                // Closes any open refresh header and dismisses the dialog shown by initView. On a
                // pull-to-refresh the header was already closed in onRefresh.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dismissProgressDialog();
            }
        });
    }

}
