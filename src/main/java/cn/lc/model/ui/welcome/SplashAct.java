/*
 * Splash screen that routes to MainActivity when logged in, or otherwise to LoginActivity with
 * type TURN. initView calls turnNext at once. It then shows the banner image and starts a skip
 * label counting down from TIME, with one Handler tick per second. The countdown's end, the skip
 * click and onDestroy each stop the ticks or route onward.
 */
package cn.lc.model.ui.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.activity.MainActivity;
import cn.lc.model.ui.main.bean.TabBean;

import mvp.cn.util.LogUtil;

import rx.Observable;

public class SplashAct extends BaseActivity {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    private Handler mHandler;
    /**
     * TIME is a compile-time constant, so this forward reference compiles and mTime starts at 3.
     */
    private int mTime = TIME;
    private static final int TIME = 3;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.act_splash);
    }

    @Override
    public void initView() {
        // turnNext starts the next activity and calls finish before the countdown below is set up.
        turnNext();

        tvSkip.setText("跳过" + mTime + "s");
        tvSkip.setVisibility(View.GONE);

        doNext(null);
    }

    private void getInitDatas() {
        Observable observable = RetrofitUtils.getInstance().getInitDatas();
        getNetWork(observable, new RetrofitCallBack<TabBean>() {

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onSuccess(TabBean bean) {
                LogUtil.log("onSuccess===============");
                doNext(bean);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Any error re-issues the same request, so it repeats until a call does not error.
                getInitDatas();
            }
        });
    }


    private void doNext(TabBean data) {
        GlideLoading.getInstance().loadImgResourse(getActivity(), R.drawable.no_banner, ivIcon);
        tvSkip.setVisibility(View.VISIBLE);
        // A new Handler is made on each call; stopTimmer clears it to null.
        mHandler = new Handler();
        startTimmer();
    }

    private void startTimmer() {
        // Schedules one tick a second later; the runnable re-posts itself until the count runs
        // out.
        mHandler.postDelayed(mRunnable, 1000);
    }


    private void stopTimmer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    private void turnNext() {
        if (SoftApplication.softApplication.isLogin()) {
            UIManager.turnToAct(getActivity(), MainActivity.class);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", LoginActivity.TURN);
            UIManager.turnToAct(getActivity(), LoginActivity.class, bundle);
            finish();
        }
    }

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Starting from 3, successive ticks show 2s, 1s and 0s, and the fourth tick, about
            // four seconds in, routes onward.
            if (mTime <= 0) {
                turnNext();
                finish();
            } else {
                mTime--;
                tvSkip.setText("跳过" + mTime + "s");
                startTimmer();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable does not fire after the activity is destroyed.
        stopTimmer();
    }

    @OnClick(R.id.tv_skip)
    public void onClick() {
        // Stops first, so a tick already queued cannot route a second time after the click.
        stopTimmer();
        turnNext();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back also quits and logs out through the application object.
        super.onBackPressed();
        softApplication.quitAndLogout();
    }
}
