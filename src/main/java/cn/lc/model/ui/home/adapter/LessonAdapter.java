/*
 * Recycler adapter for lesson cards in item_lesson. Each Holder takes the name and image from
 * whichever of two field pairs is filled, loads the cover without rounding, and shows a price or
 * the free label.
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
 * Lessons in a grid: cover, name, price.
 */
public class LessonAdapter extends BaseRecycleAdapter<LessonBean> {

    public LessonAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<LessonBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_lesson;
    }

    class Holder extends BaseHolder<LessonBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(LessonBean bean, int position) {
            // history rows carry lessonName and absImagePath instead of name and absImgPath
            String name = bean.name != null ? bean.name : bean.lessonName;
            // The fallback works field by field, so a row with absImgPath but no name still takes
            // lessonName.
            String img = bean.absImgPath != null ? bean.absImgPath : bean.absImagePath;
            // Plain load with icon_big as placeholder, unlike the rounded list adapters.
            GlideLoading.getInstance().loadImgUrl(ct, img, R.drawable.icon_big, ivCover);
            tvName.setText(name);
            // isFree == 1 shows 免费 and ignores price; otherwise price follows the ¥ sign in its
            // string form, so 99 gives ¥99.
            tvPrice.setText(bean.isFree == 1 ? "免费" : "¥" + bean.price);
        }
    }
}
