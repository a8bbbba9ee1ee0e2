/*
 * Recycler adapter for comments on a teacher in item_teacher_comment: each Holder loads a round
 * avatar and shows the name or an anonymous label with the score, the creation time and the text.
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
import cn.lc.model.ui.home.bean.TeacherCommentBean;

/**
 * Comments on a teacher: avatar, name (or anonymous) and score, time, text.
 */
public class Teacher_CommentAdapter extends BaseRecycleAdapter<TeacherCommentBean.DataBean.ListBean> {

    public Teacher_CommentAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<TeacherCommentBean.DataBean.ListBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_teacher_comment;
    }

    class Holder extends BaseHolder<TeacherCommentBean.DataBean.ListBean> {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_des)
        TextView tvDes;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(TeacherCommentBean.DataBean.ListBean bean, int position) {
            // head_default is the placeholder for the circular avatar.
            GlideLoading.getInstance().loadCircleImgUrl(ct, bean.avatar, R.drawable.head_default, ivHead);
            // anonymous is compared as a string, and only "1" hides the nickname; calling equals
            // on the literal keeps a null flag from throwing. A score of 5 from a named user reads
            // "nickname  5分".
            tvName.setText(("1".equals(bean.anonymous) ? "匿名用户" : bean.nickname) + "  " + bean.score + "分");
            // create_time is shown as received, without formatting.
            tvTime.setText(bean.create_time);
            tvDes.setText(bean.content);
        }
    }
}
