/*
 * Lists BodyRecordeBean records in the same item_body row layout as BodyAdapter, wrapping each row
 * in a HomeHolder. setData fills only the left text, with the record's formatted day followed by a
 * fixed label.
 */
package cn.lc.model.ui.body.adapter;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.ui.body.bean.BodyRecordeBean;

public class BodyRecordeAdapter extends BaseRecycleAdapter<BodyRecordeBean>{
    public BodyRecordeAdapter(Context ct) {
        super(ct);
    }

    @Override
    public BaseHolder createHolder(View v, int viewType) {
        return new HomeHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_body;
    }

    public class HomeHolder extends BaseHolder<BodyRecordeBean> {
        @BindView(R.id.settingView)
        MySettingView settingView;

        public HomeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(BodyRecordeBean bean, int position) {
            // String concatenation turns a null thisDayFormat into the text "null" before the
            // label. The right text is never set here, so it is whatever the layout or an earlier
            // setter left.
            settingView.setLeftText(bean.thisDayFormat+"身体数据");
        }
    }
}
