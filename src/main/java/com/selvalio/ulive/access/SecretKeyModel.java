/*
 * Holds the fields of one access request together with the results of its reply. toJson builds the
 * request body, and parseResponse fills retCode, message, optimalIpList and success on the same
 * object and returns it, so one instance covers a single round trip. md5Sign gives a signature
 * over domain, action and timestamp.
 */
package com.selvalio.ulive.access;

import android.text.TextUtils;

import com.selvalio.ucommon.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SecretKeyModel implements Serializable {
    private String tag = "UEasyStreaming";
    public String domain;
    public String action;
    public List<String> originIpList;
    public String version;
    public String timestamp;
    public String signature;

    // output info here
    public List<String> optimalIpList;
    public int retCode;
    public String message;
    public boolean success;


    public SecretKeyModel(String domain, String action, List<String> originIpList, String version, String timestamp, String signature) {
        this.originIpList = new ArrayList<String>();
        this.optimalIpList = new ArrayList<String>();
        this.success = false;

        this.domain = domain;
        this.action = action;
        // The caller's list is copied, so later changes to it have no effect; a null or empty list
        // leaves an empty list and an empty JSON array.
        if(originIpList != null && originIpList.size() > 0) {
            this.originIpList.clear();
            this.originIpList.addAll(originIpList);
        }
        this.version = version;
        this.timestamp = timestamp;
        this.signature = signature;
    }

    public final String toJson() {
        final JSONObject jo = new JSONObject();
        try {
            // org.json removes a key whose value is null, so null request fields are left out of
            // the body.
            jo.put("domain", domain);
            jo.put("action", action);
            jo.put("timestamp", timestamp);
            jo.put("signature", signature);
            jo.put("version", version);

            // IPs array.
            JSONArray ja = new JSONArray();
            for(String item: originIpList) {
                JSONObject ipItem = new JSONObject();
                ipItem.put("ip", item);
                ja.put(ipItem);
            }
            jo.put("origin-iplist", ja);
        } catch (JSONException e) {
            // On failure the partly built object is still serialized and returned.
            e.printStackTrace();
        }

        return jo.toString();
    }


    public final SecretKeyModel parseResponse(String response) {
        try {
            // A null or empty reply is reported as retCode -3 with a fixed message.
            if (TextUtils.isEmpty(response)) {
                success = false;
                message = "cgi request failed, return string is empty";
                retCode = -3;
            } else {
                final JSONObject jo = new JSONObject(response);
                // optInt returns 0 when retcode is absent, so a reply without it is treated as
                // success.
                int res = jo.optInt("retcode");
                String msg = jo.optString("message");
                retCode = res;
                message = msg;

                if (res == 0) {
                    // Entries are appended, so parsing twice on the same object adds the addresses
                    // again; an entry without "ip" adds an empty string.
                    JSONArray Jsons = jo.optJSONArray("optimal-iplist");
                    if (Jsons != null) {
                        int size = Jsons.length();
                        for (int index = 0; index < size; ++index) {
                            // Each array element must be a JSON object for this cast.
                            JSONObject item = (JSONObject) Jsons.get(index);
                            String ip = item.optString("ip");

                            optimalIpList.add(ip);
                        }
                    }

                    success = true;
                } else {
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON sets only success to false; retCode and message keep their earlier
            // values, which is 0 and null after the constructor.
            success = false;
        }

        return this;
    }


    @Override
    public final String toString() {
        return "SecretkeyDataModel{action='" + this.action + '\'' + ", domain='" + this.domain + '\'' + ", originIpList=" + this.originIpList + ", version='" + this.version + '\'' + ", timestamp='" + this.timestamp + '\'' + ", signature='" + this.signature + '\'' + ", optimalIpList=" + this.optimalIpList + ", retCode=" + this.retCode + ", message='" + this.message + '\'' + ", isSuccessed=" + this.success + '}';
    }


    /**
     * The three parts are joined without separators, so domain "a", action "b" and ts "1" hash the
     * string "ab1".
     */
    public static synchronized String md5Sign(String domain, String action, String ts) {
        return Utils.md5(domain + action + ts);
    }
}
