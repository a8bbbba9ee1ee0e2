/*
 * Shows a list of comments. Each row draws the author avatar, name, time and text of a
 * CommentBean, plus a nested list of that comment's child replies that does not scroll. Clicks go
 * to a single OnReplyListener: a row's reply button reports the top-level comment, and a tap on a
 * nested item reports that child comment. The listener is read when the click happens, so it may
 * be set before or after items are bound.
 */
package cn.lc.model.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.ui.main.bean.CommentBean;

import mvp.cn.common.widget.RoundedImageView;

public class CommentAdapter extends BaseRecycleAdapter<CommentBean>{


    /**
     * This may be null, and then reply clicks do nothing.
     */
    private OnReplyListener listener;

    /**
     * Every view type gets the same HomeHolder over item_comment.
     */
    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return new HomeHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_comment;
    }

    public CommentAdapter(Context ct) {
        super(ct);
    }

    public class HomeHolder extends BaseHolder<CommentBean>{

        @BindView(R.id.nwiv_image)
        RoundedImageView nwivImage;
        @BindView(R.id.tv_commentary)
        TextView tvCommentary;
        @BindView(R.id.tv_commentary_time)
        TextView tvCommentaryTime;
        @BindView(R.id.tv_reply)
        TextView tvReply;
        @BindView(R.id.tv_commentary_content)
        TextView tvCommentaryContent;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        public HomeHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void setData(final CommentBean bean, int position) {
            // Loads the author's avatar URL into the rounded image and passes the default head
            // drawable to the loader.
            GlideLoading.getInstance().loadImgUrl(ct,
                    bean.createUserImgPath,
                    R.drawable.head_default,
                    nwivImage);
            tvCommentary.setText(bean.createUserName);
            tvCommentaryTime.setText(bean.createTime);
            tvCommentaryContent.setText(bean.content);
            // Vertical scrolling is turned off so the nested reply list does not scroll on its own
            // inside the outer list.
            recyclerView.setLayoutManager(new LinearLayoutManager(ct) {

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // a recycled row has its divider already
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new BaseRecycleDivider(ct, 1, 1, R.color.bg_color));
            }
            // A new reply adapter is made on every bind, so a recycled row never keeps the replies
            // of the comment it showed before.
            CommentReplyAdapter mAdapter = new CommentReplyAdapter(ct);
            mAdapter.setItemList(bean.children);
            recyclerView.setAdapter(mAdapter);
            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onReplyLevel1(bean);
                }
            });
            // Level 2 reports the tapped child reply, not the parent bean of this row.
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<CommentBean>() {
                @Override
                public void onItemClick(View view, CommentBean data, int position) {
                    if(listener != null)
                        listener.onReplyLevel2(data);
                }
            });
        }
    }

    public void setOnReplyListener(OnReplyListener listener){
        this.listener = listener;
    }

    /**
     * Level1 is a reply to a top-level comment, and Level2 is a reply to one of its child replies.
     */
    public interface OnReplyListener{
        void onReplyLevel1(CommentBean bean);
        void onReplyLevel2(CommentBean bean);
    }
}
