/*
 * Gives the SDK small static helpers: blocking HTTP calls with a 10-second connect and read
 * timeout that return the UTF-8 response body, device and environment strings with null turned
 * into an empty string, an MD5 hex digest, network and screen queries, and case-blind prefix and
 * suffix tests. postJson and get both end in read, which drains the response and disconnects. They
 * block the calling thread, so on Android they must run off the main thread.
 */
package com.selvalio.ucommon;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * HTTP, device and string helpers of the SDK.
 */
public final class Utils {
    /**
     * Applied separately to connecting and to each read, so a stalled server fails a call after
     * about 10 s per wait.
     */
    private static final int TIMEOUT_MS = 10000;

    public static String postJson(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        // Output must be enabled before getOutputStream is called, or the body cannot be written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            // Encoded as UTF-8 to match the charset named in the header.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status, getInputStream throws IOException, so callers see such
        // failures as exceptions.
        return read(connection);
    }

    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // No method is set, so this is a GET, HttpURLConnection's default.
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the connection is freed either way.
            connection.disconnect();
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceBrand() {
        return makeSafe(Build.BRAND);
    }

    public static String getDeviceModel() {
        return makeSafe(Build.MODEL);
    }

    public static String cpu() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking to 0..255 and printing two hex digits gives a 32-character lowercase
                // string; e.g. byte -1 becomes "ff", not "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Wraps the checked exception from getInstance so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String deviceID(Context context) {
        return makeSafe(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getEnv() {
        // Brand and model pass through makeSafe, so a missing one leaves an empty slot between
        // spaces.
        return "android " + Build.VERSION.RELEASE + " " + getDeviceBrand() + " " + getDeviceModel();
    }

    public static String getDateFormatString() {
        // A new formatter per call, since SimpleDateFormat instances must not be shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String makeSafe(String s) {
        return s == null ? "" : s;
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network gives an empty name.
        return info == null ? "" : makeSafe(info.getTypeName());
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service counts the same as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isIP(String host) {
        return host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }

    public static int getAndroidSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isLandspace(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean endIgnoreCaseWith(String s, String suffix) {
        // Locale.US keeps case mapping independent of the device language; a null argument throws.
        return s.toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US));
    }

    public static boolean startIgnoreCaseWith(String s, String prefix) {
        return s.toLowerCase(Locale.US).startsWith(prefix.toLowerCase(Locale.US));
    }
}
