/*
 * Binds course rows: getLayoutId names the row layout, createHolder wraps a row view in a Holder,
 * and Holder.setData fills the views from one course bean. No click handling is set here.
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
import cn.lc.model.ui.main.bean.CourseBean;

/**
 * Courses: icon, name, teacher and date, address.
 */
public class CourseAdapter extends BaseRecycleAdapter<CourseBean.DataBean> {

    public CourseAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<CourseBean.DataBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_course;
    }

    class Holder extends BaseHolder<CourseBean.DataBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_address)
        TextView tvAddress;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(CourseBean.DataBean bean, int position) {
            // The cover comes from the bean's icon url through the GlideLoading singleton.
            GlideLoading.getInstance().loadImgCorner(ct, bean.icon, R.drawable.icon_small, ivCover, 10);
            tvName.setText(bean.course_name);
            // Teacher and date share one line, split by two spaces; a null field prints as "null"
            // through string concatenation, so teacher "A" with no date gives "A  null".
            tvDes.setText(bean.teacher_name + "  " + bean.class_date);
            tvAddress.setText(bean.address);
        }
    }
}
