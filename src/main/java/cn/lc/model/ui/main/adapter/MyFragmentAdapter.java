/*
 * Feeds a pager from a caller-supplied fragment list. The page count and each page's fragment come
 * straight from that list. Page titles come from a parallel title array, but only when that array
 * covers every fragment.
 */
package cn.lc.model.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    public MyFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        mFragments = fragments;
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 fragments and 2 titles, every page gets the fallback string, even pages 0 and 1.
        // With 4 titles, entries 0 to 2 are used.
        if (mTitles != null && mTitles.length >= mFragments.size()) {
            return mTitles[position];
        } else {
            return "标题错误";
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
