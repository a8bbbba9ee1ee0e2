/*
 * Runs in one of two modes, chosen from the arguments. If "bean" holds a ContentBean, it hides the
 * comment list and shows that one picture full size with its 1-based number; a video item opens
 * VideoPlayActivity on tap. Otherwise it reads get_type, teacher_id and course_id and requests the
 * comment list through RetrofitUtils and getNetWork. It then shows the total and the items, and
 * pull-to-refresh repeats the request.
 */
package cn.lc.model.ui.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.ui.home.activity.VideoPlayActivity;
import cn.lc.model.ui.home.bean.PicDisplayDetailBean;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.home.adapter.Teacher_CommentAdapter;
import cn.lc.model.ui.home.bean.TeacherCommentBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import rx.Observable;

/**
 * 评论   fragment
 */

public class PicDisplayDetailFragment extends BaseFragment {
    /**
     * Argument keys for the two ids; the type key "get_type" is written as a literal in initView.
     */
    public final static String COMMENT_TEACHER = "teacher_id";
    public final static String COMMENT_COURSE = "course_id";
    private String get_type;
    private String course_id;
    private String teacher_id;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Teacher_CommentAdapter mAdapter;
    ArrayList<TeacherCommentBean.DataBean.ListBean> mTeacherList = new ArrayList<>();

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.comment_fragment);
    }

    @Override
    public void initView(View v) {
        Bundle bundle = getArguments();
        // instanceof is false for a missing key, so a null bean falls through to the comment mode.
        if (bundle != null && bundle.getSerializable("bean") instanceof PicDisplayDetailBean.DataBean.ContentBean) {
            showContent((ViewGroup) v, (PicDisplayDetailBean.DataBean.ContentBean) bundle.getSerializable("bean"));
            // Returning here skips the refresh and list setup, so in this mode refreshLayout has
            // no listener and mAdapter stays null.
            return;
        }
        if (bundle != null) {
            // get_type,teacher_id,course_id
            teacher_id = bundle.getString(COMMENT_TEACHER);
            get_type = bundle.getString("get_type");
            course_id = bundle.getString(COMMENT_COURSE);
            // updateUI uses mAdapter, so the response must be delivered after initRecycleView
            // below has run.
            getTeacherCourseList();
        }
        initRefreshLayout();
        initRecycleView();
    }

    /**
     * 成果展的一项：图片，视频点击后播放
     */
    private void showContent(ViewGroup root, final PicDisplayDetailBean.DataBean.ContentBean content) {
        refreshLayout.setVisibility(View.GONE);
        // index is 0-based and shown 1-based: index 0 reads "1".
        tvNum.setText((content.index + 1) + "");
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image fills the fragment's root view; the cast in initView requires that root to be
        // a ViewGroup.
        root.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GlideLoading.getInstance().loadIconImgUrl(getActivity(), content.urlX, image);
        // Only the type "video" gets a click handler; every other type is display-only.
        if ("video".equals(content.type)) {
            tvNum.setText((content.index + 1) + "  点击播放视频");
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", content.urlX);
                    UIManager.turnToAct(getActivity(), VideoPlayActivity.class, bundle);
                }
            });
        }
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh(2000) ends the refresh animation after 2 seconds, whenever the
                // request itself completes.
                refreshlayout.finishRefresh(2000);
                getTeacherCourseList();
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new Teacher_CommentAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mTeacherList.clear();
        mAdapter.setItemList(mTeacherList);
    }

    private void updateUI(TeacherCommentBean.DataBean result) {
        // For example, total 12 shows "(12评论)".
        tvNum.setText("(" +result.total+"评论"+")");
        mTeacherList.clear();
        // Replaces the list contents; a null list throws here.
        mTeacherList.addAll(result.list);
        mAdapter.setItemList(mTeacherList);

        mAdapter.notifyDataSetChanged();
    }


    /*评论列表*/
    private void getTeacherCourseList() {
        Observable request = RetrofitUtils.getInstance().getTeacherCommentList(get_type, teacher_id, course_id);
        getNetWork(request, new RetrofitCallBack<TeacherCommentBean>() {
            @Override
            public void onSuccess(TeacherCommentBean bean) {
                // A response without data keeps the previous list, and failures change nothing on
                // screen.
                if (bean.data != null) {
                    updateUI(bean.data);
                }
            }

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
