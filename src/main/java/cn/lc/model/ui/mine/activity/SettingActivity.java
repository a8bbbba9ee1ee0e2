/*
 * Settings screen that shows the app version and the cache size, opens the account-security,
 * feedback and customer-service views, clears the cache, checks for updates and logs out. Clicks
 * on the bound views are routed by view id in onClick. Logout first signs out of the DemoHelper
 * session when one is active, and only after that succeeds clears the app login and opens
 * LoginActivity. The logout button is shown only while the application reports a logged-in user,
 * and this is checked again on every resume.
 */
package cn.lc.model.ui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.version.VersionUtils;
import cn.lc.model.framework.widget.MySettingView;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.login.activity.ForgetPwdActivity;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.mywidget.MyAlertDialog;

import com.easemob.livedemo.DemoHelper;
import com.hyphenate.EMCallBack;

import mvp.cn.util.DataClearUtils;

/**
 * Description: 设置页面
 */
public class SettingActivity extends BaseActivity {


    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.s_version_info)
    MySettingView sVersion;
    @BindView(R.id.s_clear_cache)
    MySettingView sCache;
    @BindView(R.id.bt_loginOut)
    View bLogout;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.setting);
    }

    @Override
    public void initView() {
        titleBar.setTitle("设置");
        titleBar.setBack(true);
        sVersion.setRightText("v" + softApplication.getAppVersionName());
        // Computing the cache size may throw; on failure the row keeps its layout text and the
        // error is only printed.
        try {
            sCache.setRightText(DataClearUtils.getAllCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check sits in onResume rather than initView, so the button follows the login state
        // each time this screen returns to the front.
        bLogout.setVisibility(SoftApplication.softApplication.isLogin() ? View.VISIBLE : View.GONE);
    }

    @OnClick({2131755936, 2131755937, 2131755938, 2131755939, 2131755940, 2131755941, 2131755942})
    public void onClick(View view) {
        // Each bound view is routed by its id; an id without a matching case does nothing.
        switch (view.getId()) {
            case R.id.s_account_security:
                Bundle bundle = new Bundle();
                bundle.putString("title", "帐号安全");
                // The password screen is reused for account security, with its title passed in the
                // bundle.
                UIManager.turnToAct(getActivity(), ForgetPwdActivity.class, bundle);
                break;
            case R.id.s_feedback:
                UIManager.turnToAct(getActivity(), FeedbackActivity.class);
                break;
            case R.id.s_customer_service_phone:
                showKefuDialog(SettingActivity.this);
                break;
            case R.id.s_clear_cache:
                doClearCache();
                break;
            case R.id.s_version_info:
                doCheckUpdate();
                break;
            case R.id.bt_loginOut:
                doLogOut();
                break;
        }
    }

    /**
     * 登出
     */
    private void doLogOut() {
        // The remote session is signed out only when DemoHelper reports one; otherwise the app
        // logout runs at once.
        if (DemoHelper.getInstance().isLoggedIn()) {
            showProgressDialog();
            DemoHelper.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Both callbacks move to the UI thread before touching the progress dialog or
                    // starting an activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            quit();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // On error the app login is kept and the user stays on this screen with only a
                    // toast.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(getActivity(), "unbind devicetokens failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            quit();
        }
    }

    /**
     * Clears the application login and opens LoginActivity; this activity is not finished here.
     */
    private void quit() {
        SoftApplication.softApplication.quitAndLogout();
        UIManager.turnToAct(getActivity(), LoginActivity.class);
    }

    /**
     * 清除缓存
     */
    private void doClearCache() {
        new MyAlertDialog(getActivity()).builder().setTitle("清除缓存")
                .setMsg("是否清理缓存").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both paths are built from the package name: the app's internal data
                        // directory and a bitmap cache folder on external storage.
                        DataClearUtils.cleanApplicationData(getActivity(), "/data/data/" + getPackageName());
                        DataClearUtils.cleanCustomCache("/mnt/sdcard/android/data/" + getPackageName() + "/cache/xBitmapCache");
                        showProgressDialog();
                        // Handler() binds to the current (UI) thread. After a fixed 1000 ms the
                        // dialog closes and the cache size is recomputed for the row.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showToast("清除成功");
                                try {
                                    sCache.setRightText(DataClearUtils.getAllCacheSize(getActivity()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);

                    }
                }).show();
    }

    /**
     * 检查版本更新
     */
    private void doCheckUpdate() {
        showProgressDialog();
        VersionUtils.checkVersion(this, true);
    }

    public void showKefuDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_customer_service, null);
        // The dialog content is given the full screen width in pixels, so the sheet spans the
        // screen at the bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.dialog_customer_service).setLayoutParams(params);
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, and the default
        // ColorDrawable is transparent, so only the inflated layout is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.AnimationDialog);
        dialog.setContentView(view);
        dialog.show();
    }
}
