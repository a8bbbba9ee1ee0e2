/*
 * Adapter base that holds a replaceable item list; subclasses supply getView, and setItemList
 * swaps the list and refreshes the attached view.
 */
package cn.lc.model.framework.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView适配器基类：数据列表，子类写getView
 */
public abstract class MyBaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context ct;
    protected List<T> itemList = new ArrayList<>();

    public MyBaseAdapter(Context ct) {
        this.ct = ct;
    }

    public void setItemList(List<T> itemList) {
        // Null becomes an empty list so getCount never throws. The given list is kept by
        // reference, so later changes to it show after the next notifyDataSetChanged.
        this.itemList = itemList == null ? new ArrayList<T>() : itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
