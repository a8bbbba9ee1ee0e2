/*
 * Builds a home screen with a pull-to-refresh layout, an image banner, a fixed two-tile shortcut
 * grid, a lesson grid and a category list. The banner, lesson grid and category list are filled
 * from one network request. initView binds the views, registers with EventBus, sets up each
 * section's adapter over its backing list, then sends the request. Login and logout events and
 * pull-to-refresh all repeat that same request. On success the response's banner, lesson and
 * category lists go to their sections, and on completion the refresh indicator is closed.
 */
package cn.lc.model.ui.main.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.ui.event.LoginEvent;
import cn.lc.model.ui.event.LoginOutEvent;
import cn.lc.model.ui.home.activity.CategoryActivity;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.home.activity.LessonListActivity;
import cn.lc.model.ui.home.activity.SearchActivity;
import cn.lc.model.ui.home.adapter.CatLevel1Adapter;
import cn.lc.model.ui.home.adapter.LessonAdapter;
import cn.lc.model.ui.main.adapter.ImgTextAdapter;
import cn.lc.model.ui.main.bean.CatBean;
import cn.lc.model.ui.main.bean.ImgTextBean;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonResponse;

import com.easemob.livedemo.ui.activity.EaseLiveActivity;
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

public class Tab1Fragment extends BaseFragment {
    /**
     * Request code matched in onActivityResult to read a returned city name.
     */
    private static final int REQUST_CITY = 11;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView_cat)
    RecyclerView recyclerViewCat;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.recyclerView_grid)
    RecyclerView recyclerViewGrid;
    @BindView(R.id.title_mszy)
    TextView titleMszy;
    @BindView(R.id.recyclerView_grid_mszy)
    RecyclerView recyclerViewGridMszy;

    private ImgTextAdapter mAdapter_hot;
    private LessonAdapter mAdapter_mszy;
    /**
     * Backing lists handed to the adapters once in the init methods; the update methods clear and
     * refill these same instances.
     */
    private List<ImgTextBean> mHotList = new ArrayList<>();
    private List<LessonBean> mMszyList = new ArrayList<>();
    private CatLevel1Adapter mAdapter_cat;
    private List<CatBean> mCatList = new ArrayList<>();
    /**
     * Paging values sent with every home request; nothing here changes them, so each request asks
     * for page 1 with size 50.
     */
    private int pageNumber = 1;
    private int pageSize = 50;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.f_tab1);
    }

    @Override
    public void initView(View v) {

        // Binding must come first: every init method below uses @BindView fields, which stay null
        // until this runs.
        ButterKnife.bind(this, v);
        // Needed for the two @Subscribe handlers below, and paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);

        // All sections are set up before the request so that updateUI finds every adapter already
        // created.
        initRefreshLayout();
        initBanner();
        initHot();
        initMszy();
        initCat();
        initScrollView();
        doRequestDatas();
    }


    /**
     * Runs on the main thread because it ends in view updates; reloading picks up the new user's
     * id, since getHomeDatas reads it on each call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent event) {
        doRequestDatas();
    }


    /**
     * Same reload after logout, so the request is sent with whatever user info the application now
     * holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginOutEvent event) {
        doRequestDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initView so EventBus stops delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @TargetApi(23)
    private void initScrollView() {
    }


    @OnClick({R.id.ll_search})
    public void onClick(View view) {
        // Only ll_search is bound, so the switch has one case; it opens SearchActivity with type 3
        // in the bundle.
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.ll_search:
                bundle = new Bundle();
                bundle.putInt("type", 3);
                UIManager.turnToAct(getActivity(), SearchActivity.class, bundle);
                break;
        }
    }


    /**
     * Single entry point shared by initView, both login events and pull-to-refresh; it sends only
     * the home request.
     */
    private void doRequestDatas() {
        getHomeDatas();
    }

    private void initRefreshLayout() {
        // Load-more is off, so only pull-down refresh is handled, and it repeats the whole home
        // request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRequestDatas();
            }
        });

    }

    private void getHomeDatas() {
        // The user id is read from the application's user info on every call, so the request
        // follows login changes.
        String userId = softApplication.getUserInfo().id;
        Observable request = RetrofitUtils.getInstance().getHomeDatas(userId, pageNumber, pageSize);
        getNetWork(request, new RetrofitCallBack<LessonResponse>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(LessonResponse bean) {
                LogUtil.log("onSuccess===============");
                // Passes the payload's banner, lesson and category lists on to their sections.
                updateUI(bean.data);

            }

            @Override
            public void onComplete() {
                // Ends the pull-to-refresh animation once the request finishes.
                stopRefresh();

            }
        });


    }

    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Each update method deals with a null list on its own terms: the banner is left alone, the
     * lesson title is hidden and the category list is emptied.
     */
    private void updateUI(LessonResponse.DataBean data) {
        updateBanner(data.advertiseMentList);
        updateMszy(data.lessonList);
        updateCat(data.superList);
    }

    public void initBanner() {
        //设置宽高
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(getActivity());//获取屏幕宽度
        // The height keeps a 27:16 width-to-height ratio; for example a screen width of 1080 px
        // gives 1080 * 16 / 27 = 640 px.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(getActivity()) * (16f / 27f));


        banner.setLayoutParams(layoutParams);
        // GlideImageLoader casts each image entry to BannerBean, so every list passed to setImages
        // must hold BannerBean items.
        banner.setImageLoader(new GlideImageLoader());
        // Started with no images here; updateBanner supplies the images and starts it again.
        banner.start();
    }

    public void updateBanner(List<LessonResponse.DataBean.BannerBean> bannerList) {
        // A null list leaves the banner images and their click listener as they were.
        if (bannerList != null) {
            // The listener captures this call's bannerList, so click positions map onto the list
            // last passed in. Only type 1 entries react, opening LessonDetailActivity with
            // targetId under the id key; other types do nothing.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    LessonResponse.DataBean.BannerBean bannerBean = bannerList.get(position);
                    if (bannerBean.type == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bannerBean.targetId);
                        UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
                    }
                }
            });
            banner.setImages(bannerList);
            banner.start();
        }
    }


    public void initHot() {
        // Two columns, with vertical scrolling turned off in the layout manager so the grid does
        // not scroll on its own inside the page.
        recyclerViewGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds 10 dp gaps in both directions, converted to pixels and drawn in white.
        recyclerViewGrid.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10), R.color.white));
        // Two fixed tiles built locally and never reloaded from the network; their order matters
        // because the click handler branches on position.
        mHotList.add(new ImgTextBean("全部课程", "周三更新精选", R.drawable.listen, R.drawable.shape_shade_white));
        mHotList.add(new ImgTextBean("直播课堂", "随时请教问题", R.drawable.live, R.drawable.shape_shade_white));
        mAdapter_hot = new ImgTextAdapter(getActivity());
        mAdapter_hot.setImgWidth(DensityUtil.dip2px(getActivity(), 30));
        recyclerViewGrid.setAdapter(mAdapter_hot);
        mAdapter_hot.setItemList(mHotList);
        mAdapter_hot.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<ImgTextBean>() {
            @Override
            public void onItemClick(View view, ImgTextBean data, int position) {
                Bundle bundle = null;
                // Position 0 opens CategoryActivity with type 3; any other position, which here
                // can only be the second tile, opens EaseLiveActivity with type 2.
                if (position == 0) {
                    int type = 3;
                    bundle = new Bundle();
                    bundle.putInt("type", type);
                    UIManager.turnToAct(getActivity(), CategoryActivity.class, bundle);
                } else {
                    int type = 2;
                    bundle = new Bundle();
                    bundle.putInt("type", type);
                    UIManager.turnToAct(getActivity(), EaseLiveActivity.class, bundle);
                }


            }
        });
    }

    public void initMszy() {
        // Same non-scrolling two-column setup and 10 dp white gaps as the shortcut grid.
        recyclerViewGridMszy.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerViewGridMszy.addItemDecoration(new DividerGridItemDecoration(getActivity(), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10), R.color.white));
        mAdapter_mszy = new LessonAdapter(getActivity());
        recyclerViewGridMszy.setAdapter(mAdapter_mszy);
        // The list starts empty; updateMszy later refills this same list.
        mAdapter_mszy.setItemList(mMszyList);
        mAdapter_mszy.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                // Sends the lesson id under the same id key that the banner uses when it opens
                // LessonDetailActivity.
                Bundle bundle = new Bundle();
                bundle.putString("id", data.id);
                UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
            }
        });
    }


    public void updateMszy(List<LessonBean> lessonList) {
        // A null or empty list only hides the section title; mMszyList keeps its old items, so
        // lessons loaded earlier stay in the grid.
        if (lessonList != null&&lessonList.size()>0) {
            titleMszy.setVisibility(View.VISIBLE);
            mMszyList.clear();
            mMszyList.addAll(lessonList);
            mAdapter_mszy.setItemList(mMszyList);
            mAdapter_mszy.notifyDataSetChanged();
        } else {
            titleMszy.setVisibility(View.GONE);
        }
    }


    public void initCat() {
        // A vertical list with its own scrolling and nested scrolling turned off, so it does not
        // scroll on its own inside the page.
        recyclerViewCat.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerViewCat.setNestedScrollingEnabled(false);
        // Separates rows with a 10 dp white divider.
        recyclerViewCat.addItemDecoration(new BaseRecycleDivider(getActivity(), DensityUtil.dip2px(getActivity(), 10), R.color.white));
        mAdapter_cat = new CatLevel1Adapter(getActivity());
        recyclerViewCat.setAdapter(mAdapter_cat);
        mAdapter_cat.setItemList(mCatList);
        mAdapter_cat.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<CatBean>() {
            @Override
            public void onItemClick(View view, CatBean data, int position) {
                // Opens LessonListActivity with type 3 and the tapped category's id under the
                // categoryId key.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("categoryId", data.id);
                UIManager.turnToAct(getActivity(), LessonListActivity.class, bundle);
            }
        });
    }

    public void updateCat(List<CatBean> catList) {
        // Unlike updateMszy, this clears first, so a response with no categories empties the
        // section.
        mCatList.clear();
        if (catList != null) {
            mCatList.addAll(catList);
        }
        mAdapter_cat.setItemList(mCatList);
        mAdapter_cat.notifyDataSetChanged();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read; for REQUST_CITY, the returned cityName has one leading
        // * or % character dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUST_CITY:
                    if (data != null) {
                        String cityName = data.getStringExtra("cityName");
                        if (cityName.startsWith("*") || cityName.startsWith("%")) {
                            cityName = cityName.substring(1);
                        }
                    }
                    break;

            }
        }

    }

    /**
     * Feeds the banner its images: each entry arrives as an Object, is cast to BannerBean, and its
     * absImgPath is loaded through GlideLoading together with R.drawable.icon_big.
     */
    public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideLoading.getInstance().loadImgUrl(context, ((LessonResponse.DataBean.BannerBean) path).absImgPath, R.drawable.icon_big, imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Returns a plain ImageView, which displayImage then fills with the entry's image.
            ImageView simpleDraweeView = new ImageView(context);
            return simpleDraweeView;
        }
    }


}
