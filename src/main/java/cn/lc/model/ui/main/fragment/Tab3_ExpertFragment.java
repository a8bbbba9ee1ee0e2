/*
 * Shows a header for the signed-in user on this tab and sends taps to other screens. Each onResume
 * checks the login state in softApplication. When signed in it shows the header drawn from the
 * cached user and allows pull-to-refresh; when signed out it shows the sign-in prompt and disables
 * refresh. A pull-to-refresh or a ChangeInfosEvent fetches the user again by id. Success stores
 * the result as the cached user and redraws the header, while a code error logs out and repeats
 * the login-state check. The EventBus registration made in initView is removed in onDestroy.
 */
package cn.lc.model.ui.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.ui.event.ChangeInfosEvent;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.login.bean.UserInfo;
import cn.lc.model.ui.mine.bean.UserInfoBean;
import cn.lc.model.ui.mine.activity.MyAccountActivity;
import cn.lc.model.ui.mine.activity.MyOrderActivity;
import cn.lc.model.ui.mine.activity.PersonInfoActivity;
import cn.lc.model.ui.mine.activity.SettingActivity;
import cn.lc.model.ui.msg.activity.MessageActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class Tab3_ExpertFragment extends BaseFragment{

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_unLogined)
    TextView tvUnLogined;
    @BindView(R.id.ll_logined)
    LinearLayout llLogined;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.s_phone)
    MySettingView sPhone;
    @BindView(R.id.s_account)
    MySettingView sAccount;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    @BindView(R.id.tv_position)
    TextView tvPosition;

    /**
     * Holds the user last read in updateUser; each call overwrites it from the cached user, not
     * from the argument.
     */
    private UserInfo mUserInfo;
    @BindView(R.id.s_order)
    MySettingView sOrder;
    @BindView(R.id.s_msg)
    MySettingView sMsg;
    @BindView(R.id.s_setting)
    MySettingView sSetting;


    @Override
    public void setContentLayout(Bundle savedInstanceState) {

        setContentView(R.layout.f_tab3_expert);
    }

    @Override
    public void initView(View v) {
        initRefreshView();
        // The subscription lasts from view setup until onDestroy, so ChangeInfosEvent reaches this
        // fragment only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on every resume picks up a login or logout made in another screen before the
        // user returns here.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChangeInfosEvent messageEvent){
        // The event's contents are not read; any ChangeInfosEvent triggers a fresh fetch of the
        // user.
        getUserData();
    }

    private void initData() {
         if(softApplication.isLogin()){
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so swapping
            // the prompt and the header does not shift the views around them.
            tvUnLogined.setVisibility(View.INVISIBLE);
            llLogined.setVisibility(View.VISIBLE);
            // updateUser reads the cached user itself, so passing null here still draws the full
            // header.
            updateUser(null);
            refreshLayout.setEnableRefresh(true);
        }else{
            tvUnLogined.setVisibility(View.VISIBLE);
            llLogined.setVisibility(View.INVISIBLE);
            refreshLayout.setEnableRefresh(false);
            sAccount.setRightText("");
        }
    }
    
    private void initRefreshView() {
        // Only pull-to-refresh is used; there is no paging on this tab.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUserData();
            }
        });
    }

    /**
     * 获取用户最新数据
     */
    private void getUserData() {
        // The request uses the id of the cached user, so it expects a user to be cached when it
        // runs.
        Observable<UserInfoBean> observable = RetrofitUtils.getInstance().getUserData(softApplication.getUserInfo().id);
        getNetWork(observable, new RetrofitCallBack<UserInfoBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(UserInfoBean bean) {
                // A null body leaves the header as it is. The fetched user becomes the cached one,
                // from which the header is redrawn.
                if(bean!=null){
                    SoftApplication.softApplication.setUserInfo(bean.data.user);
                    updateUser(bean.data.user);
                }
            }

            @Override
            public void onCodeError(UserInfoBean userInfo) {

                // Any non-success code is treated as a lost session: the user is logged out, and
                // initData then switches the header to the signed-out prompt.
                SoftApplication.softApplication.logout();//退出登录

                initData();
            }

            @Override
            public void onComplete() {

                if(refreshLayout != null)
                    refreshLayout.finishRefresh();

            }
        });
    }

    private void updateUser(UserInfo bean) {

        // Any exception while drawing is swallowed, such as a NullPointerException when no user is
        // cached. The header then keeps whatever it showed before.
        try {
            mUserInfo = SoftApplication.softApplication.getUserInfo();
            GlideLoading.getInstance().loadCircleImgUrl(getActivity(),mUserInfo.imgPath, R.drawable.head_default,ivHead );
            // Concatenating with "" means a null nickName shows as the text "null" rather than
            // throwing.
            tvName.setText(mUserInfo.nickName+"");
            // the role goes under the name, in the position field
            tvPosition.setText("专家");
        } catch (Exception e) {

        }
    }


    /**
     * Ids listed here that have no case in the switch fall through and do nothing.
     */
    @OnClick({R.id.tv_unLogined, R.id.ll_logined, R.id.s_account, R.id.s_order,R.id.s_setting,R.id.s_msg, 2131755613})
    public void onClick(View view) {
        switch (view.getId()) {

            // Only one of the two header views is visible for a given login state, so each opens
            // its screen without a login check.
            case R.id.tv_unLogined:
                UIManager.turnToAct(getActivity(), LoginActivity.class);
                break;
            case R.id.ll_logined:
                UIManager.turnToAct(getActivity(), PersonInfoActivity.class);
                break;
            // Account, orders and messages need a session, so a signed-out tap opens login
            // instead. Settings opens in either state.
            case R.id.s_account:
                if(!softApplication.isLogin()){
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                }else{
                    UIManager.turnToAct(getActivity(), MyAccountActivity.class);
                }
                break;
            case R.id.s_order:
                if(!softApplication.isLogin()){
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                }else{
                    UIManager.turnToAct(getActivity(), MyOrderActivity.class);
                }
                break;
            case R.id.s_msg:
                if(!softApplication.isLogin()){
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                }else{
                    UIManager.turnToAct(getActivity(), MessageActivity.class);
                }
                break;
            case R.id.s_setting:
                UIManager.turnToAct(getActivity(), SettingActivity.class);
                break;
        }
    }

}
