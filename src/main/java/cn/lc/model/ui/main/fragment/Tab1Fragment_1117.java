/*
 * Home tab that fetches one home-data response and spreads it over a banner and three two-column
 * grids, beside a fixed two-entry shortcut grid. initView binds the views, registers for EventBus,
 * sets up each widget over an empty list and then sends the first request. Pull-to-refresh, login
 * and logout all run that same request again. On success updateUI gives each part of the response
 * to its updater, which refills that section's list and shows or hides its title, and onComplete
 * ends the refresh spinner. Each adapter holds the fragment's own list object, which the updaters
 * clear and refill in place.
 */
package cn.lc.model.ui.main.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.framework.widget.NestedViewPager;
import cn.lc.model.ui.event.LoginEvent;
import cn.lc.model.ui.event.LoginOutEvent;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.home.activity.LessonListActivity;
import cn.lc.model.ui.home.activity.SearchActivity;
import cn.lc.model.ui.home.adapter.CatLevel2Adapter;
import cn.lc.model.ui.home.adapter.LessonAdapter;
import cn.lc.model.ui.main.adapter.ImgTextAdapter;
import cn.lc.model.ui.main.bean.CatBean;
import cn.lc.model.ui.main.bean.ImgTextBean;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonResponse;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.DensityUtil;
import mvp.cn.util.LogUtil;
import mvp.cn.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class Tab1Fragment_1117 extends BaseFragment {

    @BindView(R.id.recyclerView_grid)
    RecyclerView recyclerViewGrid;
    @BindView(R.id.recyclerView_cat)
    RecyclerView recyclerViewCat;
    @BindView(R.id.tabfloat)
    SlidingTabLayout tabfloat;
    @BindView(R.id.viewPager)
    NestedViewPager viewPager;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.sidingTabLayout)
    SlidingTabLayout sidingTabLayout;
    @BindView(R.id.recyclerView_grid_mszy)
    RecyclerView recyclerViewGridMszy;
    @BindView(R.id.recyclerView_mstj)
    RecyclerView recyclerViewMstj;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.title_cat)
    TextView titleCat;
    @BindView(R.id.title_quality)
    TextView titleQuality;
    @BindView(R.id.title_mszy)
    TextView titleMszy;


    private static final int REQUST_CITY = 0x0B;
    /**
     * These lists are handed to their adapters in the init methods, and the update methods refill
     * these same objects, so adapter and fragment always share one list per section.
     */
    private List<ImgTextBean> mHotList = new ArrayList<>();
    private List<LessonBean> mMszyList = new ArrayList<>();
    private List<LessonBean> mMstjList = new ArrayList<>();
    private List<CatBean> mCatList = new ArrayList<>();


    private ImgTextAdapter mAdapter_hot;
    private LessonAdapter mAdapter_mszy;
    private LessonAdapter mAdapter_mstj;
    private CatLevel2Adapter mAdapter_cat;

    /**
     * Neither paging field is changed anywhere here, so every request asks for page 1 with up to
     * 50 items; this is also why load-more is turned off.
     */
    private int pageNumber = 1;
    private int pageSize = 50;


    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.f_tab1);
    }

    @Override
    public void initView(View v) {
        // Binding has to come first, because each init method below reads the bound views.
        ButterKnife.bind(this, v);
        // Paired with the unregister in onDestroy; the two @Subscribe methods receive events only
        // while the fragment is registered.
        EventBus.getDefault().register(this);

        initRefreshLayout();
        initBanner();
        initHot();
        initMszy();
        initMstj();
        initCat();

        initScrollView();
        // The request goes last, so every adapter already exists when updateUI runs on success.
        doRequestDatas();
    }


    /**
     * The request carries the current user's id, so the home data is loaded again after a login
     * and again after a logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent event) {
        doRequestDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginOutEvent event) {
        doRequestDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    @TargetApi(Build.VERSION_CODES.M)
    private void initScrollView() {

    }

    @OnClick({R.id.ll_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                Bundle bundle = new Bundle();
                // The search screen is opened with type 3 in its bundle.
                bundle.putInt("type", 3);
                UIManager.turnToAct(getActivity(), SearchActivity.class, bundle);
                break;

            default:
                break;
        }
    }


    private void doRequestDatas() {
        getHomeDatas();
    }


    private void initRefreshLayout() {
        // Only pull-to-refresh stays on, since all data comes back as a single page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRequestDatas();
            }
        });
    }


    private void getHomeDatas() {
        // The id is read each time the request is built, so a reload after a login or logout event
        // sends the new user's id.
        String userId = softApplication.getUserInfo().id;
        Observable request = RetrofitUtils.getInstance().getHomeDatas(userId, pageNumber, pageSize);
        getNetWork(request, new RetrofitCallBack<LessonResponse>() {
            @Override
            public void onSuccess(LessonResponse bean) {
                LogUtil.log("onSuccess===============");
                // The four sections are refreshed from this one response, in a fixed order.
                updateUI(bean.data);
            }

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Stops the spinner whether the refresh came from a pull, a login event or the
                // first load.
                stopRefresh();
            }
        });
    }

    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    private void updateUI(LessonResponse.DataBean data) {
        updateBanner(data.advertiseMentList);
        updateMszy(data.lessonList);
        updateMstj(data.liveList);
        updateCat(data.superList);
    }


    //banner
    public void initBanner() {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
        // Height keeps a 16:9 ratio with integer division; a 1080 px wide screen gives 1080 * 9 /
        // 16 = 607 px.
        layoutParams.height = ScreenUtils.getScreenWidth(getActivity()) * 9 / 16;
        banner.setLayoutParams(layoutParams);
        // The first start runs with no images; updateBanner supplies the list and calls start
        // again.
        banner.setImageLoader(new GlideImageLoader());
        banner.start();
    }

    public void updateBanner(final List<LessonResponse.DataBean.BannerBean> bannerList) {
        // On a null list the banner keeps its current images and click listener.
        if (null != bannerList) {
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The listener closes over this call's list, so a click position always
                    // indexes the list that was shown last.
                    showToast(bannerList.get(position).targetName);
                }
            });

            // The items are BannerBean objects; GlideImageLoader casts each one back to read its
            // image path.
            banner.setImages(bannerList);
            banner.start();
        }
    }


    public void initHot() {
        recyclerViewGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Items are spaced 10 dp apart both across and down, with a white divider; every grid here
        // uses the same decoration.
        recyclerViewGrid.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10), R.color.white));

        // These two entries are built locally and never come from the server.
        mHotList.add(new ImgTextBean("每日必听", "周三更新精选", R.drawable.listen, R.drawable.shape_gradient_blue));
        mHotList.add(new ImgTextBean("在线直播", "随时请教问题", R.drawable.live, R.drawable.shape_gradient_red));

        mAdapter_hot = new ImgTextAdapter(getActivity());
        // Icons in this grid are drawn 30 dp wide.
        mAdapter_hot.setImgWidth(DensityUtil.dip2px(getActivity(), 30));
        recyclerViewGrid.setAdapter(mAdapter_hot);
        mAdapter_hot.setItemList(mHotList);
        mAdapter_hot.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<ImgTextBean>() {
            @Override
            public void onItemClick(View view, ImgTextBean data, int position) {
                // Maps the first entry to list type 1 and the second to type 2; the grid only ever
                // holds these two entries.
                int type = position == 0 ? 1 : 2;
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                UIManager.turnToAct(getActivity(), LessonListActivity.class, bundle);
            }
        });
    }


    public void initMszy() {
        recyclerViewGridMszy.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerViewGridMszy.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10), R.color.white));
        mAdapter_mszy = new LessonAdapter(getActivity());
        recyclerViewGridMszy.setAdapter(mAdapter_mszy);
        mAdapter_mszy.setItemList(mMszyList);
        mAdapter_mszy.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                Bundle bundle = new Bundle();
                // The lesson's id is the only extra the detail screen receives.
                bundle.putString("id",data.id );
                UIManager.turnToAct(getActivity(), LessonDetailActivity.class,bundle);
            }
        });
    }

    public void updateMszy(List<LessonBean> lessonList) {
        // On a null or empty list only the title is hidden; the list is not cleared, so items from
        // an earlier load stay in the grid.
        if (null != lessonList && lessonList.size() > 0) {
            titleMszy.setVisibility(View.VISIBLE);
            // Clearing and refilling in place keeps the adapter's reference valid, so
            // notifyDataSetChanged redraws the new contents.
            mMszyList.clear();
            mMszyList.addAll(lessonList);
            mAdapter_mszy.setItemList(mMszyList);
            mAdapter_mszy.notifyDataSetChanged();
        } else {
            titleMszy.setVisibility(View.GONE);
        }
    }


    //名师推荐
    public void initMstj() {
        recyclerViewMstj.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Nested scrolling is off so this grid does not take scroll gestures away from its parent;
        // the category grid does the same.
        recyclerViewMstj.setNestedScrollingEnabled(false);
        recyclerViewMstj.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10), R.color.white));

        mAdapter_mstj = new LessonAdapter(getActivity());
        recyclerViewMstj.setAdapter(mAdapter_mstj);
        mAdapter_mstj.setItemList(mMstjList);
        mAdapter_mstj.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.id);
                UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
            }
        });
    }


    public void updateMstj(List<LessonBean> lessonList) {
        // Works like updateMszy, but fills the recommended grid from the response's live list and
        // toggles the quality title.
        if (null != lessonList && lessonList.size() > 0) {
            titleQuality.setVisibility(View.VISIBLE);
            mMstjList.clear();
            mMstjList.addAll(lessonList);
            mAdapter_mstj.setItemList(mMstjList);
            mAdapter_mstj.notifyDataSetChanged();
        } else {
            titleQuality.setVisibility(View.GONE);
        }
    }


    //课程目录
    public void initCat() {
        recyclerViewCat.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerViewCat.setNestedScrollingEnabled(false);
        recyclerViewCat.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10), R.color.white));

        mAdapter_cat = new CatLevel2Adapter(getActivity());
        recyclerViewCat.setAdapter(mAdapter_cat);
        mAdapter_cat.setItemList(mCatList);
        mAdapter_cat.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<CatBean>() {
            @Override
            public void onItemClick(View view, CatBean data, int position) {
                Bundle bundle = new Bundle();
                // The category's id goes to the lesson list screen under "id", whereas the
                // shortcut grid opens that screen with "type" instead.
                bundle.putString("id", data.id);
                UIManager.turnToAct(getActivity(), LessonListActivity.class, bundle);
            }
        });

    }


    public void updateCat(List<CatBean> catList) {
        // On a null or empty category list only the title is hidden, and the categories already
        // shown stay in place.
        if (null != catList && catList.size() > 0) {
            titleCat.setVisibility(View.VISIBLE);
            mCatList.clear();
            mCatList.addAll(catList);
            mAdapter_cat.setItemList(mCatList);
            mAdapter_cat.notifyDataSetChanged();
        } else {
            titleCat.setVisibility(View.GONE);
        }
    }



    /**
     * The banner library calls displayImage once for each item given to setImages, so that list
     * must hold only BannerBean objects or the cast fails.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideLoading.getInstance().loadImgUrl(context, ((LessonResponse.DataBean.BannerBean) path).absImgPath, imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Returns a plain ImageView with no scale type or size set, so the banner's own layout
            // decides how each image fits.
            ImageView imageView = new ImageView(context);
            return imageView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUST_CITY && data != null) {
            String cityName = data.getStringExtra("cityName");
            if (cityName.startsWith("*") || cityName.startsWith("%")) {
                cityName = cityName.substring(1);
            }
        }
    }


}
