/*
 * Shows teachers matching a keyword taken from the launching URI, filtered by a subject and a
 * grade chosen from two tab rows. initView reads the title and keyword, sets up the list and calls
 * getData. Each successful response refills the list; the first one also builds both tab rows from
 * the subject and grade names it returns. Picking a tab stores that name and calls getData again,
 * so every request carries the keyword plus the latest subject and grade. The isUpdated flag is
 * shared state that stops later responses from rebuilding the tabs.
 */
package cn.lc.model.ui.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.utils.ParamsUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.adapter.TeacherAdapter;
import cn.lc.model.ui.home.fragment.CourseIntroductFragment;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;
import cn.lc.model.ui.main.bean.TeacherBean;
import cn.lc.model.ui.main.bean.TeacherSearchBean;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;

import rx.Observable;

/**
 * Description: 文化课Activity
 */
public class CourseList_CultureActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.seg_sub)
    SlidingTabLayout segSub;
    @BindView(R.id.seg_gra)
    SlidingTabLayout segGra;
    @BindView(R.id.viewpager1)
    ViewPager viewpager1;
    @BindView(R.id.viewpager2)
    ViewPager viewpager2;

    /**
     * Stays null when ParamsUtils returns no map, and is then sent as null with every search.
     */
    private String mKeyword;
    /**
     * mSubject and mGradle start with the same default value, which the first request sends. After
     * a tab pick they hold that tab's title exactly as the server listed it.
     */
    private String mSubject = "全部";
    private String mGradle = "全部";
    /**
     * One list instance is kept for the activity's life. Each adapter built here is handed this
     * same instance, and updateUI refills it in place.
     */
    ArrayList<TeacherBean.DataBean> mTeacherList = new ArrayList<>();

    TeacherAdapter mAdapter;
    private int mCurrentTab = 0;
    /**
     * False until the first response with non-null data reaches updateTopView, then true for the
     * rest of the activity's life.
     */
    private boolean isUpdated = false;

    public CourseList_CultureActivity() {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.culture_search);
    }

    @Override
    public void initView() {
        titleBar.setTitle("文化课");
        titleBar.setBack(true);
        // The fixed title above is only a default. When extras exist it is replaced by the "title"
        // extra, even if that extra is absent and getString yields null.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String title = extras.getString("title");
            titleBar.setTitle(title);
        }

        // The keyword is read from the query part of the intent's data URI, which ParamsUtils
        // parses into a map.
        Uri uri = getIntent().getData();
        String params = uri.getQuery();
        ParamsMap<String, Object> mParamsMap = ParamsUtils.getParams(params);
        if (mParamsMap != null) {
            mKeyword = (String) mParamsMap.get("keyword");
        }

        // The bar is hidden before the first request and hidden again in onComplete, so it is
        // never shown while loading.
        progressBar.setVisibility(View.GONE);
        initRecycleView();

        //请求数据
        getData();
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider height of 2 dp is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), 1, DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));
        mAdapter = new TeacherAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // The adapter is bound to the list while it is still empty, so the screen shows no rows
        // until getData succeeds.
        mAdapter.setItemList(mTeacherList);
    }


    /**
     * Replaces the list contents with the new result, then builds a fresh adapter over the same
     * list and sets it. The RecyclerView therefore rebinds every row, with no change notification
     * needed.
     */
    private void updateUI(final List<TeacherBean.DataBean> result) {
        mTeacherList.clear();
        mTeacherList.addAll(result);
        mAdapter = new TeacherAdapter(getActivity());
        mAdapter.setItemList(mTeacherList);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Each row is a SlidingTabLayout bound to a ViewPager that holds one CourseIntroductFragment
     * per name, with no arguments. Page count equals title count, so a tab position is also an
     * index into data.subject or data.grade.
     */
    private void updateTopView(final TeacherSearchBean.DataBean data) {
        //初始化Tab选项卡
        if (!isUpdated) {

            ArrayList<Fragment> fragments = new ArrayList<>();
            for (String s : data.subject) {
                fragments.add(new CourseIntroductFragment());
            }
            MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
            adapter.setFragments(fragments);
            adapter.setTitles(data.subject.toArray(new String[data.subject.size()]));
            viewpager1.setAdapter(adapter);
            segSub.setViewPager(viewpager1);

            ArrayList<Fragment> fragments2 = new ArrayList<>();
            for (String s : data.grade) {
                fragments2.add(new CourseIntroductFragment());
            }

            MyFragmentAdapter adapter2 = new MyFragmentAdapter(getSupportFragmentManager());
            adapter2.setFragments(fragments2);
            adapter2.setTitles(data.grade.toArray(new String[data.grade.size()]));
            viewpager2.setAdapter(adapter2);
            segGra.setViewPager(viewpager2);

            segSub.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // The listener captures data from the first response, so later responses never
                    // change which name a position maps to.
                    mSubject = data.subject.get(position);
                    getData();
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            segGra.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    mGradle = data.grade.get(position);
                    getData();
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            isUpdated = true;
        }

    }


    private void getData() {
        // Sends the current keyword, subject and grade. initView calls it once, and each tab
        // selection calls it again.
        Observable request = RetrofitUtils.getInstance().getSearch(mKeyword, mSubject, mGradle);
        getNetWork(request, new RetrofitCallBack<TeacherSearchBean>() {
            @Override
            public void onPostFail(Throwable e) {
            }

            @Override
            public void onSuccess(TeacherSearchBean bean) {
                // A response with null data leaves both the tabs and the list as they were.
                if (bean.data != null) {
                    updateTopView(bean.data);
                    updateUI(bean.data.teacherArr);
                }
            }

            @Override
            public void onCodeError(TeacherSearchBean bean) {
                super.onCodeError(bean);
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
