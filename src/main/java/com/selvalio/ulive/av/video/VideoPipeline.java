package com.selvalio.ulive.av.video;

import android.graphics.SurfaceTexture;

import com.selvalio.ulive.UScreenShotListener;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;

/**
 * Takes the camera's frames to the encoder and to the preview. CameraController calls it under
 * its own lock.
 */
public abstract class VideoPipeline {

    public abstract boolean prepare();

    public abstract void setCameraIndex(int cameraIndex);

    public abstract void startStreaming(RtmpCallback callback);

    public abstract void stopStreaming();

    public abstract void release();

    public abstract void startPreview(SurfaceTexture outputTexture, int width, int height);

    public abstract void updatePreview(int width, int height);

    public abstract void stopPreview(boolean keepLastFrame);

    public abstract void setCameraTexture(SurfaceTexture cameraTexture);

    public abstract void setRotation(int degree);

    public abstract void takeScreenShot(UScreenShotListener listener);

    public abstract float getEncodeRate();

    public abstract void flush();

    public abstract void setFrameRate(int fps);

    public abstract int getQueuedFrames();

    /** Rebuilds the encoder for options.codecMode; false when that mode cannot be had. */
    public abstract boolean applyCodecMode();

    public abstract void setFrontCameraFlip(boolean flip);

    public abstract void setVideoBitrate(int bitrate);

    public abstract int getVideoBitrate();
}
