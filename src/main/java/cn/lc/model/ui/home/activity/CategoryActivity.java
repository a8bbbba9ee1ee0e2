/*
 * Shows the top-level course categories as swipeable tabs, with one CategoryFragment page per
 * category. getCategory fetches the categories through getNetWork, and a non-null result goes to
 * updateUI. updateUI has initViewPager rebuild the fragments, titles and adapter, then links the
 * tab strip to the pager. Login and logout events from EventBus repeat the same fetch and rebuild.
 * The search bar opens SearchActivity.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.event.LoginEvent;
import cn.lc.model.ui.event.LoginOutEvent;
import cn.lc.model.ui.home.fragment.CategoryFragment;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;
import cn.lc.model.ui.main.bean.CatBean;
import cn.lc.model.ui.main.bean.CatResponse;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class CategoryActivity extends BaseActivity {
    /**
     * Starts as an empty array so it is never null before the first response; each rebuild
     * replaces it.
     */
    private String[] mTitles = {};
    private ArrayList<Fragment> mFragments;
    private MyFragmentAdapter mAdapter;

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.sidingTabLayout)
    SlidingTabLayout sidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.catogery);
    }

    @Override
    public void initView() {
        titleBar.setTitle("全部课程");
        titleBar.setBack(true);

        // Registered here and unregistered in onDestroy, so the bus only delivers login events
        // while the activity exists.
        EventBus.getDefault().register(this);
        getCategory();
    }

    /**
     * Runs on the main thread because the handler ends up rebuilding the pager and tabs; a login
     * refetches the category list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent loginEvent) {
        getCategory();
    }
    /**
     * A logout also refetches and rebuilds the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginOutEvent loginOutEvent) {
        getCategory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void updateUI(CatBean catBean) {
        if (catBean != null) {
            initViewPager(catBean);
            // Called only after initViewPager has installed the adapter, since the tab strip
            // builds its tabs from the pager's adapter and titles.
            sidingTabLayout.setViewPager(viewPager);
        }
    }

    private void initViewPager(CatBean catBean) {
        // Each entry of catBean.list yields a title and a fragment at the same index, so three
        // categories give titles[0..2] matching fragments[0..2].
        mFragments = new ArrayList<>();

        ArrayList<String> titles = new ArrayList<>();
        for (CatBean bean : catBean.list) {
            titles.add(bean.name);
            CategoryFragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            // Each page learns its category through the serializable "id" argument.
            bundle.putSerializable("id", bean.id);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        mTitles = titles.toArray(new String[titles.size()]);
        // A fresh adapter replaces the previous one on every rebuild.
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
                // Keeps the highlighted tab in step when the user swipes pages.
                sidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Every rebuild opens on the first category.
        viewPager.setCurrentItem(0);

        sidingTabLayout.setTabSpaceEqual(true);
        sidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager, the reverse of the page listener above.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

   private void getCategory(){
       Observable request= RetrofitUtils.getInstance().getCategoryLevel1();
       getNetWork(request, new RetrofitCallBack<CatResponse>() {
           @Override
           public void onSuccess(CatResponse obj) {
                   // When data is null nothing is rebuilt, so any tabs already shown stay.
                   if (obj.data != null){
                       updateUI(obj.data);
                   }
           }

           @Override
           public void onCodeError(CatResponse obj) {
               super.onCodeError(obj);
           }

           @Override
           public void onPostFail(Throwable e) {

           }

           @Override
           public void onComplete() {

           }
       });
   }

    @OnClick(R.id.ll_search)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);//课程
        UIManager.turnToAct(getActivity(), SearchActivity.class, bundle);
    }
}
