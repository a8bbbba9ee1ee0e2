/*
 * Binds message rows from MsgBean: title, content and creation time go straight into text views,
 * and the unread mark follows isRead.
 */
package cn.lc.model.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.mine.bean.MsgBean;

/**
 * Messages: title, content, time, and a mark while unread.
 */
public class MyMsgAdapter extends BaseRecycleAdapter<MsgBean> {

    public MyMsgAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<MsgBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_msg;
    }

    class Holder extends BaseHolder<MsgBean> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_unread)
        View ivUnread;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(MsgBean bean, int position) {
            tvTitle.setText(bean.messageTitle);
            tvContent.setText(bean.messageContent);
            tvTime.setText(bean.createTime);
            // Only isRead equal to 0 shows the mark; any other value hides it, and GONE frees its
            // space in the row. The mark is set on every bind, so a recycled row doesn't keep the
            // previous message's state.
            ivUnread.setVisibility(bean.isRead == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
