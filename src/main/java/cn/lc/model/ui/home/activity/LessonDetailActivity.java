/*
 * Shows one lesson looked up by the "id" intent extra, with a cover, name, summary, price, a
 * subscribe toggle, a buy action and two tabbed fragments for details and outline. getLessonDetail
 * fetches the lesson for the current user. updateUI copies the lesson's free, bought and
 * subscribed flags into fields that the click handlers read, so those handlers act on the last
 * loaded response. The same fetch reruns on pull-to-refresh and on login, logout, lesson-buy and
 * lesson-subscribe events, which are registered in initView and removed in onDestroy. Guests who
 * tap subscribe or buy are sent to LoginActivity; buying opens PayModeActivity with the lesson
 * bean.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.framework.widget.ViewPagerForScrollView;
import cn.lc.model.ui.event.LessonBuyEvent;
import cn.lc.model.ui.event.LessonSubEvent;
import cn.lc.model.ui.event.LoginEvent;
import cn.lc.model.ui.event.LoginOutEvent;
import cn.lc.model.ui.home.fragment.CourseIntroductFragment;
import cn.lc.model.ui.home.fragment.CourseOutlineFragment;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonDetailResponse;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import mvp.cn.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 首页单课程详情
 */
public class LessonDetailActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.sidingTabLayout)
    SlidingTabLayout sidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPagerForScrollView viewPager;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    /**
     * Tab titles in page order: the details fragment first, the outline second.
     */
    private String[] mTitles = {"课程详情", "课件目录"};
    private ArrayList<Fragment> mFragments;
    private MyFragmentAdapter mAdapter;
    private CourseIntroductFragment introduceFragment;
    private CourseOutlineFragment outlineFragment;
    /**
     * Stays null when the intent has no extras. In that case no first request is made, but later
     * event and refresh fetches still send it.
     */
    private String mLessonId;
    private LessonDetailResponse mBean;
    /**
     * These flags are copied from LessonBean in updateUI, where 1 means free, bought or subscribed
     * and any other value is treated as no.
     */
    private int mIsBuy;
    private LessonBean mLessonBean;
    private int mIsSubscribe;
    private int mIsFree;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.lesson_detail);
    }


    @Override
    public void initView() {
        titleBar.setTitle("课程详情");
        titleBar.setBack(true);
        titleBar.setOnRightclickListener(rightClickListener);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mLessonId = bundle.getString("id");
            // The content stays hidden behind the progress bar until the request's onComplete
            // calls dismissPro.
            showPro();
            getLessonDetail();
        }
        initRefreshLayout();
        EventBus.getDefault().register(this);
        int width = ScreenUtils.getScreenWidth(getActivity());
        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        coverParams.width = width;
        // The cover is stretched to screen width with a 27:16 ratio, so a 1080-pixel-wide screen
        // gives a height of 17280 / 27 = 640 pixels.
        coverParams.height = width * 16 / 27;
        ivCover.setLayoutParams(coverParams);
    }

    /**
     * Login and logout both refetch because the request carries the current user's id, so the
     * returned flags can differ.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent event) {
        getLessonDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginOutEvent event) {
        getLessonDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LessonBuyEvent event) { //购买单课程后更新详情
        getLessonDetail();
    }

    /**
     * Refetching after a subscribe event brings the order button text in line with the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LessonSubEvent event) {
        getLessonDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Asks the header to close after 2000 ms; onComplete also finishes the refresh
                // once the request ends.
                refreshlayout.finishRefresh(2000);
                getLessonDetail();
            }
        });
    }

    private void updateUI(LessonDetailResponse bean) {
        mBean = bean;
        if (bean.data != null) {
            mLessonBean = bean.data.lesson;
            if (mLessonBean != null) {
                GlideLoading.getInstance().loadImgUrl(getActivity(), mLessonBean.absImgPath, R.drawable.icon_big, ivCover);
                tvName.setText(mLessonBean.name);
                tvDes.setText(mLessonBean.simpleDetail);
                mIsFree = mLessonBean.isFree;
                mIsBuy = mLessonBean.isBuy;
                // A free lesson hides tv_buy regardless of isBuy, while a paid one shows it only
                // while isBuy is not 1.
                if (mIsFree == 1) {
                    tvPrice.setText("免费");
                    tvBuy.setVisibility(View.GONE);
                } else {
                    tvPrice.setText("¥" + mLessonBean.price);
                    if (mIsBuy == 1) {
                        tvBuy.setVisibility(View.GONE);
                    } else {
                        tvBuy.setVisibility(View.VISIBLE);
                    }
                }

                mIsSubscribe = mLessonBean.isSubscribe;
                // Passes false so that loading or refreshing never shows the subscribe toasts;
                // only doOrder passes true.
                updateSubStatus(false);
                initFragments(bean);
                // Must run after initFragments, which creates mAdapter when the first response
                // arrives.
                updateTabLayout();
            }
        }

    }

    /**
     * Only the value 1 reads as subscribed. The toast, when requested, reports the state just
     * reached.
     */
    private void updateSubStatus(boolean showtoast) {
        if (mIsSubscribe == 1) {
            tvOrder.setText("已订阅");
            if (showtoast) {
                showToast("订阅成功");
            }
        } else {
            tvOrder.setText("+订阅");
            if (showtoast) {
                showToast("取消订阅");
            }
        }
    }

    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // as tv_buy: a guest signs in first, and a free lesson has nothing to buy
            if (!SoftApplication.softApplication.isLogin()) {
                showToast("请先登录");
                UIManager.turnToAct(getActivity(), LoginActivity.class);
                return;
            }
            if (mIsFree == 1) {
                return;
            }
            if (mIsBuy == 1) {
                showToast("已购买");
            } else {
                // mLessonBean is null until a response with a lesson arrives, so taps before that
                // do nothing.
                if (mLessonBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", mLessonBean);
                    UIManager.turnToAct(getActivity(), PayModeActivity.class, bundle);
                }
            }
        }
    };

    /**
     * Public hook that hands a page view and its index to viewPager.
     */
    public void setPosition(View view, int position) {
        viewPager.setObjectForPosition(view, position);
    }

    /**
     * The fragments are built once, both from the first response. Later responses reach only the
     * outline fragment through updateUI, so the details tab keeps the first data.
     */
    private void initFragments(LessonDetailResponse bean) {
        if (mFragments == null) {
            mFragments = new ArrayList<Fragment>();
            introduceFragment = new CourseIntroductFragment();
            outlineFragment = new CourseOutlineFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            introduceFragment.setArguments(bundle);
            outlineFragment.setArguments(bundle);
            mFragments.add(introduceFragment);
            mFragments.add(outlineFragment);
            initTabLayout();
        } else {
            if (outlineFragment != null) {
                outlineFragment.updateUI(mBean);
            }
        }
    }

    private void initTabLayout() {
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments);
        mAdapter.setTitles(mTitles);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lets the pager adjust its height to the selected page, then keeps the tab strip
                // in step.
                viewPager.resetHeight(position);
                sidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);

        sidingTabLayout.setTabSpaceEqual(true);
        sidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager, and onPageSelected then syncs the strip again.
                viewPager.setCurrentItem(position);
                sidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Bound last, after the pager already has its adapter and titles.
        sidingTabLayout.setViewPager(viewPager);

    }

    private void updateTabLayout() {
        mAdapter.setFragments(mFragments);
        mAdapter.setTitles(mTitles);
        mAdapter.notifyDataSetChanged();
        sidingTabLayout.notifyDataSetChanged();
    }

    public void showPro() {
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissPro() {
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    private void getLessonDetail() {
        // The user id is read even for guests and sent with the lesson id; the response decides
        // the flags that updateUI stores.
        String userId = softApplication.getUserInfo().id;
        Observable<LessonDetailResponse> request = RetrofitUtils.getInstance().getLessonDetail(userId, mLessonId);
        getNetWork(request, new RetrofitCallBack<LessonDetailResponse>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(LessonDetailResponse bean) {
                // A response without data leaves the previous screen unchanged.
                if (bean.data != null) {
                    updateUI(bean);
                }
            }

            @Override
            public void onCodeError(LessonDetailResponse bean) {
                super.onCodeError(bean);
            }

            @Override
            public void onComplete() {
                // Closes the refresh header and swaps the progress bar for the content.
                refreshLayout.finishRefresh();
                dismissPro();
            }
        });
    }

    private void doOrder() {
        showProgressDialog();
        String userId = softApplication.getUserInfo().id;
        Observable<BaseResponse> request;
        // The request follows the current flag: subscribed (1) cancels, and any other value
        // subscribes.
        if (mIsSubscribe == 1) {
            request = RetrofitUtils.getInstance().doCancelSubscribe(userId, mLessonId);
        } else {
            request = RetrofitUtils.getInstance().doSubscribe(userId, mLessonId);
        }
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(BaseResponse bean) {
                if (mIsSubscribe == 1) {
                    // After a cancel the flag becomes 2, which updateSubStatus shows as not
                    // subscribed. The flag only changes here, on a successful response.
                    mIsSubscribe = 2;
                } else {
                    mIsSubscribe = 1;
                }
                updateSubStatus(true);
            }

            @Override
            public void onCodeError(BaseResponse bean) {
                super.onCodeError(bean);
            }

            @Override
            public void onComplete() {
                // Closes the dialog opened at the start of doOrder.
                dismissProgressDialog();
            }
        });
    }

    @OnClick({R.id.tv_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order:
                // Guests are sent to LoginActivity instead of ordering.
                if (!SoftApplication.softApplication.isLogin()) {
                    showToast("请先登录");
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                } else {
                    doOrder();
                }
                break;
        }
    }

    @OnClick({R.id.tv_buy})
    public void onClickBuy(View view) {
        switch (view.getId()) {
            case R.id.tv_buy:
                if (!SoftApplication.softApplication.isLogin()) {
                    showToast("请先登录");
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                } else {
                    // A bought lesson only shows a toast. Otherwise the loaded LessonBean is
                    // passed to PayModeActivity as "bean", and nothing happens before it has
                    // loaded.
                    if (mIsBuy == 1) {
                        showToast("已购买");
                    } else {
                        if (mLessonBean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", mLessonBean);
                            UIManager.turnToAct(getActivity(), PayModeActivity.class, bundle);
                        }
                    }
                }
                break;
        }
    }
}
