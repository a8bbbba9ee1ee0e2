/*
 * In GPU mode, asks the GPU processor's renderer to draw whenever the preview texture has a new
 * frame. It does this only while a pipeline exists with a camera texture attached, which the stop
 * methods clear.
 */
package com.selvalio.ulive.av;

import android.graphics.SurfaceTexture;

import com.selvalio.ulive.av.video.GpuVideoProcessor;

final class TextureFrameCallback implements SurfaceTexture.OnFrameAvailableListener {
    final CameraController controller;

    TextureFrameCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (controller.lock) {
            if (controller.videoPipeline != null) {
                GpuVideoProcessor pipeline = (GpuVideoProcessor) controller.videoPipeline;
                if (pipeline.cameraTexture != null) {
                    pipeline.renderer.requestRender();
                }
            }
        }
    }
}
