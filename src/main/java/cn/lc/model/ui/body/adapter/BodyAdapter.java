/*
 * Shows BodyBean entries as rows in the item_body layout, each holding one MySettingView. The left
 * text is the entry name, and the right text is either its value or, when there is no value, its
 * hint. createHolder wraps each inflated row in a HomeHolder, whose setData fills it.
 */
package cn.lc.model.ui.body.adapter;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.recycleview.BaseHolder;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.ui.body.bean.BodyBean;

import mvp.cn.util.StringUtil;

public class BodyAdapter extends BaseRecycleAdapter<BodyBean>{

    public BodyAdapter(Context ct) {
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

    public class HomeHolder extends BaseHolder<BodyBean> {
        @BindView(R.id.settingView)
        MySettingView settingView;

        public HomeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(BodyBean bean, int position) {
            settingView.setLeftText(bean.name);
            // An empty or null value shows hint plus unit in gray at the small size; for example,
            // hint "请输入" with unit "kg" gives "请输入kg". Each branch sets the text, the color and
            // the size, so a recycled row never keeps the other state's styling.
            if(StringUtil.isNullOrEmpty(bean.value)) {
                settingView.setRightText(bean.hint+bean.unit);
                settingView.setRightTextColor(R.color.gray);
                settingView.setRightTextSize(ct.getResources().getDimensionPixelOffset(R.dimen.sp_small));
            }else{
                settingView.setRightText(bean.value+bean.unit);
                settingView.setRightTextColor(R.color.tv_black);
                settingView.setRightTextSize(ct.getResources().getDimensionPixelOffset(R.dimen.sp_common));
            }
        }
    }
}
