/*
 * Turns a URL query into a ParamsMap of decoded keys and values; a null query yields an empty map,
 * and empty pairs such as those from "&&" are skipped.
 */
package cn.lc.model.framework.utils;

import android.net.Uri;

import cn.lc.model.framework.network.retrofit.ParamsMap;

/**
 * url的query转为请求参数
 */
public class ParamsUtils {

    public static ParamsMap<String, Object> getParams(String query) {
        ParamsMap<String, Object> params = new ParamsMap<String, Object>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits a pair, so "a=1=2" maps a to "1=2", and a pair with no '='
            // such as "b" maps b to an empty string.
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }
}
