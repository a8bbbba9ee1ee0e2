/*
 * Sends each push event report as a JSON POST on one background thread, in the order send is
 * called. send creates the executor on first use through init, and each task posts with
 * Utils.postJson; any failure, from building the JSON to the network, is caught and logged through
 * L.d, so nothing reaches the caller.
 */
package com.selvalio.ulive.access;

import com.selvalio.ucommon.xlog.L;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts push event reports to the access service, one at a time, off the caller's thread; a report
 * that cannot be sent is only logged.
 */
public final class ReportSender {
    private static final String REPORT_URL = "http://access.live.example/ReportPushEvent";
    private static ExecutorService executor;

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void send(final ParcelableModel model) {
        // Makes send usable without a separate init; both are synchronized on the class, so at
        // most one executor is made.
        init();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    // remark, serverIp and clientIp are carried by the model but are not put into
                    // the JSON.
                    json.put("domain", model.domain).put("stream_url", model.streamUrl).put("package_name", model.packageName)
                            .put("session_id", model.sessionId).put("sdk_version", model.sdkVersion).put("device_id", model.deviceId)
                            .put("env", model.env).put("platform", model.platform).put("timestamp", model.timestamp)
                            .put("stream_type", model.streamType).put("protocol", model.protocol).put("event_type", model.eventType)
                            .put("error_code", model.errorCode).put("retry_count", model.retryCount);
                    com.selvalio.ucommon.Utils.postJson(REPORT_URL, json.toString());
                } catch (Exception e) {
                    L.d("ReportSender", "report not sent: " + e);
                }
            }
        });
    }
}
