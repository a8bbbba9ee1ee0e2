/*
 * Lists a lesson's audio items, taken from the LessonDetailResponse in the "bean" argument. Taps
 * are gated by login and purchase state. The adapter is built first, then filled from the bundle
 * through updateUI. The root view is reported to a hosting LessonDetailActivity as index 1.
 * Signed-out users go to LoginActivity. Unpaid lessons go to PayModeActivity. Otherwise the tapped
 * audio id and the full audio list open AudioDetailActivity.
 */
package cn.lc.model.ui.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.ui.home.activity.AudioDetailActivity;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.home.activity.PayModeActivity;
import cn.lc.model.ui.home.adapter.AudioAdapter;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.bean.AudioBean;
import cn.lc.model.ui.main.bean.LessonDetailResponse;

import mvp.cn.util.DensityUtil;

/**
 * 课程大纲
 */

public class CourseOutlineFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    AudioAdapter mAdapter;
    /**
     * Latest lesson data; click handling reads its purchase flags and audio list at tap time.
     */
    private LessonDetailResponse mBean;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.course_fragment);

    }

    @Override
    public void initView(View v) {
        // Must run before updateUI, which calls mAdapter.setItemList.
        initRecycleView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBean = (LessonDetailResponse) bundle.getSerializable("bean");
            updateUI(mBean);
        }
        if (getActivity() instanceof LessonDetailActivity) {
            ((LessonDetailActivity) (getActivity())).setPosition(v, 1);
        }
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));
        mAdapter = new AudioAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<AudioBean>() {
            @Override
            public void onItemClick(View view, AudioBean data, int position) {
                // A signed-out tap only opens the login screen; the tapped item is not remembered.
                if (!SoftApplication.softApplication.isLogin()) {
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                } else {
                    // Taps before data arrives, or when there is no lesson, do nothing.
                    if (mBean != null && mBean.data.lesson != null) {

                        // Payment is needed only when isFree and isBuy are both not 1. With isFree
                        // 0 and isBuy 1, the tap goes straight to the audio screen.
                        if (mBean.data.lesson.isFree != 1 && mBean.data.lesson.isBuy != 1) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", mBean.data.lesson);
                            UIManager.turnToAct(getActivity(), PayModeActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", data.id);
                            // The whole audio list is passed along with the tapped id.
                            bundle.putSerializable("bean", mBean.data.audioList);
                            UIManager.turnToAct(getActivity(), AudioDetailActivity.class, bundle);
                        }
                    }
                }

            }
        });
    }

    /**
     * Public, so it can be called again with new data; it also replaces mBean, so later taps use
     * the new purchase state. A null bean or data throws inside the try and is only printed.
     */
    public void updateUI(LessonDetailResponse bean) {
        mBean = bean;
        try {
            mAdapter.setItemList(bean.data.audioList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
