/*
 * Binds the rows of courses taken. Each Holder fills a row from one bean. For rows flagged
 * would_comment, it turns the status text into a 评价 button that opens CommentActivity with the
 * row's order_id in a Bundle.
 */
package cn.lc.model.ui.mine.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.main.bean.CourseOrderedBean;
import cn.lc.model.ui.study.activity.CommentActivity;

/**
 * Courses taken: icon, course, teacher, date and place, state; "评价" on one to be rated opens
 * its comment screen.
 */
public class MyRecordAdapter extends BaseRecycleAdapter<CourseOrderedBean.DataBean> {

    public MyRecordAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<CourseOrderedBean.DataBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_record;
    }

    class Holder extends BaseHolder<CourseOrderedBean.DataBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(final CourseOrderedBean.DataBean bean, int position) {
            GlideLoading.getInstance().loadImgCorner(ct, bean.icon, R.drawable.icon_small, ivCover, 10);
            tvName.setText(bean.course_name);
            tvDes.setText(bean.teacher_name + "  " + bean.class_date + "  " + bean.address);
            // The same view shows either the rating label or the plain status string, chosen by
            // would_comment.
            tvStatus.setText(bean.would_comment ? "评价" : bean.status);
            // The listener is set to null for other rows, so a recycled row that once held a
            // rateable course can't open a comment screen for the wrong order.
            tvStatus.setOnClickListener(!bean.would_comment ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // order_id is the only key CommentActivity receives from here.
                    bundle.putString("order_id", bean.order_id);
                    UIManager.turnToAct(ct, CommentActivity.class, bundle);
                }
            });
        }
    }
}
