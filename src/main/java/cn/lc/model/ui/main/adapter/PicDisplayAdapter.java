/*
 * Lists shown works. Each Holder fills a row from one work: a round student avatar, a combined
 * name line, the description, the creation time and a thumbnail of the first picture. A tap on a
 * row hands the work's results_id to UIManager as a query parameter.
 */
package cn.lc.model.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.home.bean.PicDisplayBean;

/**
 * Works shown: student, work and teacher, description, first picture, time; a tap opens the work.
 */
public class PicDisplayAdapter extends BaseRecycleAdapter<PicDisplayBean.DataBean.ListBean> {

    public PicDisplayAdapter(Context ct) {
        super(ct);
        // a tap opens the work's detail, at the url the manifest routes to it
        setOnItemClickListener(new OnRecyclerViewItemClickListener<PicDisplayBean.DataBean.ListBean>() {
            @Override
            public void onItemClick(View view, PicDisplayBean.DataBean.ListBean data, int position) {
                // results_id is appended as it is, so 42 gives the query results_id=42.
                UIManager.turnToAct(view.getContext(), "audio://app/picDisplayDetail?results_id=" + data.results_id);
            }
        });
    }

    @Override
    public BaseHolder<PicDisplayBean.DataBean.ListBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_pic_display;
    }

    class Holder extends BaseHolder<PicDisplayBean.DataBean.ListBean> {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_time)
        TextView tvTime;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(PicDisplayBean.DataBean.ListBean bean, int position) {
            GlideLoading.getInstance().loadCircleImgUrl(ct, bean.student_avatar, R.drawable.head_default, ivHead);
            // With student "A", work "B" and teacher "C", this reads A  《B》  指导老师：C, with the work
            // title in book-title marks.
            tvName.setText(bean.student_name + "  《" + bean.works_name + "》  指导老师：" + bean.teacher_name);
            tvDes.setText(bean.description);
            tvTime.setText(bean.create_time);
            // Null or empty content hides the cover; GONE rather than INVISIBLE lets the row
            // shrink to fit.
            boolean hasImage = bean.content != null && !bean.content.isEmpty();
            ivCover.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            if (hasImage) {
                // Only the first entry's url_thumb is used, however many pictures the work has.
                GlideLoading.getInstance().loadImgUrl(ct, bean.content.get(0).url_thumb, ivCover);
            }
        }
    }
}
