/*
 * Exposes one streaming facade over a StreamingController: preview, filter, camera, bitrate and
 * fps calls go straight to its video and audio streamers, gated by the controller's numeric state.
 * Starting a stream is asynchronous: startRecording and restart post a delayed message to a
 * handler on the constructing thread. That handler checks the RTMP URL, derives the publish host,
 * port and application, and posts a task to a background audio-priority thread. The task requests
 * a secret key with a signed timestamp, then starts video, the publisher and audio under the
 * controller's lock. Network state and errors return through the same control handler, and
 * internal listeners relay events to the caller's listeners.
 */
package com.selvalio.ulive.av;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.selvalio.ucommon.Utils;
import com.selvalio.ucommon.xlog.L;
import com.selvalio.ucommon.xlog.LoggerManager;
import com.selvalio.ulive.UCameraSessionListener;
import com.selvalio.ulive.UEasyStreaming;
import com.selvalio.ulive.UNetworkListener;
import com.selvalio.ulive.UScreenShotListener;
import com.selvalio.ulive.USize;
import com.selvalio.ulive.UStreamStateListener;
import com.selvalio.ulive.UStreamingContext;
import com.selvalio.ulive.UStreamingProfile;
import com.selvalio.ulive.access.LiveAccessClient;
import com.selvalio.ulive.access.MediaController;
import com.selvalio.ulive.access.NetworkWatchDog;
import com.selvalio.ulive.access.ParcelableModel;
import com.selvalio.ulive.access.ReportSender;
import com.selvalio.ulive.access.SecretKeyModel;
import com.selvalio.ulive.av.video.CpuVideoPipeline;
import com.selvalio.ulive.av.video.GpuVideoProcessor;
import com.selvalio.ulive.filter.UAudioCPUFilter;
import com.selvalio.ulive.filter.UVideoCPUFilter;
import com.selvalio.ulive.filter.UVideoGPUFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unused", "DefaultFileTemplate"})
public final class EasyStreamingImpl implements Handler.Callback, UEasyStreaming {
    // Reported as the SDK version in stats reports and by getVersion.
    private static final String VERSION = "1.5.1";
    static final Pattern RTMP_URL_PATTERN =
            Pattern.compile("^rtmp://([^/:]+)(:(\\d+))*/([^/]+)(/(.*))*$");
    // Static and reassigned by every constructor call, and shared with StreamStateDispatcher for
    // its log lines.
    static String TAG;

    private HandlerThread handlerThread;
    // Runs on the thread that built this object; it owns the delayed start messages and receives
    // network state and error messages.
    private Handler controlHandler;
    // Backed by handlerThread, so posted start and stats tasks run off the control thread, one at
    // a time in posting order.
    Handler workHandler;

    private StreamingController streamer;
    MediaController mediaController;
    // Set when authentication lets publishing go ahead and cleared by stopRecording; the network
    // handler reads it to decide whether a reconnect should restart the stream.
    private boolean recording = false;

    UStreamingProfile streamingProfile;
    UStreamStateListener stateListener;
    // Receives the controller's events first, so monitoring, reporting and stats can react before
    // the caller's stateListener is called.
    UStreamStateListener internalStateListener = new StreamStateDispatcher(this);
    UCameraSessionListener cameraSessionListener;
    private UCameraSessionListener internalCameraListener = new CameraSessionForwarder(this);
    private UNetworkListener networkListener;

    // Requires UStreamingContext to be initialised and must run on a thread with a Looper, because
    // Looper.myLooper() feeds the control handler. Builds the controller with both internal
    // listeners attached, then registers the network watcher, which is handed controlHandler and
    // this object.
    public EasyStreamingImpl() {
        if (UStreamingContext.appContext == null) {
            throw new IllegalStateException("Please call after UStreamingContext.init(..)");
        }
        LoggerManager.open(UStreamingContext.appContext, "", "");
        TAG = "UEasyStreaming";
        controlHandler = new MessageHandler(Looper.myLooper());

        // THREAD_PRIORITY_AUDIO raises the scheduling priority of the worker that runs
        // authentication, stream start and stats reporting.
        handlerThread = new HandlerThread("EasyStreamingImpl:Handle", Process.THREAD_PRIORITY_AUDIO);
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper(), this);
        streamer = new StreamingController();
        streamer.streamStateListener = internalStateListener;
        streamer.cameraListener = internalCameraListener;

