/*
 * Binds course order rows: each Holder loads the rounded cover and writes the course name, a
 * combined detail line and the pay_status text from one bean.
 */
package cn.lc.model.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.mine.bean.MyOrderBean;

/**
 * Course orders: icon, course, date, hours and amount, state.
 */
public class OrderAdapter extends BaseRecycleAdapter<MyOrderBean.DataBean.OrderListBean> {

    public OrderAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<MyOrderBean.DataBean.OrderListBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_order;
    }

    class Holder extends BaseHolder<MyOrderBean.DataBean.OrderListBean> {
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
        public void setData(MyOrderBean.DataBean.OrderListBean bean, int position) {
            GlideLoading.getInstance().loadImgCorner(ct, bean.icon, R.drawable.icon_small, ivCover, 10);
            tvName.setText(bean.course_name);
            // Date, hour count and amount are joined by two spaces with fixed text around them.
            // Number 2 and pay_amount 100 give "<date>  2课时  ¥100", and a null field prints as
            // "null".
            tvDes.setText(bean.date + "  " + bean.number + "课时  ¥" + bean.pay_amount);
            // pay_status is shown as received, with no mapping from codes to labels.
            tvStatus.setText(bean.pay_status);
        }
    }
}
