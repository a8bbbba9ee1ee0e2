// Stand-in for the Hyphenate chat client (a chat service that can't be had here): login remembers
// the user and answers onSuccess on the main thread, logout forgets the user; groups and
// conversations are kept nowhere.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * login ignores the password and never fails. Connection listeners get onConnected after each
 * login but never onDisconnected here.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void login(final String userName, String password, final EMCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                currentUser = userName;
                callBack.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callBack) {
        currentUser = null;
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public EMGroupManager groupManager() {
        return new EMGroupManager();
    }

    public EMChatManager chatManager() {
        return new EMChatManager();
    }

    public static class EMGroupManager {
        public void loadAllGroups() {
        }
    }

    public static class EMChatManager {
        public void loadAllConversations() {
        }
    }
}
