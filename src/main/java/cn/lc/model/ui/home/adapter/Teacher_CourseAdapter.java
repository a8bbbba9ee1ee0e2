/*
 * Recycler adapter for a teacher's courses in item_course: each Holder loads a rounded icon and
 * shows the course name, a summary line and the address.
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
import cn.lc.model.ui.home.bean.TeacherCourseBean;

/**
 * A teacher's courses: icon, name, date and students, address.
 */
public class Teacher_CourseAdapter extends BaseRecycleAdapter<TeacherCourseBean.DataBean.CourseListBean> {

    public Teacher_CourseAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<TeacherCourseBean.DataBean.CourseListBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_course;
    }

    class Holder extends BaseHolder<TeacherCourseBean.DataBean.CourseListBean> {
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
        public void setData(TeacherCourseBean.DataBean.CourseListBean bean, int position) {
            // The icon URL uses icon_small as placeholder and corner radius 10.
            GlideLoading.getInstance().loadImgCorner(ct, bean.icon, R.drawable.icon_small, ivCover, 10);
            tvName.setText(bean.course_name);
            // The summary joins date, student count and total: class_date D, 30 students and total
            // 200 give "D  30人在学  ¥200".
            tvDes.setText(bean.class_date + "  " + bean.student_number + "人在学  ¥" + bean.total);
            tvAddress.setText(bean.address);
        }
    }
}
