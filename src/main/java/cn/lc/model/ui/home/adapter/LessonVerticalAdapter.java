/*
 * List adapter for lessons using item_lesson_vertical: each Holder loads a rounded cover and fills
 * name, short detail, author and price from one LessonBean.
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
import cn.lc.model.ui.main.bean.LessonBean;

/**
 * Lessons in a list: cover, name, summary, author, price.
 */
public class LessonVerticalAdapter extends BaseRecycleAdapter<LessonBean> {

    public LessonVerticalAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<LessonBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_lesson_vertical;
    }

    class Holder extends BaseHolder<LessonBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_author)
        TextView tvAuthor;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(LessonBean bean, int position) {
            // Reads only absImgPath and name, without the lessonName and absImagePath fallbacks of
            // the grid adapter.
            GlideLoading.getInstance().loadImgCorner(ct, bean.absImgPath, R.drawable.icon_small, ivCover, 10);
            tvName.setText(bean.name);
            tvDes.setText(bean.simpleDetail);
            tvAuthor.setText(bean.author);
            // Same price rule as the grid: isFree == 1 gives 免费, and any other value gives ¥ plus
            // price.
            tvPrice.setText(bean.isFree == 1 ? "免费" : "¥" + bean.price);
        }
    }
}
