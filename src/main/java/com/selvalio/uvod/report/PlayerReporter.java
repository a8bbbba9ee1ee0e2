/*
 * Builds playback quality reports and sends them as HTTP requests to a fixed report endpoint.
 * reportPlaybackUrl fills default client fields and delegates to reportPlayback. reportPlayback
 * derives the host, path, URL class, session id and device string from the play URL and the
 * device, packs them into PlayerReportData and hands it to send. send appends the URI-encoded
 * query string to reportUrl and counts any non-empty response as success. getNetworkKind
 * separately maps the current network type name to a numeric code.
 */
package com.selvalio.uvod.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selvalio.ucommon.Utils;
import com.selvalio.ucommon.xlog.L;

import java.io.IOException;
import java.util.UUID;

public class PlayerReporter {

    /**
     * Base of every report request, and the encoded query string is appended directly after it.
     */
    private static String reportUrl = "http://report.example:8080/report";

    private static PlayerReporter instance;

    /**
     * Checks the field a second time inside the class lock, so that of the first callers only the
     * one that enters first constructs the instance.
     */
    public static PlayerReporter getInstance(){
        if (instance == null) {
            synchronized (PlayerReporter.class) {
                if (instance == null) {
                    instance = new PlayerReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when data is non-null and Utils.get returns a non-empty body. A null data
     * skips the request, and an IOException is caught, so both paths log failure and return false.
     */
    public boolean send(PlayerReportData data){
        boolean result = false;
        if (data != null) {
            try {
                String url = reportUrl + "" + Uri.encode(data.toQueryString());
                L.d("", "player data report -> " + url);
                String str = Utils.get(url);
                if (!TextUtils.isEmpty(str)) {
                    result = true;
                }
            } catch (IOException e) {
                result = false;
            }
        }

        if (result) {
            L.d("", "player data report succeed.");
        } else {
            L.d("", "player data report failed.");
        }
        return result;
    }

    /**
     * Tests the path's ending, then the whole URL's start, then the path's start against fixed
     * markers, and returns the code of the first match (1 to 4). The result is 0 when nothing
     * matches.
     */
    public static int classifyUrl(String url){
        String path = getPath(url);
        if (Utils.endIgnoreCaseWith(Utils.makeSafe(path), "")) {
            return 1;
        } else if (Utils.endIgnoreCaseWith(Utils.makeSafe(path), "")) {
            return 2;
        } else if (Utils.startIgnoreCaseWith(Utils.makeSafe(url), "")) {
            return 3;
        } else if (Utils.startIgnoreCaseWith(Utils.makeSafe(path), "")) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Maps the reported type name to a code: LTE gives 4, WIFI 1, ETHERNET 6 and UMTS 2. A null or
     * unmatched name leaves 0. Any exception is logged and the code found so far is returned.
     */
    public static int getNetworkKind(Context context) {
        String typeName = "";
        int networkKind = 0;
        try {
            typeName = Utils.getNetworkTypeName(context);
            if (typeName != null) {
                if (typeName.equals("") || typeName.equals("EGDE")) {
                    networkKind = 5;
                    typeName = "";
                } else if (typeName.equals("")) {
                    networkKind = 3;
                    typeName = "";
                } else if (typeName.equals("")) {
                    networkKind = 2;
                    typeName = "";
                } else if (typeName.equals("") || typeName.equals("UMTS")) {
                    networkKind = 2;
                    typeName = "";
                } else if (typeName.equals("LTE")) {
                    networkKind = 4;
                    typeName = "";
                } else if (typeName.equals("WIFI")) {
                    networkKind = 1;
                    typeName = "";
                } else if (typeName.equals("ETHERNET")) {
                    networkKind = 6;
                    typeName = "";
                }
            }
        } catch (Exception e) {
            L.d("", e.toString());
        }

        L.d("", "network name = " + typeName + ", network type = " + networkKind);
        return networkKind;
    }

    /**
     * An empty or null URL, or one whose parsing throws, yields an empty string instead of an
     * exception.
     */
    public String getHost(String url) {
        String host = "";
        if (TextUtils.isEmpty(url)) {
            host = "";
        } else {
            try {
                host = Uri.parse(url).getHost();
            } catch (Exception e) {
                L.d("", "player data report parse host failed.");
                host = "";
            }
        }
        return host;
    }

    /**
     * Same fallback as getHost: empty or null input, or a parse exception, yields an empty string.
     */
    public static String getPath(String url) {
        String path = "";
        if (TextUtils.isEmpty(url)) {
            path = "";
        } else {
            try {
                path = Uri.parse(url).getPath();
            } catch (Exception e) {
                L.d("", "player data report parse host failed.");
                path = "";
            }
        }
        return path;
    }

    /**
     * Builds the report data for the given play URL and sends it.
     */
    public void reportPlayback(int serverStatus,
                               String label, String userId, String x_product, String ref, String domainIp,
                               String playUrl, String info, String extra,
                               int qoeBufferedPercent,
                               int qoePositionDuration){
        // Every call gets a fresh session id from the MD5 of a random UUID joined with the current
        // time in milliseconds. The two QoE integers are converted to strings. The boolean from
        // send is discarded, and any exception while building or sending is logged and swallowed.
        try {
            PlayerReportData data = new PlayerReportData();
            data.setPath(getPath(playUrl)).setHost(getHost(playUrl))
                    .setPlayType(1)
                    .setInfo(info)
                    .setUrl(playUrl)
                    .setSessionId(Utils.md5(UUID.randomUUID().toString() + System.currentTimeMillis()))
                    .setRemark("")
                    .setDevice("Android:" + Utils.getDeviceBrand().trim() + "" +Utils.getDeviceModel().trim() + "" + Utils.getAndroidSDKVersionInt())
                    .setClientInfo(serverStatus, label, userId, x_product, ref, domainIp)
                    .setExtra(extra)
                    .setBufferedPercent(qoeBufferedPercent + "")
                    .setTime(Utils.getDateFormatString())
                    .setUrlType(classifyUrl(playUrl))
                    .setPositionDuration(qoePositionDuration + "");
            send(data);
        }catch (Exception e){
            L.d("", e.toString());
        }
    }

    public void reportPlaybackUrl(String playUrl,
                                  String info,
                                  String extra,
                                  int qoeBufferedPercent,
                                  int qoePositionDuration) {
        // Reports with server status 1 and fixed values for the five client fields, passing only
        // the playback arguments through.
        reportPlayback(1,
                "",
                "",
                "",
                "",
                "", playUrl, info, extra, qoeBufferedPercent, qoePositionDuration);
    }
}
