/*
 * Shows the current user's live lessons in a vertical list and opens a lesson's detail screen on
 * tap. initView builds the list and adapter first and only then requests the lessons, so the
 * request's callback always finds mAdapter set. The request opens a progress dialog that its
 * completion closes, and a success hands the lesson list to the adapter. finishUI closes the
 * screen and createLiveRoom opens PublicLiveActivity.
 */
package com.easemob.livedemo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.ui.audio.PublicLiveActivity;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.home.adapter.LessonVerticalAdapter;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonResponse;
import com.easemob.livedemo.R;
import rx.Observable;

/**
 * 直播课堂：直播课程列表，右下角按钮发起直播（返回与发起直播由EaseLiveActivity_ViewBinding绑定）
 */
public class EaseLiveActivity extends BaseActivity {
    private LessonVerticalAdapter mAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.ease_live);
    }

    @Override
    public void initView() {
        // the checked-in binding joins the two buttons; the list is looked up here
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BaseRecycleDivider(this, 1, R.color.bg_color));
        mAdapter = new LessonVerticalAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                Bundle bundle = new Bundle();
                // Only the lesson's id is passed to the detail screen, under the key "id".
                bundle.putString("id", data.id);
                UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
            }
        });
        // Runs after the adapter is assigned, since onSuccess writes straight into mAdapter.
        getLessonLive();
    }

    private void getLessonLive() {
        showProgressDialog();
        // Built with the signed-in user's id from softApplication and the fixed arguments null,
        // null, "1" and "50".
        Observable request = RetrofitUtils.getInstance().getLessonLive(softApplication.getUserInfo().id, null, null, "1", "50");
        getNetWork(request, new RetrofitCallBack<LessonResponse>() {
            @Override
            public void onSuccess(LessonResponse bean) {
                // A response without data gives the adapter null rather than an empty list.
                List<LessonBean> lessons = bean.data == null ? null : bean.data.lessonList;
                mAdapter.setItemList(lessons);
            }

            @Override
            public void onPostFail(Throwable e) {
            }

            @Override
            public void onComplete() {
                // The dialog opened at the start of getLessonLive is closed only here.
                dismissProgressDialog();
            }
        });
    }

    void finishUI() {
        finish();
    }

    void createLiveRoom() {
        UIManager.turnToAct(getActivity(), PublicLiveActivity.class);
    }
}
