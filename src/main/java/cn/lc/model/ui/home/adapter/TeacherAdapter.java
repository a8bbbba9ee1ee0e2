/*
 * Recycler adapter for teacher rows in item_teacher. The constructor installs an item click
 * listener that opens TeacherDetailActivity through UIManager with the teacher_id in a bundle.
 * Each Holder shows a round avatar, the name, the title with score and a course count.
 */
package cn.lc.model.ui.home.adapter;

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
import cn.lc.model.ui.home.activity.TeacherDetailActivity;
import cn.lc.model.ui.main.bean.TeacherBean;

/**
 * Teachers: avatar, name, title and score, number of courses; a tap opens the teacher.
 */
public class TeacherAdapter extends BaseRecycleAdapter<TeacherBean.DataBean> {

    public TeacherAdapter(Context ct) {
        super(ct);
        // the teacher screen reads teacher_id, and nothing else starts it
        setOnItemClickListener(new OnRecyclerViewItemClickListener<TeacherBean.DataBean>() {
            @Override
            public void onItemClick(View view, TeacherBean.DataBean data, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("teacher_id", data.teacher_id);
                // Uses the tapped view's context, so the adapter's own context is not needed here.
                UIManager.turnToAct(view.getContext(), TeacherDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public BaseHolder<TeacherBean.DataBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_teacher;
    }

    class Holder extends BaseHolder<TeacherBean.DataBean> {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(TeacherBean.DataBean bean, int position) {
            GlideLoading.getInstance().loadCircleImgUrl(ct, bean.avatar, R.drawable.head_default, ivHead);
            tvName.setText(bean.teacher_name);
            // Title and score share one line: "Professor" and 4.8 give "Professor  评分4.8".
            tvTitle.setText(bean.title + "  评分" + bean.score);
            // Counts the courseList entries: three courses show "3门在授课程", an empty list shows 0,
            // and a null list shows nothing.
            tvDes.setText(bean.courseList == null ? "" : bean.courseList.size() + "门在授课程");
        }
    }
}
