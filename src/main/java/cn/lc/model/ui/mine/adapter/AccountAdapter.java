/*
 * Binds the rows of bought course hours: each Holder writes the course name, the for_people text
 * and the remaining hour count from one bean. No click handling is set.
 */
package cn.lc.model.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.mine.bean.MyAccountBean;

/**
 * Bought course hours: course, for whom, hours left.
 */
public class AccountAdapter extends BaseRecycleAdapter<MyAccountBean.DataBean.CourseListBean> {

    public AccountAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder<MyAccountBean.DataBean.CourseListBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_account;
    }

    class Holder extends BaseHolder<MyAccountBean.DataBean.CourseListBean> {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_number)
        TextView tvNumber;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(MyAccountBean.DataBean.CourseListBean bean, int position) {
            tvName.setText(bean.course_name);
            tvDes.setText(bean.for_people);
            // The count is wrapped in fixed text, so number 3 shows as 剩余3课时.
            tvNumber.setText("剩余" + bean.number + "课时");
        }
    }
}
