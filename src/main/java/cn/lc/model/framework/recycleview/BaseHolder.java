/*
 * RecyclerView holder base that binds ButterKnife fields to the item view when constructed;
 * BaseRecycleAdapter calls setData on every bind.
 */
package cn.lc.model.framework.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void setData(T bean, int position);
}
