/*
 * Lets a logged-in user buy one lesson, received as a serialized LessonBean under the Intent extra
 * "bean", by wallet balance, WeChat Pay or Alipay. On start it fetches the user's money into the
 * shared application user info. It then shows the lesson and preselects balance when that money
 * covers the price, otherwise WeChat. The pay button creates an order and stores its number, and
 * doSign branches on payType. Balance goes through a six-digit password dialog and a balancePay
 * request; the other two fetch signed data for the matching pay SDK. A PaySuccEvent then
 * broadcasts purchase and money events and closes the page.
 */
package cn.lc.model.ui.home.activity;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.event.LessonBuyEvent;
import cn.lc.model.ui.event.MyMoneyEvent;
import cn.lc.model.ui.home.bean.OrderCreateResponse;
import cn.lc.model.ui.home.bean.PaySignBean;
import cn.lc.model.ui.login.bean.UserInfo;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.mine.bean.UserInfoBean;
import cn.lc.model.ui.mywidget.MyAlertDialog;
import cn.lc.model.ui.pay.PayPwdForgetActivity;
import cn.lc.model.ui.pay.PayPwdSetActivity;
import cn.lc.model.ui.pay.WalletPayDialog;

import lc.cn.thirdplatform.pay.PaySuccEvent;
import lc.cn.thirdplatform.pay.alipay.Alipay;
import lc.cn.thirdplatform.pay.wxpay.WecatPay;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.CrcUtil;
import mvp.cn.util.DensityUtil;
import mvp.cn.util.LogUtil;
import mvp.cn.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 支付方式页面
 */
