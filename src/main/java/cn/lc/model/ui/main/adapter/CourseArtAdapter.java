/*
 * Binds big-class rows the same way as the course list, reusing the item_course layout but filling
 * only its cover, name and description views.
 */
package cn.lc.model.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.main.bean.CourseArtBean;

/**
 * Big classes: icon, name, description.
 */
public class CourseArtAdapter extends BaseRecycleAdapter<CourseArtBean.DataBean.ListBean> {

    public CourseArtAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<CourseArtBean.DataBean.ListBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Same row layout as CourseAdapter; this Holder binds no address view, so whatever that
        // layout shows there is left as it is.
        return R.layout.item_course;
    }

    class Holder extends BaseHolder<CourseArtBean.DataBean.ListBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(CourseArtBean.DataBean.ListBean bean, int position) {
            // The cover uses the same rounded-corner Glide call and drawable as the course rows,
            // so both lists look alike.
            GlideLoading.getInstance().loadImgCorner(ct, bean.icon, R.drawable.icon_small, ivCover, 10);
            tvName.setText(bean.class_name);
            tvDes.setText(bean.class_description);
        }
    }
}
