/*
 * Shows an order confirmation for a course taken from the query string of the launching intent's
 * data URI. It lets the user pick a quantity and one of up to two server-supplied payment methods,
 * then starts a payment. getData parses the query into mParamsMap and requests the purchase
 * details, and the response fills the screen through updateUI, which also stores the unit price
 * and method list. Tapping a method row calls doPay, which keeps the server's result in mPayResult
 * and hands it to Alipay; a later PayEvent on the EventBus opens that result's return_url. The
 * activity registers on the bus in initView and unregisters in onDestroy.
 */
package cn.lc.model.ui.home.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.utils.ParamsUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.main.bean.CourseBuyBean;
import cn.lc.model.ui.main.bean.CoursePayBean;

import java.math.BigDecimal;
import java.util.List;

import lc.cn.thirdplatform.pay.PayEvent;
import lc.cn.thirdplatform.pay.alipay.Alipay;

import mvp.cn.util.LogUtil;
import mvp.cn.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class CourseOrderPayActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_pay1)
    ImageView ivPay1;
    @BindView(R.id.tv_pay1)
    TextView tvPay1;
    @BindView(R.id.iv_alpay_check)
    ImageView ivAlpayCheck;
    @BindView(R.id.rl_pay1)
    RelativeLayout rlPay1;
    @BindView(R.id.iv_pay2)
    ImageView ivPay2;
    @BindView(R.id.tv_pay2)
    TextView tvPay2;
    @BindView(R.id.iv_weixin_pay_check)
    ImageView ivWeixinPayCheck;
    @BindView(R.id.rl_pay2)
    RelativeLayout rlPay2;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_price_old)
    TextView tvPriceOld;
    @BindView(R.id.tv_minus)
    TextView tvMinus;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    /**
     * Unit price from the server. It is null until updateUI runs, so the quantity buttons only
     * refresh the total once details have loaded.
     */
    private BigDecimal mSellingPrice;
    private ParamsMap<String, Object> mParamsMap;
    /**
     * Only the first two entries are shown, as rows rlPay1 and rlPay2; any further methods are
     * ignored.
     */
    private List<CourseBuyBean.DataBean.PaymentMethodBean> mPayTypeList;
    private String mSyllabus_id;
    /**
     * Quantity sent with the order. It starts at 1, the minus button never lowers it below 1, and
     * plus has no upper limit.
     */
    private long mSelectNum = 1;
    private CoursePayBean mPayResult;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.course_pay);

    }


    @Override
    public void initView() {
        titleBar.setTitle("确认订单");
        titleBar.setBack(true);
        getData();
        EventBus.getDefault().register(this);
    }

    /**
     * Does nothing unless doPay has already received a response, since return_url comes from that
     * stored result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayEvent event) {
        if (mPayResult != null) {
            UIManager.turnToAct(getActivity(), mPayResult.data.return_url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The whole parsed query map is sent to getCourseBuy, and syllabus_id is also kept on its own
     * for doPay. With no query string no request is made and the screen stays as laid out.
     */
    private void getData() {
        Uri uri = getIntent().getData();
        String params = uri.getQuery();
        mParamsMap = ParamsUtils.getParams(params);
        if (params != null) {
            mSyllabus_id = (String) mParamsMap.get("syllabus_id");
            getCourseBuyFromServer();
        }
    }

    private void updateUI(CourseBuyBean.DataBean bean) {
        CourseBuyBean.DataBean.CourseBean courseBean = bean.course;
        mPayTypeList = bean.payment_method;
        mSellingPrice = courseBean.selling_price;
        tvInfo.setText(StringUtil.replaceSpaceCharacter(bean.note));
        tvName.setText(StringUtil.replaceSpaceCharacter(courseBean.course_name));
        tvDes.setText(StringUtil.replaceSpaceCharacter(courseBean.for_people));
        tvPrice.setText("¥"+StringUtil.replaceSpaceCharacter(courseBean.selling_price.toString()));
        tvPriceOld.setText("¥"+StringUtil.replaceSpaceCharacter(courseBean.market_price.toString()));
        // The total is unit price times quantity. For a price of 19.90 and a quantity of 3,
        // BigDecimal keeps the scale of 2 and shows ¥59.70.
        if (mSellingPrice != null) {
            tvTotalPrice.setText("¥"+mSellingPrice.multiply(BigDecimal.valueOf(mSelectNum)));
        }
        if (mPayTypeList != null) {
            if (mPayTypeList.size() > 0) {
                GlideLoading.getInstance().loadImgUrl(getActivity(), mPayTypeList.get(0).icon, ivPay1);
                tvPay1.setText(mPayTypeList.get(0).name);
                rlPay1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPay(mPayTypeList.get(0).type);
                    }
                });
            }
            // rlPay2 is only made visible here, so with a single method the second row keeps
            // whatever visibility the layout gives it.
            if (mPayTypeList.size() > 1) {
                rlPay2.setVisibility(View.VISIBLE);
                GlideLoading.getInstance().loadImgUrl(getActivity(), mPayTypeList.get(1).icon, ivPay2);
                tvPay2.setText(mPayTypeList.get(1).name);
                rlPay2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPay(mPayTypeList.get(1).type);
                    }
                });
            }
        }
    }

    private void getCourseBuyFromServer() {
        Observable<CourseBuyBean> request = RetrofitUtils.getInstance().getCourseBuy(mParamsMap);
        getNetWork(request, new RetrofitCallBack<CourseBuyBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(CourseBuyBean bean) {
                if (bean.data != null) {
                    updateUI(bean.data);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The quantity goes to the server as a decimal string, so 3 becomes "3"; pat_method is the
     * type field of the tapped method.
     */
    private void doPay(String pat_method) {
        Observable<CoursePayBean> request = RetrofitUtils.getInstance().doCoursePay(mSyllabus_id, "" + mSelectNum, pat_method);
        getNetWork(request, new RetrofitCallBack<CoursePayBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(CoursePayBean bean) {
                // Stored before the Alipay call so the PayEvent handler can later read return_url
                // from it.
                mPayResult = bean;
                Alipay alipay = new Alipay(getActivity());
                alipay.doPay(bean.data.data);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @OnClick({R.id.tv_minus, R.id.tv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_minus:
                // At a quantity of 1 a minus tap is ignored entirely, so the count, total and log
                // stay unchanged.
                if (mSelectNum > 1) {
                    mSelectNum--;
                    tvCount.setText(mSelectNum + "");
                    if (mSellingPrice != null) {
                        tvTotalPrice.setText("¥"+mSellingPrice.multiply(BigDecimal.valueOf(mSelectNum)));
                    }
                    LogUtil.log("num==" + mSelectNum);
                }
                break;
            case R.id.tv_add:
                mSelectNum++;
                tvCount.setText(mSelectNum + "");
                if (mSellingPrice != null) {
                    tvTotalPrice.setText("¥"+mSellingPrice.multiply(BigDecimal.valueOf(mSelectNum)));
                }
                LogUtil.log("num==" + mSelectNum);
                break;
        }
    }
}
