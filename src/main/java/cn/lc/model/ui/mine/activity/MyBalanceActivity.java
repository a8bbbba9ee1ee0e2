/*
 * Lets the user top up their balance. The screen shows the current balance, a grid of preset
 * amounts plus one tile for a typed amount, and a choice between two payment channels. Pressing
 * pay checks the chosen amount, then createOrder asks the server for a charge order. doSign then
 * requests a signed payload for the channel held in payType, and the matching payment class takes
 * over. The balance is reloaded on start, on pull-to-refresh and whenever a PaySuccEvent arrives,
 * and each reload also writes the amount into the application's shared user info.
 */
package cn.lc.model.ui.mine.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.bean.OrderCreateResponse;
import cn.lc.model.ui.home.bean.PaySignBean;
import cn.lc.model.ui.login.bean.UserInfo;
import cn.lc.model.ui.mine.bean.UserInfoBean;

import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lc.cn.thirdplatform.pay.PaySuccEvent;
import lc.cn.thirdplatform.pay.alipay.Alipay;
import lc.cn.thirdplatform.pay.wxpay.WecatPay;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class MyBalanceActivity extends BaseActivity {
    @BindView(R.id.balance_gridView)
    EaseExpandGridView mGridView;
    @BindView(R.id.balance_toPay)
    Button balanceToPay;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.balance_count)
    TextView mTvBalance;

    @BindView(R.id.wx_box)
    RadioButton wxBox;
    @BindView(R.id.wx_layout)
    RelativeLayout wxLayout;
    @BindView(R.id.al_box)
    RadioButton alBox;
    @BindView(R.id.al_layout)
    RelativeLayout alLayout;
    /**
     * Amount tiles in grid order; the adapter treats the last entry as the editable one, and the
     * current choice is kept in each Item's flag.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Order number from the latest createOrder success, read by both signing requests.
     */
    private String mOrderNo;
    /**
     * 1 selects the WecatPay path and 2 the Alipay path in doSign; starting at 2 means the Alipay
     * path is used until the other row is tapped.
     */
    private int payType = 2;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_balance);
    }

    @Override
    public void initView() {
        titleBar.setTitle("我的余额");
        titleBar.setBack(true);

        initRefreshLayout();
        initGridView();
        findViewById(R.id.balance_toPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = getSelectedMoney();
                try {
                    // A value that fails to parse, or that equals zero, is rejected with a toast;
                    // choosing the typed tile while it still holds "0.00", or leaving it empty,
                    // stops here.
                    double l = Double.parseDouble(money);
                    if (l == 0) throw new Exception();
                } catch (Exception e) {
                    showToast("金额有误");
                    return;
                }
                createOrder(money);
            }
        });
        // This dialog is closed by doGetUserInfo's onComplete.
        showProgressDialog();
        doGetUserInfo();
        // Registration comes last in initView and is undone in onDestroy, so events are handled
        // only while the screen exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccEvent bean) {
        doGetUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initGridView() {
        // The first tile starts selected, so getSelectedMoney returns "0.01" until the user picks
        // another; the final "0.00" entry holds the typed amount.
        items.add(new Item("0.01", true));
        items.add(new Item("3.00", false));
        items.add(new Item("8.00", false));
        items.add(new Item("12.00", false));
        items.add(new Item("50.00", false));
        items.add(new Item("0.00", false));
        mGridView.setAdapter(new Adapter());
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The header closes at once; the request carries on, and its onComplete calls
                // finishRefresh again.
                refreshlayout.finishRefresh();
                doGetUserInfo();
            }
        });
    }

    private void doGetUserInfo() {
        // Needs the logged-in user's id from the application before the request can be built.
        String userId = softApplication.getUserInfo().id;
        Observable<UserInfoBean> observable = RetrofitUtils.getInstance().getUserData(userId);
        getNetWork(observable, new RetrofitCallBack<UserInfoBean>() {
            @Override
            public void onPostFail(Throwable e) {
                showToast("加载失败，请下拉刷新");
            }

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                UserInfo u = userInfoBean.data.user;
                // Copies the fresh amount into the application-wide user info so other screens
                // that read it see the new balance.
                SoftApplication.softApplication.getUserInfo().money = u.money;
                mTvBalance.setText("" + u.money);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
                refreshLayout.finishRefresh();
            }
        });
    }

    @OnClick({R.id.wx_layout, R.id.al_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each branch sets payType and checks only its own radio button, so the two options
            // are kept exclusive by hand.
            case R.id.wx_layout:
                payType = 1;
                wxBox.setChecked(true);
                alBox.setChecked(false);
                break;
            case R.id.al_layout:
                payType = 2;
                wxBox.setChecked(false);
                alBox.setChecked(true);
                break;
        }
    }

    /**
     * Sets the flag only on the given index and clears every other one, so exactly one tile is
     * selected when the index is in range.
     */
    private void setSelectedItem(int selected) {
        for (int j = 0; j < items.size(); j++)
            items.get(j).isSelected = j == selected;
    }

    private String getSelectedMoney() {
        for (Item it : items) {
            if (it.isSelected) return it.money;
        }
        // Falls back to the first tile if no flag is set.
        return items.get(0).money;
    }

    private void createOrder(String money) {
        // This dialog stays up through the signing request. It is closed by a failure branch
        // below, by doSign's null check, or by the signing request's onComplete.
        showProgressDialog();
        String userId = softApplication.getUserInfo().id;
        Observable<OrderCreateResponse> observable = RetrofitUtils.getInstance().createOrder_charge(userId, money);
        getNetWork(observable, new RetrofitCallBack<OrderCreateResponse>() {
            @Override
            public void onPostFail(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderCreateResponse bean) {
                // Without an order there is nothing to sign, so the chain stops here and the
                // dialog is closed.
                if (bean.data == null || bean.data.order == null) {
                    showToast("未返回订单数据");
                    dismissProgressDialog();
                    return;
                }
                mOrderNo = bean.data.order.orderNo;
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
        // Stops when the order came back without a number.
        if (mOrderNo == null) {
            dismissProgressDialog();
            showToast("生成订单失败");
            return;
        }
        // Only 1 and 2 are ever written to payType, by the field's starting value and by
        // onViewClicked.
        switch (payType) {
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

    private void aliPaySign() {
        String userId = softApplication.getUserInfo().id;
        Observable<PaySignBean> observable = RetrofitUtils.getInstance().aliSign(userId, mOrderNo);
        getNetWork(observable, new RetrofitCallBack<PaySignBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(PaySignBean bean) {
                // When data is missing nothing is shown, and the dialog still closes in
                // onComplete.
                if (bean.data != null)
                    new Alipay(getActivity()).doPay(bean.data.signData);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    private void wxPaySign() {
        String userId = softApplication.getUserInfo().id;
        Observable<PaySignBean> observable = RetrofitUtils.getInstance().wxSign(userId, mOrderNo);
        getNetWork(observable, new RetrofitCallBack<PaySignBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(PaySignBean bean) {
                // This path passes jsParam from the response, where the other path passes
                // signData.
                if (bean.data != null)
                    new WecatPay(getActivity()).doPay(bean.data.jsParam);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Grid adapter that reads items directly; getItem returns null and getItemId returns 0, since
     * the rows are looked up by position in items.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both views' visibility and every state below are reset on each
            // bind, not only on inflate.
            if (convertView == null)
                convertView = View.inflate(getActivity(), R.layout.item_balance, null);
            final Button btn = (Button) convertView.findViewById(R.id.item_balance_btn);
            final EditText et = (EditText) convertView.findViewById(R.id.item_balance_et);
            btn.setVisibility(View.VISIBLE);
            et.setVisibility(View.GONE);
            // With six tiles, position 5 is the typed-amount tile, and it shows "输入" instead of a
            // price.
            final boolean isEditItem = position == items.size() - 1;
            final boolean isSelected = items.get(position).isSelected;
            btn.setText(isEditItem ? "输入" : "￥" + items.get(position).money);
            // 0xffffffff is opaque white, used on the filled shape of the selected tile; the
            // others use the app colour on an outlined shape.
            btn.setTextColor(isSelected ? 0xffffffff : getResources().getColor(R.color.app_style));
            btn.setBackgroundResource(isSelected ? R.drawable.shape_appstyle_solid_10 : R.drawable.shape_appstyle_stroke_10);
            // Only when the typed-amount tile is selected does it swap its button for an empty,
            // focused text field and raise the soft keyboard.
            if (isEditItem && isSelected) {
                // Inside this branch isEditItem is true, so the button is hidden and the field
                // shown.
                btn.setVisibility(isEditItem ? View.GONE : View.VISIBLE);
                et.setVisibility(isEditItem ? View.VISIBLE : View.GONE);
                et.setText("");
                et.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(et, 2);
                // the watcher of an earlier bind of this row is taken off, so only one writes the amount
                if (et.getTag() instanceof TextWatcher) {
                    et.removeTextChangedListener((TextWatcher) et.getTag());
                }
                // Each keystroke writes the raw text into the tile's money, so the pay button
                // later parses exactly what was typed; typing "2.5" leaves money as "2.5".
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String str = s.toString();
                        items.get(position).money = str;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // Stored on the view so the next bind of this recycled row can find the watcher
                // and detach it.
                et.setTag(watcher);
                et.addTextChangedListener(watcher);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the selection to this tile and redraws every tile; tapping the typed
                    // tile's button rebinds it into edit mode.
                    setSelectedItem(position);
                    notifyDataSetChanged();
                    // Hides the keyboard when any tile's button is tapped.
                    CommonUtil.closeSoftKeyboard(et.getContext(), et);
                }
            });
            return convertView;
        }
    }

    /**
     * One tile, holding the amount as text and whether it is the current choice.
     */
    class Item {
        public String money;
        public boolean isSelected;

        public Item(String money, boolean isSelected) {
            this.money = money;
            this.isSelected = isSelected;
        }
    }
}
