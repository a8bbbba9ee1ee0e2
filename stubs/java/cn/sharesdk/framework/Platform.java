// Stand-in for ShareSDK (a sign-in and share service that can't be had here): showUser authorises
// at once and answers on the main thread with the platform's user id, made once per install and
// kept; sharing does nothing visible.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Imitates ShareSDK's Platform: showUser signs in at once on the main looper and answers with a
 * random id kept per platform name in shared preferences, and removeAccount only clears that id.
 * In this stub SSOSetting and the ShareParams setters store nothing, unlike ShareSDK, where they
 * keep their settings.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db.setUserId(null);
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences ids = ShareSDK.context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
                if (!ids.contains(getName())) {
                    ids.edit().putString(getName(), getName().toLowerCase() + "_" + UUID.randomUUID()).apply();
                }
                db.setUserId(ids.getString(getName(), null));
                if (listener != null) {
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("id", db.getUserId());
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap bitmap) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setShareType(int shareType) {
        }

        public void setUrl(String url) {
        }
    }
}
