/*
 * Holds the Application and sets up the chat SDK. init stores the Application, then configures
 * EaseUI, turns on SDK debug mode, initialises DemoHelper and registers a connection listener.
 * That listener turns a login from another device into a ConflitEvent on the default EventBus.
 * Callers reach the object through getInstance, which creates one shared object on first use.
 */
package com.easemob.livedemo;

import android.app.Application;

import com.easemob.livedemo.event.ConflitEvent;
import com.easemob.livedemo.listener.HxRequestListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;

import org.greenrobot.eventbus.EventBus;

public class DemoApplication {

    private static DemoApplication demoApplication;

    public Application instance;

    public void init(Application application){
        // Stored before initChatSdk runs, because each SDK set-up call there reads instance.
        this.instance = application;
        initChatSdk();
    }

    public static DemoApplication getInstance() {
        if (demoApplication == null) {
            demoApplication = new DemoApplication();
        }
        return demoApplication;
    }

    private void initChatSdk() {
        EaseUI.getInstance().init(instance, null);
        EMClient.getInstance().setDebugMode(true);
        DemoHelper.getInstance().init(instance);

        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected(int error) {
                // Only the another-device login code posts an event; any other disconnect error is
                // ignored.
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    EventBus.getDefault().post(new ConflitEvent("conflict"));
                }
            }
        });
    }

    /**
     * Hands the listener straight to DemoHelper instead of keeping it here.
     */
    public void setRequestListener(HxRequestListener hxRequestListener){
        DemoHelper.getInstance().setRequestListener(hxRequestListener);
    }
}
