/*
 * Recycler adapter for a lesson's audio rows: getLayoutId gives item_audio, createHolder wraps the
 * row in Holder, and setData fills it from one AudioBean.
 */
package cn.lc.model.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.main.bean.AudioBean;
import com.xiao.nicevideoplayer.NiceUtil;

/**
 * The audios of a lesson: number, name, length and counts, a mark on free ones.
 */
public class AudioAdapter extends BaseRecycleAdapter<AudioBean> {

    public AudioAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<AudioBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_audio;
    }

    class Holder extends BaseHolder<AudioBean> {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_free)
        TextView tvFree;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(AudioBean bean, int position) {
            // Numbered label: sequence 3 and name "Intro" give "3. Intro".
            tvName.setText(bean.sequence + ". " + bean.name);
            // length is treated as seconds and scaled to milliseconds for NiceUtil.formatTime; the
            // 1000L keeps the product in long arithmetic.
            tvDes.setText(NiceUtil.formatTime(bean.length * 1000L) + "  收听" + bean.seeCount + "  评论" + bean.commentCount);
            // Only isFree == 1 shows the free mark; any other value hides it, which matters
            // because holders are reused.
            tvFree.setVisibility(bean.isFree == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
