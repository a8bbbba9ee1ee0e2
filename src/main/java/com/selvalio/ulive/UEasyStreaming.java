/*
 * Declares the push streamer: a caller sets listeners, prepares with a UStreamingProfile, starts
 * preview on a SurfaceTexture and then recording, and tears down in reverse order before
 * onDestroy. Around that lifecycle it offers live controls (camera switch, flash, zoom,
 * front-camera mirroring, fps, bitrate and codec changes), CPU and GPU video filters and a CPU
 * audio filter, each handled through set, acquire and release, screenshots, runtime rates and the
 * SDK's log files.
 */
package com.selvalio.ulive;

import android.graphics.SurfaceTexture;

import com.selvalio.ulive.filter.UAudioCPUFilter;
import com.selvalio.ulive.filter.UVideoCPUFilter;
import com.selvalio.ulive.filter.UVideoGPUFilter;

import java.io.File;

/**
 * A live push: prepare → startPreview → startRecording → stopRecording → stopPreview → onDestroy.
 */
public interface UEasyStreaming {

    /**
     * onPause and onResume let the owner forward its own lifecycle to the streamer.
     */
    void onPause();

    void onResume();

    void onDestroy();

    void setOnStreamStateListener(UStreamStateListener listener);

    void setOnCameraSessionListener(UCameraSessionListener listener);

    void setOnNetworkStateListener(UNetworkListener listener);

    boolean prepare(UStreamingProfile profile);

    void startPreview(SurfaceTexture surfaceTexture, int width, int height);

    void updatePreview(int width, int height);

    void stopPreview(boolean releaseSurfaceTexture);

    String getServerIPAddress();

    void startRecording();

    boolean isRecording();

    void stopRecording();

    void restart();

    void setVideoCPUFilter(UVideoCPUFilter filter);

    UVideoCPUFilter acquireVideoCPUFilter();

    void releaseVideoCPUFilter();

    void setVideoGPUFilter(UVideoGPUFilter filter);

    UVideoGPUFilter acquireVideoGPUFilter();

    void releaseVideoGPUFilter();

    void setAudioCPUFilter(UAudioCPUFilter filter);

    UAudioCPUFilter acquireAudioCPUFilter();

    void releaseAudioCPUFilter();

    void frontCameraFlipHorizontal(boolean flip);

    void takeScreenShot(UScreenShotListener listener);

    boolean setZoomByPercent(float percent);

    boolean toggleFlashMode();

    boolean isFlashModeOn();

    boolean switchCamera();

    int getVideoBitrate();

    int getAudioBitrate();

    void adjustVideoFps(int fps);

    /**
     * Takes bits per second, the same scale as UStreamingProfile's bitrates, where the default
     * video rate is 800000.
     */
    void adjustVideoBitrate(int bps);

    float getSendFps();

    float getDrawFps();

    int getAVSpeed();

    boolean toggleCodecMode();

    int getFilterMode();

    USize getVideoOutputSize();

    USize getCameraPreviewSize();

    String getVersion();

    File[] listCacheLogFiles();

    String getCacheLogPath();
}
