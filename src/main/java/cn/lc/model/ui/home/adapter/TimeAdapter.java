/*
 * Shows one day's time slots as a list and keeps a single slot checked. A tap rewrites isChecked
 * on every slot and redraws all rows, so each Holder maps isChecked onto its text view's selected
 * state. It then posts the tapped slot on the default EventBus.
 */
package cn.lc.model.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import cn.lc.model.R;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.ui.event.TimeSelectEvent;
import cn.lc.model.ui.home.bean.CourseOrderBean;

/**
 * The time slots of one day. A tap checks that slot alone and tells the booking screen by
 * TimeSelectEvent.
 */
public class TimeAdapter extends BaseRecycleAdapter<CourseOrderBean.DataBean.DatelineBean.TimesBean> {

    public TimeAdapter(Context ct) {
        super(ct);
        setOnItemClickListener(new OnRecyclerViewItemClickListener<CourseOrderBean.DataBean.DatelineBean.TimesBean>() {
            @Override
            public void onItemClick(View view, CourseOrderBean.DataBean.DatelineBean.TimesBean data, int position) {
                // Compares by reference, so only the tapped object turns true; every other slot,
                // including one checked before, turns false.
                for (CourseOrderBean.DataBean.DatelineBean.TimesBean time : getItemList()) {
                    time.isChecked = time == data;
                }
                // The whole list is redrawn because two rows change: the old choice and the new
                // one.
                notifyDataSetChanged();
                // Posted after the flags are set, so a subscriber that reads the list sees the new
                // choice.
                EventBus.getDefault().post(new TimeSelectEvent(data));
            }
        });
    }

    @Override
    public BaseHolder<CourseOrderBean.DataBean.DatelineBean.TimesBean> createHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_time;
    }

    class Holder extends BaseHolder<CourseOrderBean.DataBean.DatelineBean.TimesBean> {
        @BindView(R.id.tv_time)
        TextView tvTime;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(CourseOrderBean.DataBean.DatelineBean.TimesBean bean, int position) {
            tvTime.setText(bean.time);
            tvTime.setSelected(bean.isChecked);
        }
    }
}
