/*
 * Holds one shared account helper for the app: it keeps the Application passed to init and an
 * optional user name that, when set, takes the place of EMClient's current user. Login state is
 * asked of EMClient on every call rather than stored, and logout clears the stored name before
 * handing the logout and the caller's callback to EMClient.
 */
package com.easemob.livedemo;

import android.app.Application;

import com.easemob.livedemo.listener.HxRequestListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信帐号：当前用户、登录状态、退出
 */
public class DemoHelper {
    private static DemoHelper instance;
    private Application application;
    private String currentUserName;
    private HxRequestListener requestListener;

    /**
     * Made on first call; synchronized so two threads cannot each create an instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setCurrentUserName(String userName) {
        currentUserName = userName;
    }

    public String getCurrentUserName() {
        // Falls back to EMClient's user when no name was set or after logout cleared it.
        return currentUserName != null ? currentUserName : EMClient.getInstance().getCurrentUser();
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUserName = null;
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public void setRequestListener(HxRequestListener requestListener) {
        this.requestListener = requestListener;
    }
}
