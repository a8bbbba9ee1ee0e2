/*
 * Sends a signed access request to a fixed endpoint and returns the parsed reply as a
 * SecretKeyModel; getInstance lazily creates one shared client under the class lock.
 */
package com.selvalio.ulive.access;

import com.selvalio.ucommon.Utils;
import com.selvalio.ucommon.xlog.L;

import java.io.IOException;
import java.util.List;

public class LiveAccessClient {
    private static LiveAccessClient instance = null;
    private static String accessUrl = "https://access.live.example/GetLiveAccess";

    public static LiveAccessClient getInstance() {
        if (instance == null) {
            synchronized (LiveAccessClient.class) {
                if (instance == null) {
                    instance = new LiveAccessClient();
                }
            }
        }
        return instance;
    }


    /**
     * The same model that builds the request body also parses the reply, so the returned object
     * carries both input and output fields; an IOException from postJson reaches the caller
     * unhandled.
     */
    public static SecretKeyModel requestSecretKey(String domain, String action, List<String> ips, String version, String ts, String sign) throws IOException {
        SecretKeyModel secretKey = new SecretKeyModel(domain, action, ips, version, ts, sign);
        L.d("UEasyStreaming", "secret key request cgi request -> " + domain);
        String jsonResult = Utils.postJson(accessUrl, secretKey.toJson());
        L.d("UEasyStreaming", "secret key request cgi returned.");

        return secretKey.parseResponse(jsonResult);
    }


}
