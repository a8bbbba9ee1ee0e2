/*
 * Sends a description of the device to a config endpoint and, separately, reads a cached config
 * from SharedPreferences to adjust stream options. fetchConfig only returns the raw reply and
 * stores nothing, while applyCloudConfig reads the cache, checks its age and parses it through
 * CloudConfig.parse. The options are changed only when that cached config carries retcode 0, by
 * scaling bitrates as percentages and overriding the filter mode. All of this needs
 * UStreamingContext.appContext to be set first.
 */
package com.selvalio.ulive.access;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvalio.ucommon.Utils;
import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UStreamingContext;
import com.selvalio.ulive.av.AVOptions;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileConfigManager {
    /**
     * Set only on the first getInstance call; applyCloudConfig calls getInstance before logging so
     * the tag is not null there.
     */
    public static String logTag;


    private static MobileConfigManager instance = null;
    private static String configUrl = "http://access.live.example/get_device_info";

    public static MobileConfigManager getInstance() {
        if (instance == null) {
            synchronized (MobileConfigManager.class) {
                if (instance == null) {
                    instance = new MobileConfigManager();
                    logTag = "UEasyStreaming";
                }
            }
        }
        return instance;
    }


    /**
     * Returns an empty string when building the JSON fails, and that empty body is still posted by
     * fetchConfig.
     */
    private static String buildRequestJson() {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("package_name", Utils.getPackageName(UStreamingContext.appContext));
            jo.put("brand", Utils.getDeviceBrand());
            jo.put("model", Utils.getDeviceModel());
            jo.put("cpu_info", Utils.cpu());
            // The current time in milliseconds, sent as a string rather than a number.
            jo.put("time", "" + System.currentTimeMillis());
            jo.put("clientinfo", "ulive-android-sdk-1.5.1");

            return jo.toString();
        } catch (JSONException e) {
            L.w("UEasyStreaming", "mobile config request cgi json build failed.");
        }

        return "";
    }

    /**
     * Returns an empty string on IOException, so callers see a failure only as empty content,
     * never as an exception.
     */
    public final String fetchConfig() {
        String response = "";
        try {
            final String jsonStr = buildRequestJson();
            L.d(logTag, "mobile config request json: " + jsonStr);
            response = Utils.postJson(configUrl, jsonStr);
        } catch (IOException e) {
            L.w(logTag, "post mobile config request failed -> " + e.toString());
        }


        return response;
    }



    private static CloudConfig loadCachedConfig() {
        String content;

        SharedPreferences pref = UStreamingContext.appContext.getSharedPreferences("ucloud_device_adapter", Context.MODE_PRIVATE);
        content = pref.getString("content", "");

        // The entry is stale once the current time reaches time + expires; both default to 0, so a
        // store without these keys counts as stale.
        long expires = pref.getLong("expires", 0);
        long timestamp = System.currentTimeMillis();
        long localTime = pref.getLong("time", 0);

        // result.
        final CloudConfig configReulst = new CloudConfig();


        // expires check
        if(timestamp >= (expires + localTime) && !TextUtils.isEmpty(content)) {
            configReulst.retCode = -1000;
            L.d(logTag, "mobile config: local is expires.");
            return configReulst;
        }

        if(TextUtils.isEmpty(content)) {
            // return err
            configReulst.retCode = -1001;
        } else {
            try {
                // parse already turns a JSONException into retCode -1002 itself; this catch
                // handles any other exception it throws.
                return CloudConfig.parse(content);
            } catch (Exception e) {
                configReulst.retCode = -1002;
                L.d(logTag, "mobile config: get device model failed.");
            }
        }

        return configReulst;
    }

    public static AVOptions applyCloudConfig(AVOptions options) {
        getInstance();
        CloudConfig config = loadCachedConfig();

        // Any retCode other than 0 (-1, -1000, -1001, -1002 or an error from the cloud) returns
        // the caller's options unchanged.
        if(config == null || config.retCode != 0 || config.options == null) {
            return options;
        }


        // Cloud bitrates act as percentages of the local ones: a local AVC bitrate of 800000 with
        // a cloud value of 80 becomes 640000, and a cloud value of 0 or less keeps the local
        // value.
        if(config.configFromCloud == 1 && config != null) {
            if(config.options.mediacodecAVCBitRate > 0) {
                options.mediacodecAVCBitRate = (int) (options.mediacodecAVCBitRate * ((float) config.options.mediacodecAVCBitRate / 100f));
            }


            if(config.options.mediacodecAACBitRate > 0) {
                options.mediacodecAACBitRate = (int) (options.mediacodecAACBitRate * ((float) config.options.mediacodecAACBitRate / 100f));
            }

        }

        // Because retCode is 0 here, parse has already copied a 0 or 1 filterMode into
        // config.options, so both fields agree.
        if (config != null && (config.filterMode == 0 || config.filterMode == 1)) {
            if(options.filterMode != config.options.filterMode) {
                L.w(logTag, "filter mode change from cloud -> origin = " + options.filterMode + " result = " + config.options.filterMode);
                options.filterMode = config.options.filterMode;
            }
        } else {
            // Other filter modes change nothing; a log line is written only when config_from_cloud
            // is 0.
            if(config != null && config.configFromCloud == 0) {
                L.d(logTag, "mobile config:" + Utils.getDeviceModel() + " & state = closed.");
            }

        }

        return options;
    }

}
