/*
 * Full-screen guide screen that hosts a ViewPager backed by a GuideAdapter. The adapter pages
 * through a list of views, and initGuide creates that list empty. The adapter holds that very
 * list, so views added to it later become its pages. Pressing back also calls quitAndLogout on the
 * application.
 */
package cn.lc.model.ui.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideAct extends BaseActivity{
    private ViewPager viewpager;
    private List<View> views;
    private GuideAdapter baseAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base activity's setup already sees the full-screen
        // flag.
        isAllowFullScreen = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.act_guide);
    }

    @Override
    public void initView() {
        initGuide();
    }

    private void initGuide() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        views = new ArrayList<View>();
        baseAdapter = new GuideAdapter(views);
        viewpager.setAdapter(baseAdapter);

    }


    public class GuideAdapter extends PagerAdapter {
        private List<View> pages;

        public GuideAdapter(List<View> mListViews) {
            // Keeps the caller's list itself, not a copy, so getCount follows changes made to it.
            pages = mListViews;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key: instantiateItem returns the view it adds, so an identity
            // check matches them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the list rather than using object, so the list must not
            // shift while its pages are attached.
            container.removeView(pages.get(position));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        softApplication.quitAndLogout();
    }
}
