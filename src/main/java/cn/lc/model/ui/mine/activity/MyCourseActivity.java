/*
 * Lists the courses the logged-in user has bought in a two-column grid that does not scroll by
 * itself, filled from one server request. initView sets up the refresh header and the grid, shows
 * a progress dialog and fetches the list, and each pull-to-refresh fetches again. A successful
 * response replaces the list held by the adapter. Tapping a course opens its detail screen with
 * the course id.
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

public class MyCourseActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private LessonAdapter mAdapter;
    /**
     * Null until the first successful response, and replaced as a whole on each load instead of
     * being refilled.
     */
    private List<LessonBean> mCourseList;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_course);
    }

    @Override
    public void initView() {
        titleBar.setTitle("购买课程");
        titleBar.setBack(true);

        initRefreshLayout();
        initRecycleView();
        showProgressDialog();
        getLessonFromServer();
    }

    private void initRefreshLayout() {
        // Only pull-to-refresh is offered on this screen.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The header closes at once; onComplete closes it again once the request ends.
                refreshlayout.finishRefresh();
                getLessonFromServer();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
        // 10 dp converted to pixels is used for both gap sizes, drawn in white.
        int dp_10 = (int) getPixelByDp(10);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(),dp_10,dp_10, R.color.white));
        mAdapter = new LessonAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // Handed null at this point, since no data has loaded yet.
        mAdapter.setItemList(mCourseList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                Bundle bundle = new Bundle();
                // The detail screen receives the lesson id under the key "id".
                bundle.putString("id", data.id);
                UIManager.turnToAct(MyCourseActivity.this.getActivity(), LessonDetailActivity.class, bundle);
            }
        });
    }

    private void getLessonFromServer() {
        String userId = softApplication.getUserInfo().id;
        Observable<LessonResponse> observable = RetrofitUtils
                .getInstance().getBoughtLesson(userId);
        getNetWork(observable, new RetrofitCallBack<LessonResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                showToast("加载失败");
            }

            @Override
            public void onSuccess(LessonResponse bean) {
                // Expects bean.data to be present; lessonList itself may be null or empty, which
                // only triggers the toast below.
                mCourseList = bean.data.lessonList;
                mAdapter.setItemList(mCourseList);
                mAdapter.notifyDataSetChanged();
                if (mCourseList == null || mCourseList.size() == 0)
                    showToast("暂无课程");
            }

            @Override
            public void onComplete() {
                // Closes both refresh indicators and the dialog opened in initView.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dismissProgressDialog();
            }
        });
    }
}
