/*
 * Shows a header for the signed-in user on this tab and sends taps to other screens. Each onResume
 * checks the login state in softApplication. When signed in it shows the header from the cached
 * user and allows pull-to-refresh; when signed out it shows the sign-in prompt and disables
 * refresh. An exception during that check opens the login screen. A pull-to-refresh or a
 * ChangeInfosEvent fetches the user by id. Success replaces the cached user and redraws the
 * header, while a code error logs out and repeats the check. EventBus registration starts in
 * initView and ends in onDestroy.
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

public class Tab3_NormalFragment extends BaseFragment{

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
     * Overwritten on each updateUser call with the cached user and used only to draw the header.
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

        setContentView(R.layout.f_tab3_normal);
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

        // An exception in the login check or in the view updates opens the login screen instead of
        // crashing the tab.
        try {
            if(softApplication.isLogin()){
                // INVISIBLE rather than GONE keeps the hidden view's space, so swapping the prompt
                // and the header does not move the views around them.
                tvUnLogined.setVisibility(View.INVISIBLE);
                llLogined.setVisibility(View.VISIBLE);
                updateUser();
                refreshLayout.setEnableRefresh(true);
            }else{
                tvUnLogined.setVisibility(View.VISIBLE);
                llLogined.setVisibility(View.INVISIBLE);
                refreshLayout.setEnableRefresh(false);
                sAccount.setRightText("");
            }
        } catch (Exception e) {
            UIManager.turnToAct(getActivity(), LoginActivity.class);
        }
    }
    
    private void initRefreshView() {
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
        // The request uses the id of the cached user, so a user must be cached when it runs.
        Observable<UserInfoBean> observable = RetrofitUtils.getInstance().getUserData(softApplication.getUserInfo().id);
        getNetWork(observable, new RetrofitCallBack<UserInfoBean>() {
            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(UserInfoBean bean) {
                // The fetched user becomes the cached one, which updateUser reads. A null bean
                // leaves the header unchanged.
                if(bean!=null){
                    SoftApplication.softApplication.setUserInfo(bean.data.user);
                    updateUser();
                }
            }

            @Override
            public void onCodeError(UserInfoBean userInfo) {

                // Any non-success code is treated as a lost session: after logout, initData
                // switches the header to the signed-out prompt.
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

    private void updateUser() {

        // Any exception while drawing is swallowed, such as a NullPointerException when no user is
        // cached. The header then keeps its previous contents.
        try {
            mUserInfo = SoftApplication.softApplication.getUserInfo();
            GlideLoading.getInstance().loadCircleImgUrl(getActivity(),mUserInfo.imgPath, R.drawable.head_default,ivHead );
            // Concatenating with "" means a null nickName shows as the text "null" rather than
            // throwing.
            tvName.setText(mUserInfo.nickName+"");
            // the role goes under the name, in the position field
            tvPosition.setText("普通用户");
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
