/*
 * Shows the current user's avatar and nickname and opens one screen for each tapped row. Each
 * onResume sends a signed-out user to the login screen. Otherwise it fills the header from the
 * cached user and hides the row that opens PublicLiveActivity when the user's type is 1. The tap
 * handler checks no login state and maps each listed id to one screen. EventBus registration runs
 * from initView to onDestroy, but the ChangeInfosEvent handler is empty, so the header is
 * refreshed only on resume.
 */
package cn.lc.model.ui.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.audio.PublicLiveActivity;
import cn.lc.model.ui.event.ChangeInfosEvent;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.mine.activity.AboutUsActivity;
import cn.lc.model.ui.mine.activity.HealthArchiveActivity;
import cn.lc.model.ui.mine.activity.MyBalanceActivity;
import cn.lc.model.ui.mine.activity.MyCourseActivity;
import cn.lc.model.ui.mine.activity.MyScanHistoryActivity;
import cn.lc.model.ui.mine.activity.MySubscribeActivity;
import cn.lc.model.ui.mine.activity.PersonInfoActivity;
import cn.lc.model.ui.mine.activity.SettingActivity;
import cn.lc.model.ui.pay.PayPwdManagerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户个人中心,“我的”
 */
public class Tab4Fragment extends BaseFragment {


    @BindView(R.id.my_head)
    ImageView head;
    @BindView(R.id.my_nickname)
    TextView nickname;

    /**
     * The row that opens PublicLiveActivity; initData shows or hides it on each resume, depending
     * on the cached user's type.
     */
    @BindView(R.id.my_woyaozhibo)
    View woyaozhibo;

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.f_tab4);
    }

    @Override
    public void initView(View v) {
        titleBar.setTitle("个人中心");
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * Ten ids are bound here, and each has exactly one case below.
     */
    @OnClick({R.id.my_woyaozhibo, R.id.my_jiankangdangan, R.id.my_wodekecheng, R.id.my_wodedingyue,
            R.id.my_paymanager,R.id.my_wodeqianbao, R.id.my_guankanlishi, R.id.my_guanyuwomen, R.id.my_setting,R.id.my_head})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.my_woyaozhibo:
                UIManager.turnToAct(getActivity(),PublicLiveActivity.class);
                break;
            case R.id.my_jiankangdangan:
                UIManager.turnToAct(getActivity(),HealthArchiveActivity.class);

                break;
            case R.id.my_wodekecheng:
                UIManager.turnToAct(getActivity(), MyCourseActivity.class);
                break;

            case R.id.my_wodedingyue:
                UIManager.turnToAct(getActivity(), MySubscribeActivity.class);
                break;

            case R.id.my_paymanager:
                UIManager.turnToAct(getActivity(), PayPwdManagerActivity.class);
                break;
            case R.id.my_wodeqianbao:
                UIManager.turnToAct(getActivity(), MyBalanceActivity.class);
                break;
            case R.id.my_guankanlishi:
                UIManager.turnToAct(getActivity(), MyScanHistoryActivity.class);
                break;
            case R.id.my_guanyuwomen:
                UIManager.turnToAct(getActivity(),AboutUsActivity.class);
                break;
            case R.id.my_setting:
                UIManager.turnToAct(getActivity(),SettingActivity.class);
                break;
            case R.id.my_head:
                UIManager.turnToAct(getActivity(),PersonInfoActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is read from the cached user only here, so changes made on other screens
        // appear after returning to this tab.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChangeInfosEvent messageEvent) {
    }

    private void initData() {
        // A signed-out user is sent to login on every resume of this tab.
        if (!softApplication.isLogin()) {
            UIManager.turnToAct(getActivity(), LoginActivity.class);
        } else {
            // For example, a user of type 1 never sees the PublicLiveActivity row, while type 0 or
            // any other value shows it again. Both branches set the visibility, so a change of
            // user is reflected on the next resume.
            if(softApplication.getUserInfo().type==1){
                woyaozhibo.setVisibility(View.GONE);
            }else{
                woyaozhibo.setVisibility(View.VISIBLE);
            }
            // Loaded as a circle from absImgPath, with no_banner passed as the default image.
            GlideLoading.getInstance().loadCircleImgUrl(getActivity(), softApplication.getUserInfo().absImgPath, R.drawable.no_banner, head);
            nickname.setText(softApplication.getUserInfo().nickName);
        }
    }
}
