/*
 * Grid adapter for categories using item_cat_grid: createHolder wraps each row in Holder, whose
 * setData loads the rounded image and sets the name.
 */
package cn.lc.model.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.main.bean.CatBean;

/**
 * Categories in a grid: image and name.
 */
public class CatLevel2Adapter extends BaseRecycleAdapter<CatBean> {

    public CatLevel2Adapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<CatBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_cat_grid;
    }

    class Holder extends BaseHolder<CatBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(CatBean bean, int position) {
            // Same image call as the other category adapters: the adapter's context, icon_small as
            // placeholder and corner radius 10.
            GlideLoading.getInstance().loadImgCorner(ct, bean.absImgPath, R.drawable.icon_small, ivCover, 10);
            tvName.setText(bean.name);
        }
    }
}
