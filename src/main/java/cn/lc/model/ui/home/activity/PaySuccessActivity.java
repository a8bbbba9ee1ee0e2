/*
 * Shows the result of a payment when this screen is opened through a URI. The query string of the
 * launching Intent's data is parsed by ParamsUtils into mParamsMap and sent by getOrderResult. A
 * successful response is kept in mBean, and its amount, pay time, trade number and method fill the
 * setting rows. The next button opens the response's success_url and calls
 * finishActivityAndAboveIt with CourseOrderActivity's class name.
 */
package cn.lc.model.ui.home.activity;

import android.net.Uri;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.utils.ParamsUtils;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.bean.PayResultBean;

import rx.Observable;

public class PaySuccessActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.s_money)
    MySettingView sMoney;
    @BindView(R.id.s_serial)
    MySettingView sSerial;
    @BindView(R.id.s_date)
    MySettingView sDate;
    @BindView(R.id.s_type)
    MySettingView sType;
    @BindView(R.id.s_orderNo)
    MySettingView sOrderNo;
    @BindView(R.id.bt_next)
    Button btNext;
    private ParamsMap<String, Object> mParamsMap;
    private PayResultBean mBean;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.course_pay_success);
    }

    @Override
    public void initView() {
        titleBar.setTitle("支付成功");
        titleBar.setBack(true);
        getData();
    }

    private void getData() {
        Uri uri = getIntent().getData();
        String params = uri.getQuery();
        mParamsMap = ParamsUtils.getParams(params);
        // With no query string the result request is skipped and the rows stay empty.
        if (params != null) {
            getOrderResult();
        }

    }

    private void getOrderResult() {
        Observable<PayResultBean> observable = RetrofitUtils.getInstance().getOrderResult(mParamsMap);
        getNetWork(observable, new RetrofitCallBack<PayResultBean>() {

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(PayResultBean bean) {
                mBean = bean;
                if (bean.data != null) {
                    updateUI(bean.data);
                }

            }
            @Override
            public void onComplete() {

            }
        });
    }

    private void updateUI(PayResultBean.DataBean data) {
        if (data != null) {
            // market_price is turned into text by concatenating it with an empty string.
            sMoney.setRightText(data.market_price + "");
            sDate.setRightText(data.pay_time);
            sOrderNo.setRightText(data.batch_trade_no);
            sType.setRightText(data.pay_method);

        }

    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // mBean stays null until onSuccess, so taps before a response with data are ignored.
        if (mBean != null && mBean.data != null) {
            UIManager.turnToAct(getActivity(), mBean.data.success_url);
            finishActivityAndAboveIt(CourseOrderActivity.class.getName());
        }


    }
}