        mediaController = new NetworkWatchDog(UStreamingContext.appContext, controlHandler, this);
        mediaController.register();
    }

    @Override
    public final void onPause() {
        L.d(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        L.d(TAG, "onResume");
    }

    @Override
    public final void onDestroy() {
        L.d(TAG, "onDestroy");
        if (isRecording()) {
            stopRecording();
        }
        streamer.stop();

        if (mediaController != null) {
            mediaController.unregister();
            mediaController.release();
            mediaController = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        LoggerManager.close();
    }

    @Override
    public final void setOnStreamStateListener(UStreamStateListener listener) {
        stateListener = listener;
    }

    @Override
    public final void setOnCameraSessionListener(UCameraSessionListener listener) {
        cameraSessionListener = listener;
    }

    @Override
    public final boolean prepare(UStreamingProfile profile) {
        LoggerManager.open(UStreamingContext.appContext, "", "");
        streamingProfile = profile;
        return streamer.prepare(profile);
    }

    @Override
    public final void startPreview(SurfaceTexture previewTexture, int inVisualWidth, int inVisualHeight) {
        L.d(TAG, "start preview.");
        if (streamer.state == 106) {
            streamer.videoStreamer.startPreviewTexture(previewTexture, inVisualWidth, inVisualHeight);
            streamer.setState(103);
        } else if (streamer.isStreaming()) {
            streamer.videoStreamer.startPreviewTexture(previewTexture, inVisualWidth, inVisualHeight);
        } else {
            L.e(StreamingController.TAG, "startPreview failed & not in prepared state ignore, state = " + streamer.getStateName());
        }
    }

    @Override
    public final void updatePreview(int visibleSurfaceWidth, int visibleSurfaceHeight) {
        if (streamer.videoStreamer != null) {
            streamer.videoStreamer.videoPipeline.updatePreview(visibleSurfaceWidth, visibleSurfaceHeight);
        }
    }

    @Override
    public final void stopPreview(boolean releaseTexture) {
        L.d(TAG, "stop preview is release texture = " + releaseTexture);
        if (streamer.state == 103) {
            streamer.videoStreamer.stopPreview(releaseTexture);
            streamer.setState(106);
        } else if (streamer.isStreaming()) {
            streamer.videoStreamer.stopPreview(releaseTexture);
        } else {
            L.w(StreamingController.TAG, "stopPreview failed & not in previewed state ignore, state = " + streamer.getStateName());
        }
    }

    @Override
    public final String getServerIPAddress() {
        return streamer.getServerIPAddress();
    }

    @Override
    public final void startRecording() {
        LoggerManager.open(UStreamingContext.appContext, "", "");
        L.d(TAG, "start recording.");

        Message message = Message.obtain();
        message.what = 1;

        controlHandler.removeMessages(message.what);
        controlHandler.sendMessageDelayed(message, 300);
    }

    private static String parseDomain(String url) {
        // Gives the regex host group, or "unknown" for an empty URL, a non-matching URL or any
        // exception while matching; within this class only the stats report uses it.
        String domain;

        if (TextUtils.isEmpty(url)) {
            domain = "unknown";
        } else {
            try {
                Matcher matcher = RTMP_URL_PATTERN.matcher(url);

                if (matcher.matches()) {
                    domain = matcher.group(1);
                } else {
                    domain = "unknown";
                }
            } catch (Exception ex) {
                domain = "unknown";
                L.d(TAG, "parse rtmp url domain failed.");
            }
        }

        return domain;
    }

    @Override
    public final boolean isRecording() {
        return streamer.isStreaming();
    }

    @Override
    public final void stopRecording() {
        L.d(TAG, "stop recording.");

        recording = false;
        synchronized (streamer.lock) {
            if (streamer.isStreaming()) {
                if (streamer.videoStreamer != null) {
                    streamer.videoStreamer.stopStreaming();
                }
                if (streamer.audioStreamer != null) {
                    streamer.audioStreamer.stop();
                }
                if (streamer.rtmpPublisher != null) {
                    streamer.rtmpPublisher.stop();
                }
                streamer.notifyStreamState(UStreamStateListener.State.STOP.details("streaming stop."), null);
                streamer.setState(103);
            }
        }
    }

    @Override
    public final void restart() {
        LoggerManager.open(UStreamingContext.appContext, "", "");
        L.d(TAG, "restart");

        Message message = Message.obtain();
        message.what = 1;

        controlHandler.removeMessages(message.what);
        controlHandler.sendMessageDelayed(message, 5000);
    }

    @Override
    public final void setVideoCPUFilter(UVideoCPUFilter videoCPUFilter) {
        String filterName;

        if (videoCPUFilter != null) {
            filterName = videoCPUFilter.getClass().getSimpleName();
        } else {
            filterName = "null";
        }
        
        L.d(TAG, "setVideoCPUFilter name = " + filterName);
        CameraController videoClient = streamer.videoStreamer;
        if (videoClient.options.filterMode == 0) {
            ((CpuVideoPipeline) videoClient.videoPipeline).setVideoCPUFilter(videoCPUFilter);
        }
    }

    @Override
    public final void setVideoGPUFilter(UVideoGPUFilter videoGPUFilter) {
        String filterName;
        if (videoGPUFilter != null) {
            filterName = videoGPUFilter.getClass().getSimpleName();
        } else {
            filterName = "null";
        }
        
        L.d(TAG, "setVideoGPUFilter name = " + filterName);
        if (streamer.videoStreamer != null) {
            CameraController videoClient = streamer.videoStreamer;
            if (videoClient.options.filterMode == 1) {
                ((GpuVideoProcessor) videoClient.videoPipeline).setVideoGPUFilter(videoGPUFilter);
            }
        }
    }

    @Override
    public final UVideoCPUFilter acquireVideoCPUFilter() {
        UVideoCPUFilter filter = null;
        L.d(TAG, "acquireVideoCPUFilter");
        if (streamer.videoStreamer != null) {
            CameraController videoClient = streamer.videoStreamer;
            if (videoClient.options.filterMode == 0) {
                filter = ((CpuVideoPipeline) videoClient.videoPipeline).acquireVideoCPUFilter();
            }
        }
        return filter;
    }

    @Override
    public final void releaseVideoCPUFilter() {
        L.d(TAG, "releaseVideoCPUFilter");
        if (streamer.videoStreamer != null) {
            CameraController videoClient = streamer.videoStreamer;
            if (videoClient.options.filterMode == 0) {
                ((CpuVideoPipeline) videoClient.videoPipeline).releaseVideoCPUFilter();
            }
        }
    }

    @Override
    public final void frontCameraFlipHorizontal(boolean needFlipped) {
        L.d(TAG, "frontCameraFlipHorizontal & is flip = " + needFlipped);
        streamer.options.isFrontCameraNeedFlip = needFlipped;
        if (streamer.state != 103 && !streamer.isStreaming() && streamer.state != 106) {
            L.w(StreamingController.TAG, "front camera flip horizontal failed & not in previewed state & state = " + streamer.getStateName());
        } else {
            streamer.videoStreamer.setFrontCameraFlip(needFlipped);
        }
    }

    @Override
    public final UVideoGPUFilter acquireVideoGPUFilter() {
        UVideoGPUFilter filter = null;
        if (streamer.videoStreamer != null) {
            CameraController videoClient = streamer.videoStreamer;
            if (videoClient.options.filterMode == 1) {
                filter = ((GpuVideoProcessor) videoClient.videoPipeline).acquireVideoGPUFilter();
            }
        }
        return filter;
    }

    @Override
    public final void releaseVideoGPUFilter() {
        L.d(TAG, "releaseVideoGPUFilter");
        if (streamer.videoStreamer != null) {
            CameraController videoClient = streamer.videoStreamer;
            if (videoClient.options.filterMode == 1) {
                ((GpuVideoProcessor) videoClient.videoPipeline).releaseVideoGPUFilter();
            }
        }
    }

    @Override
    public final UAudioCPUFilter acquireAudioCPUFilter() {
        L.d(TAG, "acquireAudioCPUFilter");
        return streamer.audioStreamer.audioCore.acquireAudioCPUFilter();
    }

    @Override
    public final void releaseAudioCPUFilter() {
        L.d(TAG, "releaseAudioCPUFilter");
        streamer.audioStreamer.releaseAudioFilter();
    }

    @Override
    public final void setAudioCPUFilter(UAudioCPUFilter audioCPUFilter) {
        String filterName;
        if (audioCPUFilter != null) {
            filterName = audioCPUFilter.getClass().getSimpleName();
        } else {
            filterName = "null";
        }

        L.d(TAG, "setAudioCPUFilter　name = " + filterName);
        if (streamer.audioStreamer != null) {
            streamer.audioStreamer.setAudioFilter(audioCPUFilter);
        }
    }

    @Override
    public final void takeScreenShot(UScreenShotListener listener) {
        L.d(TAG, "takeScreenShot");
        if (streamer.videoStreamer != null) {
            streamer.videoStreamer.takeScreenShot(listener);
        }
    }

    @Override
    public final int getVideoBitrate() {
        return streamer.videoStreamer != null ? streamer.videoStreamer.getVideoBitrate() : 0;
    }

    @Override
    public final int getAudioBitrate() {
        return streamer.audioStreamer != null ? streamer.audioStreamer.options.mediacodecAACBitRate : 0;
    }

    @Override
    public final void adjustVideoFps(int targetFrameRate) {
        L.d(TAG, "adjustVideoFps target fps = " + targetFrameRate);
        if (streamer.videoStreamer != null) {
            streamer.videoStreamer.setFrameRate(targetFrameRate);
        }
    }

    @Override
    public final void adjustVideoBitrate(int targetBitrateInBps) {
        L.d(TAG, "adjustVideoBitrate & target bitrate = " + targetBitrateInBps);
        if (streamer.videoStreamer != null) {
            streamer.videoStreamer.adjustBitrate(targetBitrateInBps);
        }
    }

    @Override
    public final float getSendFps() {
        return streamer.getSendFps();
    }

    @Override
    public final float getDrawFps() {
        return streamer.getVideoFps();
    }

    @Override
    public final int getAVSpeed() {
        return streamer.getByteRate();
    }

    @Override
    public final void setOnNetworkStateListener(UNetworkListener listener) {
        networkListener = listener;
    }

    @Override
    public final boolean setZoomByPercent(float targetPercent) {
        L.d(TAG, "setZoomByPercent && percent = " + targetPercent);
        return streamer.videoStreamer != null ? streamer.videoStreamer.setZoom(targetPercent) : false;
    }

    @Override
    public final boolean toggleFlashMode() {
        L.d(TAG, "toggleFlashMode");
        boolean toggled;
        if (streamer.videoStreamer != null && (streamer.state == 103 || streamer.isStreaming())) {
            toggled = streamer.videoStreamer.toggleFlash();
        } else {
            L.w(StreamingController.TAG, "toggle flash mode failed & current state = " + streamer.getStateName());
            toggled = false;
        }
        return toggled;
    }

    @Override
    public final USize getVideoOutputSize() {
        return new USize(streamer.options.videoOutputWidth, streamer.options.videoOutputHeight);
    }

    @Override
    public final USize getCameraPreviewSize() {
        return new USize(streamer.options.videoCaptureWidth, streamer.options.videoCaptureHeight);
    }

    @Override
    public final String getVersion() {
        return VERSION;
    }

    @Override
    public final File[] listCacheLogFiles() {
        if (UStreamingContext.appContext == null) {
            throw new IllegalStateException("Please call after UStreamingContext.init(..)");
        }
        return LoggerManager.listCacheLogFiles(UStreamingContext.appContext);
    }

    @Override
    public final String getCacheLogPath() {
        if (UStreamingContext.appContext == null) {
            throw new IllegalStateException("Please call after UStreamingContext.init(..)");
        }
        return LoggerManager.getCacheLogPath(UStreamingContext.appContext);
    }

    @Override
    public boolean toggleCodecMode() {
        boolean toggled = false;
        L.d(TAG, "toggleCodecMode");
        int codecMode = streamer.options.codecMode;
        streamer.options.codecMode = codecMode == 1 ? 0 : 1;
        if (streamer.videoStreamer != null) {
            toggled = streamer.videoStreamer.videoPipeline.applyCodecMode();
        }
        // restore the previous mode when the switch did not take effect
        if (!toggled) {
            streamer.options.codecMode = codecMode;
        }
        return toggled;
    }

    @Override
    public int getFilterMode() {
        return streamer.options.filterMode;
    }

    @Override
    public boolean switchCamera() {
        L.d(TAG, "switch camera");
        boolean switched;
        if (streamer.state != 103 && !streamer.isStreaming()) {
            L.w(StreamingController.TAG, "switch camera failed, not in previewed state ignore, state = " + streamer.getStateName());
            switched = false;
        } else {
            switched = streamer.videoStreamer.switchCamera();
        }
        return switched;
    }

    @Override
    public boolean isFlashModeOn() {
        boolean flashModeOn = false;
        L.d(TAG, "isFlashModeOn");
        if (streamer.videoStreamer != null) {
            CameraController videoClient = streamer.videoStreamer;
            if (videoClient.camera != null) {
                String flashMode = videoClient.camera.getParameters().getFlashMode();
                if ("torch".equals(flashMode)) {
                    flashModeOn = true;
                } else if ("off".equals(flashMode)) {
                    flashModeOn = false;
                }
            } else {
                L.w(CameraController.TAG, "isFlashModeOn method need call after camera opened.");
            }
        } else {
            L.w(StreamingController.TAG, "judge flash mode failed & call after camera opened.");
        }
        return flashModeOn;
    }

    // Dispatches by message code: 0 carries a network state in arg1 and an extra in obj, 1 starts
    // a stream, and 2 carries a stream error code in arg1.
    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UNetworkListener.State state = UNetworkListener.State.int2Enum(msg.arg1);

                    switch (state) {
                        case DISCONNECT:
                            L.d(TAG, "network disconnect");
                            // stopRecording clears recording, which RECONNECT needs to restart
                            boolean restartOnReconnect = recording;
                            stopRecording();
                            recording = restartOnReconnect;
                            break;

                        case RECONNECT:
                            L.d(TAG, "network reconnect");
                            if (recording) {
                                restart();
                            }
                            break;

                        default:
                            break;
                    }

                    // The caller's network listener is told only after the internal stop or
                    // restart request has been made.
                    if (networkListener != null) {
                        networkListener.onNetworkStateChanged(state, msg.obj);
                    }
                    break;

                case 1:
                    // A start that arrives while already streaming is ignored. A missing profile
                    // or context throws on the control thread instead of reporting an error, and
                    // with no network the message is dropped without any callback.
                    if (!isRecording()) {
                        if (streamingProfile == null) {
                            throw new IllegalArgumentException("UStreamingProfile is null.");
                        }
                        if (UStreamingContext.appContext == null) {
                            throw new IllegalArgumentException("UStreamingContext.appcontext is null.");
                        }
                        if (Utils.isNetworkConnected(UStreamingContext.appContext)) {
                            String rtmpUrlString = streamingProfile.getStreamUrl();
                            if (TextUtils.isEmpty(rtmpUrlString)) {
                                if (internalStateListener != null) {
                                    internalStateListener.onStreamError(UStreamStateListener.Error.INVALID_STREAMING_URL.details("Invalid RTMP URL. Must be in format: rtmp://host[:port]/application[/streamId] or rtmp://ip[:port]/application[/streamId]?host=xxx.xx.xx"), "");
                                }
                            } else {
                                // The URL must match the pattern as a whole; an empty or
                                // non-matching URL reports INVALID_STREAMING_URL to the internal
                                // listener with an empty extra.
                                Matcher matcher = RTMP_URL_PATTERN.matcher(rtmpUrlString);

                                if (!matcher.matches()) {
                                    if (internalStateListener != null) {
                                        internalStateListener.onStreamError(UStreamStateListener.Error.INVALID_STREAMING_URL.details("Invalid RTMP URL. Must be in format: rtmp://host[:port]/application[/streamId] or rtmp://ip[:port]/application[/streamId]?host=xxx.xx.xx"), "");
                                    }
                                } else {
                                    String publishDomain = matcher.group(1);

                                    // IP fetch domain 获取host
                                    if (Utils.isIP(publishDomain)) {
                                        // With an IP host the real domain comes from the query:
                                        // the text after the first '?' is split on '&' and the
                                        // last item containing "host" has "host=" removed, so
                                        // "?a=1&host=h" yields "h". With no '?', indexOf gives -1
                                        // and the whole URL is scanned.
                                        String[] params = rtmpUrlString.substring(rtmpUrlString.indexOf('?') + 1).split("\\&");
                                        publishDomain = "";

                                        for (String item : params) {
                                            if (item.contains("host")) {
                                                publishDomain = item.replace("host" + "=", "");
                                            }
                                        }

                                        if (TextUtils.isEmpty(publishDomain)) {
                                            if (internalStateListener != null) {
                                                internalStateListener.onStreamError(UStreamStateListener.Error.INVALID_STREAMING_URL.details("Invalid RTMP URL. Must be in format: rtmp://host[:port]/application[/streamId] or rtmp://ip[:port]/application[/streamId]?host=xxx.xx.xx"), "");
                                            }
                                            // Leaves the switch after reporting, so no start task
                                            // is posted.
                                            break;
                                        }
                                    }

                                    // Also rejects a host= value that is itself an IP.
                                    if (Utils.isIP(publishDomain)) {
                                        if (internalStateListener != null) {
                                            internalStateListener.onStreamError(UStreamStateListener.Error.INVALID_STREAMING_URL.details("Invalid RTMP URL. Must be in format: rtmp://host[:port]/application[/streamId] or rtmp://ip[:port]/application[/streamId]?host=xxx.xx.xx"), "");
                                        }
                                    } else {
                                        String publishPort = matcher.group(3);
                                        // The port defaults to 1935 when the URL gives none.
                                        int publishPortInt = publishPort != null ? Integer.parseInt(publishPort) : 1935;
                                        String publishApp = matcher.group(4);
                                        String streamId = matcher.group(6);
                                        final String rtmpUrl = "rtmp://" + publishDomain + ":" + publishPortInt + "/" + publishApp;

                                        if (!isRecording()) {
                                            workHandler.post(new StartStreamTask(publishDomain, rtmpUrl));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 2:
                    // Error codes arriving here, including authenticateAndStart's rejection, go to
                    // the internal listener, which stops any active stream and notifies the
                    // caller.
                    UStreamStateListener.Error error = UStreamStateListener.Error.int2Enum(msg.arg1);

                    switch (error) {
                        case SIGNATRUE_FAILED:
                            break;
                        default:
                            break;
                    }

                    if (internalStateListener != null) {
                        internalStateListener.onStreamError(error, msg.obj);
                    }
                    break;
            }
        }
    }

    // Carries the resolved host and rebuilt URL from the control thread to the worker, so
    // authentication and stream start run there.
    private final class StartStreamTask implements Runnable {
        String host;
        String rtmpUrl;

        public StartStreamTask(String host, String rtmpUrl) {
            this.host = host;
            this.rtmpUrl = rtmpUrl;
        }

        @Override
        public void run() {
            authenticateAndStart(host, rtmpUrl);
        }
    }

    // Builds one report per connection with a fresh session id, the MD5 of a random UUID plus the
    // current millis, and the timestamp in whole seconds; fields not taken from the profile or
    // device are fixed constants. Any exception, such as from a null profile, is only logged.
    final class StatsReportTask implements Runnable {
        @Override
        public final void run() {
            try {
                ParcelableModel parcelableModel = new ParcelableModel();
                long timestamp = System.currentTimeMillis() / 1000;
                String createSignSource = "" + timestamp;

                parcelableModel.domain = parseDomain(streamingProfile.getStreamUrl());
                parcelableModel.streamUrl = streamingProfile.getStreamUrl();
                parcelableModel.packageName = Utils.getPackageName(UStreamingContext.appContext);
                parcelableModel.sessionId = Utils.md5(UUID.randomUUID().toString() + System.currentTimeMillis());
                parcelableModel.sdkVersion = VERSION;
                parcelableModel.deviceId = Utils.deviceID(UStreamingContext.appContext);
                parcelableModel.env = Utils.getEnv();
                parcelableModel.platform = 2;
                parcelableModel.timestamp = createSignSource;
                parcelableModel.streamType = 1;
                parcelableModel.protocol = 2;
                parcelableModel.remark = null;
                parcelableModel.eventType = 101;
                parcelableModel.serverIp = null;
                parcelableModel.clientIp = null;
                parcelableModel.errorCode = 0;
                parcelableModel.retryCount = 0;
                ReportSender.init();
                ReportSender.send(parcelableModel);
            } catch (Exception ex) {
                L.d(TAG, ex.toString());
            }
        }
    }

    // Runs on the worker thread. Signs host, secret key and the current Unix second, lowercases
    // the signature and requests a secret key for "publish"; any exception leaves the model null.
    // Returns false only on an explicit server rejection, true otherwise, even when the state
    // check or a start then fails.
    private boolean authenticateAndStart(String host, final String rtmpUrl) {
        SecretKeyModel secretkeyModel = null;

        try {
            List<String> urls = new ArrayList<>();
            urls.add(host);

            LiveAccessClient.getInstance();
            String appkey = UStreamingContext.secretkey;
            long nt = System.currentTimeMillis() / 1000;
            String createSignSource = "" + nt;
            String signature = SecretKeyModel.md5Sign(host, appkey, createSignSource).toLowerCase();

            secretkeyModel = LiveAccessClient.requestSecretKey(host, "publish", urls, "1.5.1", "" + nt, signature);
        } catch (Exception ex) {
            L.e(TAG, ex.toString());
        }

        boolean isSuccess = true;
        // a failed request or code -3 does not block publishing
        if (secretkeyModel == null || secretkeyModel.success || secretkeyModel.retCode == -3) {
            recording = true;

            // State changes and starts happen under streamer.lock, so stopRecording cannot
            // interleave with a half-started stream.
            synchronized (streamer.lock) {
                streamer.stopPending = true;
                streamer.ioErrorPending = true;
                // Streaming starts only from state 103, which then moves to 104; any other state
                // only logs.
                if (streamer.state != 103) {
                    L.w(StreamingController.TAG, "stream start failed & not in previewed state ignore & current state = " + streamer.getStateName());
                } else {
                    // rtmpAddr keeps the full profile URL with the stream path, while tcurlAddress
                    // gets the rebuilt URL without it; both go to the publisher.
                    streamer.options.rtmpAddr = streamer.profile.getStreamUrl();
                    streamer.setState(104);
                    streamer.options.tcurlAddress = rtmpUrl;
                    streamer.notifyStreamState(UStreamStateListener.State.CONNECTING.details("start connecting stream server."), null);
                    // Video starts first, then the publisher, then audio, with video and audio
                    // sharing rtmpCallback; only the video and audio results are checked.
                    boolean videoStarted = streamer.videoStreamer.startStreaming(streamer.rtmpCallback);
                    streamer.rtmpPublisher.start(streamer.options.rtmpAddr, streamer.options.tcurlAddress);
                    boolean audioStarted = streamer.audioStreamer.start(streamer.rtmpCallback);
                    if (!(audioStarted && videoStarted)) {
                        // the parts that did start are stopped, since stopRecording skips them once
                        // the state is back to previewed
                        streamer.videoStreamer.stopStreaming();
                        streamer.audioStreamer.stop();
                        streamer.rtmpPublisher.stop();
                        // Each failed part returns the state to 103 and reports its own IOERROR,
                        // so when both fail two errors are sent.
                        if (!audioStarted) {
                            streamer.setState(103);
                            streamer.notifyStreamError(UStreamStateListener.Error.IOERROR.details("start audio error."), null);
                        }
                        if (!videoStarted) {
                            streamer.setState(103);
                            streamer.notifyStreamError(UStreamStateListener.Error.IOERROR.details("start video error."), null);
                        }
                    }
                }
            }
        } else {
            // On rejection the message text is built, but the message carries only the error's int
            // code, with an empty string as its extra.
            String message = "Sorry " + secretkeyModel.message + ", code = " + secretkeyModel.retCode + ", please contact us AE AM.";
            UStreamStateListener.Error error = UStreamStateListener.Error.SIGNATRUE_FAILED.details(message);
            controlHandler.obtainMessage(2, error.enum2Int(), 0, "").sendToTarget();
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return false;
    }
}
