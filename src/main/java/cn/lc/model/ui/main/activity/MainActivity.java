/*
 * Hosts the four main tabs: a ViewPager fed by MyFragmentAdapter with one fragment per tab, linked
 * to the TabBar, with tab 0 checked at start.
 */
package cn.lc.model.ui.main.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TabBar;
import cn.lc.model.ui.main.adapter.MyFragmentAdapter;
import cn.lc.model.ui.main.fragment.Tab1Fragment;
import cn.lc.model.ui.main.fragment.Tab2Fragment;
import cn.lc.model.ui.main.fragment.Tab3Fragment;
import cn.lc.model.ui.main.fragment.Tab4Fragment;

/**
 * 主界面：首页、身体记录、消息、我的
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabBar)
    TabBar tabBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        // List order sets each page's index, from Tab1Fragment at 0 through Tab4Fragment at 3.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new Tab1Fragment());
        fragments.add(new Tab2Fragment());
        fragments.add(new Tab3Fragment());
        fragments.add(new Tab4Fragment());
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every other page within reach of the current one, so
        // a tab switch doesn't tear down the other pages.
        viewPager.setOffscreenPageLimit(3);
        tabBar.setViewPager(viewPager);
        tabBar.setItemChecked(0);
    }
}
