/*
 * Implements the pipeline contract for the GPU filter mode with prepare that always returns false.
 * It keeps only a GPU filter and a camera texture. Every other call returns without doing
 * anything, and the getters report 0 or false. Renderer.requestRender likewise does nothing.
 */
package com.selvalio.ulive.av.video;

import android.graphics.SurfaceTexture;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UScreenShotListener;
import com.selvalio.ulive.filter.UVideoGPUFilter;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;

/**
 * Stand-in for the GPU (GLES) filter mode, which this build does not have: it refuses to prepare,
 * so a profile asking for it ends in VIDEO_PREPARE_FAILED. The CPU mode is the working path.
 */
public final class GpuVideoProcessor extends VideoPipeline {
    public SurfaceTexture cameraTexture;
    public final Renderer renderer = new Renderer();
    private UVideoGPUFilter filter;

    /** Draws a camera frame when asked; nothing to draw without GLES. */
    public static final class Renderer {
        public void requestRender() {
        }
    }

    /**
     * The options are not stored.
     */
    public GpuVideoProcessor(com.selvalio.ulive.av.AVOptions options) {
    }

    @Override
    public boolean prepare() {
        L.w("GpuVideoProcessor", "GPU filter mode is not in this build");
        return false;
    }

    public void setVideoGPUFilter(UVideoGPUFilter filter) {
        this.filter = filter;
    }

    /**
     * Returns the filter set by setVideoGPUFilter, or null if none was set. Unlike the CPU path it
     * takes no lock, so releaseVideoGPUFilter has nothing to undo.
     */
    public UVideoGPUFilter acquireVideoGPUFilter() {
        return filter;
    }

    public void releaseVideoGPUFilter() {
    }

    @Override
    public void setCameraIndex(int cameraIndex) {
    }

    @Override
    public void startStreaming(RtmpCallback callback) {
    }

    @Override
    public void stopStreaming() {
    }

    @Override
    public void release() {
    }

    @Override
    public void startPreview(SurfaceTexture outputTexture, int width, int height) {
    }

    @Override
    public void updatePreview(int width, int height) {
    }

    @Override
    public void stopPreview(boolean keepLastFrame) {
    }

    @Override
    public void setCameraTexture(SurfaceTexture cameraTexture) {
        // The texture is kept in the public field; no method of this class reads it.
        this.cameraTexture = cameraTexture;
    }

    @Override
    public void setRotation(int degree) {
    }

    @Override
    public void takeScreenShot(UScreenShotListener listener) {
    }

    @Override
    public float getEncodeRate() {
        // Rates, queue counts and bitrate are all reported as 0 here, since no frames are encoded.
        return 0;
    }

    @Override
    public void flush() {
    }

    @Override
    public void setFrameRate(int fps) {
    }

    @Override
    public int getQueuedFrames() {
        return 0;
    }

    @Override
    public boolean applyCodecMode() {
        // Returning false signals that the codec mode could not be applied.
        return false;
    }

    @Override
    public void setFrontCameraFlip(boolean flip) {
    }

    @Override
    public void setVideoBitrate(int bitrate) {
    }

    @Override
    public int getVideoBitrate() {
        return 0;
    }
}
