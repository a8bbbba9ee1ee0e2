/*
 * RecyclerView adapter base. The subclass supplies a layout id and a holder per view type; the
 * adapter inflates rows, asks the holder to bind each item, and sets click and long-click
 * listeners that pass the view, the item and the current position. The list is replaced as a whole
 * through setItemList, which refreshes every row.
 */
package cn.lc.model.framework.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出布局与Holder，点击与长按回调数据与位置
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {
    protected Context ct;
    protected List<T> mItemList = new ArrayList<>();
    private OnRecyclerViewItemClickListener<T> onItemClickListener;
    private OnRecyclerViewItemClickListener<T> onItemLongClickListener;

    public BaseRecycleAdapter(Context ct) {
        this.ct = ct;
    }

    public abstract BaseHolder<T> createHolder(View v, int viewType);

    public abstract int getLayoutId(int viewType);

    public void setItemList(List<T> itemList) {
        // Null becomes an empty list; the given list is kept by reference.
        mItemList = itemList == null ? new ArrayList<T>() : itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemClickListener<T> listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the parent's layout params
        // and RecyclerView adds it itself.
        View v = LayoutInflater.from(ct).inflate(getLayoutId(viewType), parent, false);
        return createHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseHolder<T> holder, int position) {
        final T item = mItemList.get(position);
        holder.setData(item, position);
        // Listeners are set again on every bind so the captured item matches the current row. The
        // listener fields are read at click time, so setting them after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the bind-time position after inserts or removals; it is -1 (NO_POSITION)
                    // while an update is pending.
                    onItemClickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener == null) {
                    // Returning false lets the long press fall through when no listener is set;
                    // returning true consumes it.
                    return false;
                }
                onItemLongClickListener.onItemClick(v, item, holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }
}
