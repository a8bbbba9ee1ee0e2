/*
 * Recycler adapter for replies under a comment using item_comment_reply; each Holder joins the
 * author and text into one line and shows the time string as received.
 */
package cn.lc.model.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.main.bean.CommentBean;

/**
 * The replies under a comment: "name: content" and the time.
 */
public class CommentReplyAdapter extends BaseRecycleAdapter<CommentBean> {

    public CommentReplyAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<CommentBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_comment_reply;
    }

    class Holder extends BaseHolder<CommentBean> {
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(CommentBean bean, int position) {
            // A full-width colon joins name and text: "user" and "ok" give "user：ok".
            tvContent.setText(bean.createUserName + "：" + bean.content);
            // createTime is displayed without any formatting.
            tvTime.setText(bean.createTime);
        }
    }
}
