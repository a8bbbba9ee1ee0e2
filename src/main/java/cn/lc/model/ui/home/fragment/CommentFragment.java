/*
 * Shows the comments of a teacher or a course, with their count. initView reads teacher_id,
 * get_type and course_id from the arguments and starts the request only when arguments exist. It
 * then sets up refresh and the list, and pulling to refresh repeats the request under the same
 * condition. A successful response with data refills the shared list mTeacherList, which the
 * adapter is given, and updates the count header.
 */
package cn.lc.model.ui.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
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

public class CommentFragment extends BaseFragment {


    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private String teacher_id;
    /**
     * get_type is passed as-is to the comment request along with the two ids; any of them is null
     * if missing from the arguments.
     */
    private String get_type;
    private String course_id;
    Teacher_CommentAdapter mAdapter;
    ArrayList<TeacherCommentBean.DataBean.ListBean> mTeacherList = new ArrayList<>();

    /**
     * Argument key constants whose values match the keys read in initView.
     */
    public final static String COMMENT_TEACHER = "teacher_id";
    public final static String COMMENT_COURSE = "course_id";

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.comment_fragment);
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            teacher_id = bundle.getString("teacher_id");
            get_type = bundle.getString("get_type");
            course_id = bundle.getString("course_id");
            // updateUI uses mAdapter, which initRecycleView assigns later in this same method.
            getTeacherCourseList();
        }
        initRefreshLayout();
        initRecycleView();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh animation after 2000 ms, whatever the response.
                refreshlayout.finishRefresh(2000);
                if (getArguments() != null) {
                    getTeacherCourseList();
                }
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new Teacher_CommentAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // The adapter is handed mTeacherList itself, which updateUI later clears, refills and
        // passes again.
        mTeacherList.clear();
        mAdapter.setItemList(mTeacherList);
    }

    private void updateUI(TeacherCommentBean.DataBean result) {
        // Shows the count in brackets; for example, a total of "12" gives "(12评论)".
        tvNum.setText("(" + result.total + "评论)");
        mTeacherList.clear();
        // Expects result.list to be non-null.
        mTeacherList.addAll(result.list);
        mAdapter.setItemList(mTeacherList);
        mAdapter.notifyDataSetChanged();
    }


    private void getTeacherCourseList() {
        Observable request = RetrofitUtils.getInstance().getTeacherCommentList(get_type, teacher_id, course_id);
        getNetWork(request, new RetrofitCallBack<TeacherCommentBean>() {
            @Override
            public void onPostFail(Throwable e) {
            }

            @Override
            public void onSuccess(TeacherCommentBean bean) {
                // A response without data keeps the previous comments and count.
                if (bean.data != null)
                    updateUI(bean.data);
            }

            @Override
            public void onComplete() {
            }

        });
    }


}
