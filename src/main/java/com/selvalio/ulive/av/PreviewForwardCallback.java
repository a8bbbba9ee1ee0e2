/*
 * In GPU mode, passes each raw preview buffer, with the capture size, to the session listener
 * while a pipeline and a listener exist. It then returns the buffer to the camera so preview
 * frames keep arriving.
 */
package com.selvalio.ulive.av;

import android.hardware.Camera;

final class PreviewForwardCallback implements Camera.PreviewCallback {
    final CameraController controller;

    PreviewForwardCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (controller.lock) {
            if (controller.videoPipeline != null && data != null && controller.sessionListener != null) {
                controller.sessionListener.onPreviewFrame(controller.cameraIndex, data,
                        controller.options.videoCaptureWidth, controller.options.videoCaptureHeight);
            }

            camera.addCallbackBuffer(data);
        }
    }
}
