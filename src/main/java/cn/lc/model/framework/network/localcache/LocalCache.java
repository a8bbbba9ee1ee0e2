/*
 * Static read and write of a single cookie set kept in its own preferences file, opened through
 * the application singleton.
 */
package cn.lc.model.framework.network.localcache;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.lc.model.framework.application.SoftApplication;

/**
 * 登录接口返回的Cookie，持久保存
 */
public class LocalCache {
    private static final String SP_NAME = "cookie_cache";
    private static final String COOKIES = "cookies";

    public static void setCookieSet(HashSet<String> cookies) {
        // Passing null removes the key, which is how logout clears the cookies.
        SoftApplication.softApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putStringSet(COOKIES, cookies).apply();
    }

    public static HashSet<String> getCookieSet() {
        Set<String> cookies = SoftApplication.softApplication
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getStringSet(COOKIES, null);
        // Copied because the set SharedPreferences returns must not be modified; null means
        // nothing is stored.
        return cookies == null ? null : new HashSet<>(cookies);
    }
}
