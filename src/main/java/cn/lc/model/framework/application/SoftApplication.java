/*
 * Holds the app-wide login state, the server configuration and the list of open screens, and
 * reaches the rest of the app through the static softApplication field. onCreate loads
 * configuration from an assets JSON file, restores login fields from the "login_state" preferences
 * file, starts third-party SDKs, binds the audio service and registers lifecycle callbacks. Each
 * login setter writes the value to memory and to preferences together. setIsLogin also broadcasts
 * LoginEvent or LoginOutEvent on the main thread when the flag changes. Activities are kept in
 * creation order, which quitAct and finishActivityAndAboveIt rely on.
 */
package cn.lc.model.framework.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cn.lc.model.framework.config.AppInfo;
import cn.lc.model.framework.contant.Constants;
import cn.lc.model.framework.network.localcache.LocalCache;
import cn.lc.model.ui.audio.AudioService;
import cn.lc.model.ui.event.LoginEvent;
import cn.lc.model.ui.event.LoginOutEvent;
import cn.lc.model.ui.login.bean.UserInfo;
import cn.sharesdk.framework.ShareSDK;
import com.easemob.livedemo.DemoApplication;
import mvp.cn.util.LogUtil;

/**
 * 应用：登录状态（重启后保留）、服务器配置、打开的界面
 */
public class SoftApplication extends Application {
    /**
     * Assigned first in onCreate; LocalCache, SharedPrefHelper, RetrofitCallBack and the base
     * screens read it through this static field, so they need onCreate to have run.
     */
    public static SoftApplication softApplication;
    private static final String SP_LOGIN = "login_state";
    public AppInfo appInfo;
    /**
     * Login name and password are delegated to this object rather than written to loginSp.
     */
    private DataCache dataCache = new DataCache();
    /**
     * Activities in creation order: onActivityCreated appends and onActivityDestroyed removes, so
     * the tail holds the most recently opened screens still alive.
     */
    private final List<Activity> activities = new ArrayList<>();
    private SharedPreferences loginSp;
    private boolean isLogin;
    private UserInfo userInfo;
    private String token;
    private String ticket;
    private String alias;
    private AudioService audioService;

    @Override
    public void onCreate() {
        super.onCreate();
        softApplication = this;
        // If reading or parsing throws, readAppInfo logs the error and substitutes a default
        // AppInfo.
        appInfo = readAppInfo();
        loginSp = getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        isLogin = loginSp.getBoolean("isLogin", false);
        // The "{}" default makes Gson build an empty UserInfo instead of null on first launch;
        // token, ticket and alias likewise default to empty strings.
        userInfo = new Gson().fromJson(loginSp.getString("userInfo", "{}"), UserInfo.class);
        token = loginSp.getString("token", "");
        ticket = loginSp.getString("ticket", "");
        alias = loginSp.getString("alias", "");
        // Both SDKs get the application context before any screen opens.
        DemoApplication.getInstance().init(this);
        ShareSDK.initSDK(this);
        // BIND_AUTO_CREATE creates AudioService if it is not running and keeps it alive while this
        // binding lasts.
        bindService(new Intent(this, AudioService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is type-checked before the cast, so a binder of another class leaves
                // audioService unchanged.
                if (service instanceof AudioService.MyAudioBinder) {
                    audioService = ((AudioService.MyAudioBinder) service).getService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Called when the connection to the service is lost, so getAudioService returns
                // null rather than a dead reference.
                audioService = null;
            }
        }, Context.BIND_AUTO_CREATE);
        // Called on the main thread for every Activity of the app; only the created, destroyed and
        // paused events are used.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // screens change fields of the user in place (money, pay password): keep them
                setUserInfo(userInfo);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * assets/AppConfig.json：serverAddress等
     */
    private AppInfo readAppInfo() {
        try (InputStream in = getAssets().open(Constants.APP_CONFIG_FILE_NAME)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), AppInfo.class);
        } catch (Exception e) {
            // A missing file, bad JSON or a read error are all logged under "AppConfig" and
            // replaced by a default AppInfo.
            LogUtil.log("AppConfig", e.toString());
            return new AppInfo();
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean login) {
        // changed is computed before the assignment, so an event is posted only on a real change.
        // For example, false→true posts LoginEvent, while true→true posts nothing but still
        // rewrites the preference.
        boolean changed = isLogin != login;
        isLogin = login;
        loginSp.edit().putBoolean("isLogin", login).apply();
        if (changed) {
            // posted after the caller has also stored the user, token and ticket
            final Object event = login ? new LoginEvent() : new LoginOutEvent();
            // Posting through the main Looper defers delivery until the current main-thread task
            // returns, so subscribers see the fields the caller stores right after this call. It
            // also lets a background thread call setIsLogin.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Null becomes an empty UserInfo, so logout leaves an empty object in memory and in
        // preferences rather than null.
        this.userInfo = userInfo == null ? new UserInfo() : userInfo;
        loginSp.edit().putString("userInfo", new Gson().toJson(this.userInfo)).apply();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Null becomes the empty string, which matches the default used in onCreate.
        this.token = token == null ? "" : token;
        loginSp.edit().putString("token", this.token).apply();
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket == null ? "" : ticket;
        loginSp.edit().putString("ticket", this.ticket).apply();
    }

    public String getLoginName() {
        return dataCache.getLoginName();
    }

    public void setLoginName(String loginName) {
        dataCache.setLoginName(loginName);
    }

    public String getLoginPwd() {
        return dataCache.getLoginPwd();
    }

    public void setLoginPwd(String loginPwd) {
        dataCache.setLoginPwd(loginPwd);
    }

    /**
     * 推送别名（手机号）
     */
    public void setAlias(String alias) {
        this.alias = alias;
        loginSp.edit().putString("alias", alias).apply();
    }

    public String getAlias() {
        return alias;
    }

    /**
     * 清除登录状态
     */
    public void logout() {
        // setIsLogin(false) posts LoginOutEvent only if the user was logged in. Passing null to
        // setCookieSet removes the stored cookie set.
        setUserInfo(null);
        setToken("");
        setTicket("");
        setIsLogin(false);
        LocalCache.setCookieSet(null);
    }

    /**
     * 关闭所有界面
     */
    public void quitAct() {
        // Iterates over a copy because each destroy callback removes its entry from activities.
        // finish is asynchronous, so the list empties only as those callbacks arrive.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * 退出登录并关闭所有界面（进程不结束）
     */
    public void quitAndLogout() {
        logout();
        quitAct();
    }

    /**
     * 关闭className所指的界面及其上面打开的界面
     */
    public void finishActivityAndAboveIt(String className) {
        // Matches the first, oldest entry by fully qualified class name and does nothing if there
        // is none. Example: for [Main, List, Detail, Pay], Detail's name finishes Detail and Pay.
        int index = -1;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getClass().getName().equals(className)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // subList is a live view of activities, so it is copied before the finish calls change the
        // list.
        for (Activity activity : new ArrayList<>(activities.subList(index, activities.size()))) {
            activity.finish();
        }
    }

    /**
     * 后台播放服务，绑定完成前为null
     */
    public AudioService getAudioService() {
        return audioService;
    }

    public String getAppVersionName() {
        try {
            // Flags 0 asks for basic package info about this app's own package; if the lookup
            // fails, the empty string is returned.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