public class PayModeActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar titleBar;
    private ImageView imageView;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvDes;
    private RelativeLayout balanceLayout,wxLayout,alLayout;
    private Button payBtn;

    private TextView balanceText,tv_notEnought;
    private RadioButton balanceBtn,wxBtn,alBtn;

    /**
     * Lesson being bought, read from the "bean" extra; its price is a string that setGoodInfo
     * parses as a double to compare with the balance.
     */
    private  LessonBean mBean;
    //支付方式 0 余额支付 1微信支付 2支付宝支付
    private int payType=0;
    /**
     * True only when the refreshed balance is at least the lesson price; while false, the balance
     * row and the balance radio button ignore selection.
     */
    private boolean isYueEnable=false;
    private WecatPay wxPay;
    private Alipay alipay;
    private double withMoney;
    /**
     * Order number set by createOrder; doSign refuses to continue while it is null, and the
     * balance payment and both signing requests send it.
     */
    private String mOrderNo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_pay_mode_layout);
    }

    @Override
    public void initView() {
        titleBar=findViewById(R.id.title_bar);
        imageView=findViewById(R.id.imageView);
        tvName=findViewById(R.id.tv_name);
        tvPrice=findViewById(R.id.tv_price);
        tvDes=findViewById(R.id.tv_des);

        balanceLayout=findViewById(R.id.balance_layout);
        wxLayout=findViewById(R.id.wx_layout);
        alLayout=findViewById(R.id.al_layout);
        balanceText=findViewById(R.id.balance);
        tv_notEnought=findViewById(R.id.tv_notEnought);

        balanceBtn=findViewById(R.id.balance_box);
        wxBtn=findViewById(R.id.wx_box);
        alBtn=findViewById(R.id.al_box);
        payBtn=findViewById(R.id.pay_btn);
        balanceLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        alLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        titleBar.setBack(true);
        titleBar.setTitle("购买课程");
        setImageSize();
        setBoxListener();
        alipay=new Alipay(this);
        wxPay=new WecatPay(this);
        // Registered here so Event receives PaySuccEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mBean = (LessonBean) getIntent().getSerializableExtra("bean");
        // setGoodInfo runs only from this request's success, so the default payment method is
        // decided from the balance the server returns.
        doGetUserInfo();

    }

    /**
     * Runs on the main thread for every PaySuccEvent, including the one balancePay posts; it
     * notifies other screens that a lesson was bought and money changed, then closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccEvent bean) {

        EventBus.getDefault().post(new LessonBuyEvent());
        EventBus.getDefault().post(new MyMoneyEvent());
        finish();

    }

    private void setImageSize() {
        // Sizes the cover to a third of the screen width minus 30dp, with height a fixed fraction
        // of that width. For a 1080px-wide screen at density 3, 30dp is about 90px, so w = (1080 -
        // 90) / 3 = 330 and h = (int)(330 * 0.76086956) = 251.
        ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
        int mWidth= DensityUtil.getWidth(this);
        int w= (mWidth-DensityUtil.dip2px(this,30))/3;
        int h= (int) (w*0.76086956f);

        layoutParams.width=w;
        layoutParams.height=h;

        imageView.setLayoutParams(layoutParams);
    }

    private void setGoodInfo() {
        if(mBean!=null){
            GlideLoading.getInstance().loadImgCorner(getActivity(),mBean.absImgPath,R.drawable.icon_small,imageView, 10);
            tvPrice.setText("¥"+mBean.price);
            tvName.setText(mBean.name);
            tvDes.setText(mBean.simpleDetail);

            // Picks the default method. With balance 50.0 and price "39.9", balance is chosen
            // (payType 0). With balance 20.0, WeChat is chosen (payType 1) and the balance row is
            // greyed and disabled. The price must be a numeric string or Double.parseDouble
            // throws.
            if(softApplication.getUserInfo().money>=Double.parseDouble(mBean.price)){
                payType=0;
                isYueEnable=true;
                balanceBtn.setVisibility(View.VISIBLE);
                tv_notEnought.setVisibility(View.GONE);
                balanceLayout.setEnabled(true);
                balanceLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                balanceBtn.setChecked(true);
                wxBtn.setChecked(false);
                alBtn.setChecked(false);
            }else {
                payType=1;
                isYueEnable=false;
                balanceBtn.setVisibility(View.GONE);
                tv_notEnought.setVisibility(View.VISIBLE);
                balanceLayout.setEnabled(false);
                balanceLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_light));
                balanceBtn.setEnabled(false);
                balanceBtn.setChecked(false);
                wxBtn.setChecked(true);
            }

        }

    }
    private void setBoxListener() {
        // The three listeners keep the radio buttons mutually exclusive by hand. Unchecking the
        // other two fires their listeners with isChecked false, and those listeners act only when
        // their own button is checked, so the calls do not loop.
        balanceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Balance selection is honoured only when the balance covers the price.
                if(isYueEnable){
                    if(balanceBtn.isChecked()){
                        payType=0;
                        balanceBtn.setChecked(true);
                        wxBtn.setChecked(false);
                        alBtn.setChecked(false);
                    }

                }



            }
        });
        wxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(wxBtn.isChecked()){
                    payType=1;
                    wxBtn.setChecked(true);
                    balanceBtn.setChecked(false);
                    alBtn.setChecked(false);
                }

            }
        });

        alBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(alBtn.isChecked()){
                    payType=2;
                    alBtn.setChecked(true);
                    balanceBtn.setChecked(false);
                    wxBtn.setChecked(false);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView so a destroyed page stops receiving PaySuccEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping a row selects its method unless it is already selected; the balance row does
        // nothing while isYueEnable is false.
        switch (view.getId()){
            case R.id.wx_layout:
                if(wxBtn.isChecked()){

                }else {
                    payType=1;
                    wxBtn.setChecked(true);
                    balanceBtn.setChecked(false);
                    alBtn.setChecked(false);
                }
                break;
            case R.id.al_layout:
                if(alBtn.isChecked()){

                }else {
                    payType=2;
                    alBtn.setChecked(true);
                    balanceBtn.setChecked(false);
                    wxBtn.setChecked(false);
                }
                break;
            case R.id.balance_layout:
                if(isYueEnable){
                    if(balanceBtn.isChecked()){

                    }else {
                        payType=0;
                        balanceBtn.setChecked(true);
                        wxBtn.setChecked(false);
                        alBtn.setChecked(false);
                    }
                }

                break;
            case R.id.pay_btn:
                // A tap that CommonUtil.isFastDoubleClick reports as a rapid repeat is ignored, so
                // one press creates one order.
                if(!CommonUtil.isFastDoubleClick()) {

                    if (!softApplication.isLogin()) {
                        showToast("请先登录");
                        return;
                    }
                    // Each press creates a fresh order, so returning from the password setup
                    // screen and pressing pay again starts over here.
                    createOrder();
                }

                break;
        }
    }

    private void createOrder() {
        // On success the progress dialog stays up into doSign, where checkBalance or the signing
        // request's onComplete closes it. Failure, a code error or a missing order closes it here
        // instead.
        showProgressDialog();
        String userId=softApplication.getUserInfo().id;
        Observable<OrderCreateResponse> request = RetrofitUtils.getInstance().createOrder_Lesson(userId,mBean.id);
        getNetWork(request, new RetrofitCallBack<OrderCreateResponse>() {

            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderCreateResponse bean) {
                // Both data and data.order are needed to read an order number; without them the
                // flow stops.
                if(bean.data==null||bean.data.order==null){
                    showToast("未返回订单数据");
                    dismissProgressDialog();
                    return;
                }

                mOrderNo=bean.data.order.orderNo;
                doSign();




            }

            @Override
            public void onCodeError(OrderCreateResponse bean) {
                super.onCodeError(bean);
                dismissProgressDialog();


            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void doSign() {
        if(mOrderNo==null){
            showToast("生成订单失败");
            return;
        }

        // payType is read only now, so the method that is selected when the order response arrives
        // is the one used.
        switch (payType){
            case 0:
                checkBalance();
                LogUtil.log("余额支付");
                break;
            case 1:
                wxPaySign();
                LogUtil.log("微信支付");
                break;
            case 2:
                aliPaySign();
                LogUtil.log("支付宝支付");

                break;
        }
    }
    /**
     * 检查是否已设置支付密码，已设置则弹出密码输入框
     */
    private void checkBalance() {

       // Closes the progress dialog left open by createOrder before any prompt appears.
       dismissProgressDialog();

       // An empty payPassword in the shared user info means no password is set, so the user is
       // offered the setup screen instead of the password dialog.
       if(StringUtil.isNullOrEmpty(softApplication.getUserInfo().payPassword)){
           new MyAlertDialog(getActivity())
                   .builder()
                   .setMsg("您还未设置支付密码,是否前往设置")
                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {
                           UIManager.turnToAct(getActivity(),PayPwdSetActivity.class);
                           dialogInterface.dismiss();
                       }
                   })
                   .setNegativeButton("取消",null)
                   .show();
       }else {
           showPayDialog();

       }
    }

    /**
     * 展开输入支付密码的窗口
     */
    private void showPayDialog() {
        WalletPayDialog payDialog=new WalletPayDialog(this).builder();
        payDialog.setListener(new WalletPayDialog.OnConfirmListener() {
                      @Override
                      public void onConfirmListener(String pwd) {
                          // Only a six-character entry is sent, and only in the form returned by
                          // CrcUtil.MD5; any other length just shows an error toast.
                          if(pwd.length()==6){
                              balancePay(CrcUtil.MD5(pwd));
                          }else {

                              showToast("您输入的密码有误");
                          }


                        }

                        @Override
                        public void onClickForget() {
                            UIManager.turnToAct(getActivity(),PayPwdForgetActivity.class);

                        }
                    });
       payDialog.show();
    }

    /**
     * 通过余额支付
     * @param pwd MD5后的支付密码
     */
    private void balancePay(String pwd) {
        showProgressDialog();
        String userId=softApplication.getUserInfo().id;
        // Charges the order from createOrder against the wallet, using the mOrderNo stored there.
        Observable<BaseResponse> request = RetrofitUtils.getInstance().balancePay(userId,mOrderNo,pwd);
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(BaseResponse bean) {
                showToast("支付成功");
                // This PaySuccEvent reaches this activity's own Event subscriber, which broadcasts
                // LessonBuyEvent and MyMoneyEvent.
                EventBus.getDefault().post(new PaySuccEvent());
                finish();




            }

            @Override
            public void onComplete() {
                dismissProgressDialog();

            }
        });
    }

    /**
     * 支付宝支付签名
     */

    private void aliPaySign() {
        String userId=softApplication.getUserInfo().id;
        Observable<PaySignBean> request = RetrofitUtils.getInstance().aliSign(userId,mOrderNo);
        getNetWork(request, new RetrofitCallBack<PaySignBean>() {

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(PaySignBean bean) {
                // When data is missing nothing is launched, but onComplete still closes the
                // progress dialog; otherwise signData goes to a new Alipay bound to this activity.
                if(bean.data==null){
                    return;
                }

                Alipay alipay=new Alipay(getActivity());
                alipay.doPay(bean.data.signData);


            }

            @Override
            public void onComplete() {
                dismissProgressDialog();

            }
        });
    }
    /**
     * 微信支付签名
     */
    private void wxPaySign() {
        String userId=softApplication.getUserInfo().id;
        Observable<PaySignBean> request = RetrofitUtils.getInstance().wxSign(userId,mOrderNo);
        getNetWork(request, new RetrofitCallBack<PaySignBean>() {

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(PaySignBean bean) {
                // Mirrors aliPaySign, passing jsParam to a new WecatPay instead.
                if(bean.data==null){
                    return;
                }
                WecatPay wxPay=new WecatPay(getActivity());
                wxPay.doPay(bean.data.jsParam);


            }

            @Override
            public void onComplete() {
                dismissProgressDialog();

            }
        });
    }


    private void doGetUserInfo() {
        String userId=softApplication.getUserInfo().id;
        Observable<UserInfoBean> request = RetrofitUtils.getInstance().getUserData(userId);
        getNetWork(request, new RetrofitCallBack<UserInfoBean>() {

            @Override
            public void onPostFail(Throwable e) {
                showToast("获取用户信息失败");

            }

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                // Only money is copied into the shared application user info, and setGoodInfo
                // reads it there to choose the default method.
                UserInfo u=userInfoBean.data.user;
                SoftApplication.softApplication.getUserInfo().money=u.money;
                setGoodInfo();

            }

            @Override
            public void onComplete() {
                dismissProgressDialog();

            }
        });
    }
}
