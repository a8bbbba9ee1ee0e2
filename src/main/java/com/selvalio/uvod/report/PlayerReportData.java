/*
 * Collects playback report fields with chained setters and renders them as a URL query string.
 * Each setter stores its value as a string under a fixed key, and toQueryString joins them in the
 * order in which each key was first set.
 */
package com.selvalio.uvod.report;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One playback report, sent as a query string.
 */
public class PlayerReportData {
    /**
     * A LinkedHashMap keeps insertion order. Setting a key again replaces its value but keeps its
     * first position.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    private PlayerReportData put(String key, Object value) {
        // A null value is stored as "", so the key still appears as "key=" in the query.
        values.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public PlayerReportData setPath(String path) {
        return put("path", path);
    }

    public PlayerReportData setHost(String host) {
        return put("host", host);
    }

    public PlayerReportData setPlayType(int playType) {
        return put("play_type", playType);
    }

    public PlayerReportData setInfo(String info) {
        return put("info", info);
    }

    public PlayerReportData setUrl(String url) {
        return put("url", url);
    }

    public PlayerReportData setSessionId(String sessionId) {
        return put("session_id", sessionId);
    }

    public PlayerReportData setRemark(String remark) {
        return put("remark", remark);
    }

    public PlayerReportData setDevice(String device) {
        return put("device", device);
    }

    public PlayerReportData setClientInfo(int serverStatus, String label, String userId, String product, String ref, String domainIp) {
        // Stores six fields in this order: server_status, label, user_id, product, ref, domain_ip.
        return put("server_status", serverStatus).put("label", label).put("user_id", userId).put("product", product)
                .put("ref", ref).put("domain_ip", domainIp);
    }

    public PlayerReportData setExtra(String extra) {
        return put("extra", extra);
    }

    public PlayerReportData setBufferedPercent(String bufferedPercent) {
        return put("buffered_percent", bufferedPercent);
    }

    public PlayerReportData setTime(String time) {
        return put("time", time);
    }

    public PlayerReportData setUrlType(int urlType) {
        return put("url_type", urlType);
    }

    public PlayerReportData setPositionDuration(String positionDuration) {
        return put("position_duration", positionDuration);
    }

    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Only the values are percent-encoded; the keys are plain. For example, setPath("a
            // b").setPlayType(1) gives "path=a%20b&play_type=1". An empty report gives "".
            query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }
}
