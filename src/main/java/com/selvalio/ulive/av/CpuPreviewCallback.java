/*
 * Copies each CPU-mode preview frame into the next slot of the CPU pipeline's ring of frame
 * buffers, rotated for the current camera, and then posts the slot index to the pipeline's
 * handler. It runs under the controller's lock and then the pipeline's lock, so it cannot overlap
 * a camera switch. The camera always gets its buffer back.
 */
package com.selvalio.ulive.av;

import android.hardware.Camera;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.av.video.CpuVideoPipeline;
import com.selvalio.ulive.helper.UCDColorHelper;

final class CpuPreviewCallback implements Camera.PreviewCallback {
    final CameraController controller;

    CpuPreviewCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (controller.lock) {
            if (controller.switchingCamera) {
                // drop the first frame delivered after a camera switch
                controller.switchingCamera = false;
            } else {
                if (controller.videoPipeline != null && data != null) {
                    // The cast holds because openPreview installs this callback only in filter
                    // mode 0, where prepare built a CpuVideoPipeline.
                    CpuVideoPipeline pipeline = (CpuVideoPipeline) controller.videoPipeline;
                    synchronized (pipeline.lock) {
                        // Takes the slot after the last one written, wrapping: with 3 buffers and
                        // writeIndex 2, the target is 0. A slot not marked free is never
                        // overwritten; the frame is dropped instead.
                        int targetIndex = (pipeline.writeIndex + 1) % pipeline.frameBuffers.length;
                        if (pipeline.frameBuffers[targetIndex].free) {
                            byte[] target = pipeline.frameBuffers[targetIndex].data;
                            int rotate;
                            // Index 0 uses the back-camera rotation; every other index uses the
                            // front-camera rotation.
                            if (pipeline.cameraIndex == 0) {
                                rotate = pipeline.options.backCameraRotation;
                            } else {
                                rotate = pipeline.options.frontCameraRotation;
                            }
                            UCDColorHelper.FIXNV21(data, target, pipeline.options.videoCaptureWidth, pipeline.options.videoCaptureHeight, rotate);
                            pipeline.frameBuffers[targetIndex].free = false;
                            pipeline.writeIndex = targetIndex;
                            // Message 1 carries the filled slot in arg1.
                            pipeline.handler.sendMessage(pipeline.handler.obtainMessage(1, targetIndex, 0));
                        } else {
                            L.d(CpuVideoPipeline.TAG, "cpu preview queueVideo abandon & targetIndex = " + targetIndex);
                        }
                    }
                }
            }

            // Returned even for skipped or dropped frames; without it the camera would have no
            // buffer left to fill, and frames would stop arriving.
            camera.addCallbackBuffer(data);
        }
    }
}
