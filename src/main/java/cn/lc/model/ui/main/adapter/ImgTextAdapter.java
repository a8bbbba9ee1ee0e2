/*
 * Binds image-and-text tiles. One adapter-wide width, set through setImgWidth, sizes every tile's
 * icon as a square. Each bean then picks its icon from a drawable resource or an image url, and it
 * may give the tile a background.
 */
package cn.lc.model.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.main.bean.ImgTextBean;

/**
 * Tiles: an icon (a resource, else the image url) at the given width, a title and a line below,
 * on the tile's background.
 */
public class ImgTextAdapter extends BaseRecycleAdapter<ImgTextBean> {
    /**
     * Zero, the default, means the icon keeps the size from the layout.
     */
    private int imgWidth;

    public ImgTextAdapter(Context ct) {
        super(ct);
    }

    /**
     * Takes effect only as rows are bound, so set it before the list is shown or redraw the list
     * afterwards.
     */
    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    @Override
    public BaseHolder<ImgTextBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_img_text;
    }

    class Holder extends BaseHolder<ImgTextBean> {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(ImgTextBean bean, int position) {
            if (imgWidth > 0) {
                ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
                // Width and height get the same value, so 120 makes a 120 by 120 icon.
                params.width = imgWidth;
                params.height = imgWidth;
                ivIcon.setLayoutParams(params);
            }
            // A nonzero resource id wins; the url is loaded only when imgRes is 0.
            if (bean.imgRes != 0) {
                ivIcon.setImageResource(bean.imgRes);
            } else {
                GlideLoading.getInstance().loadImgUrl(ct, bean.img, ivIcon);
            }
            if (bean.imgBgRes != 0) {
                itemView.setBackgroundResource(bean.imgBgRes);
            }
            tvName.setText(bean.title);
            tvDes.setText(bean.des);
        }
    }
}
