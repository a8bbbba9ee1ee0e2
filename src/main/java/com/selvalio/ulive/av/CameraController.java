/*
 * Owns an Android camera and feeds its preview frames into a video pipeline that serves both
 * on-screen preview and RTMP streaming. prepare must run first: it opens and configures the camera
 * through openCamera, builds a CPU pipeline for filter mode 0 or a GPU pipeline otherwise, and
 * queues two callback buffers. Preview and streaming share one camera preview and one
 * SurfaceTexture. Whichever of them starts first opens these through openPreview, and whichever
 * stops last stops the camera and releases the texture. Every public method except the constructor
 * holds lock, and the preview and texture callbacks take the same lock, so no callback runs in the
 * middle of a camera or pipeline swap.
 */
package com.selvalio.ulive.av;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UCameraSessionListener;
import com.selvalio.ulive.UScreenShotListener;
import com.selvalio.ulive.USize;
import com.selvalio.ulive.UStreamingProfile;
import com.selvalio.ulive.av.video.CpuVideoPipeline;
import com.selvalio.ulive.av.video.GpuVideoProcessor;
import com.selvalio.ulive.av.video.VideoPipeline;
import com.selvalio.ulive.helper.CameraParamHelper;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CameraController {
    /**
     * Static, yet assigned in the constructor, so it stays null until a controller is built.
     */
    public static String TAG;

    // camera base state
    boolean switchingCamera;
    /**
     * Null until prepare, and null again after release or after a failed open, switch or preview
     * start; setZoom calls it without checking.
     */
    Camera camera;
    private Handler handler;
    /**
     * -1 until a camera opens; openCamera then stores the real index, resolving -1 to the first
     * back-facing camera.
     */
    int cameraIndex;

    /**
     * Built in prepare; the callbacks cast it to the concrete class that matches
     * options.filterMode.
     */
    VideoPipeline videoPipeline;
    /**
     * streaming and previewing are tracked separately so each stop method can tell whether the
     * other one still needs the camera preview and texture.
     */
    private boolean streaming;
    private boolean previewing;

    // capture setting
    private UStreamingProfile streamingProfile;
    AVOptions options;
    /**
     * Read once at construction; switchCamera wraps indexes with it.
     */
    private int cameraCount;
    /**
     * Recreated by every openPreview call, and released when the last of preview and streaming
     * stops, by release, or when switchCamera rebuilds the preview.
     */
    private SurfaceTexture previewTexture;

    //lock
    final Object lock = new Object();
    /**
     * Optional; every report and callback is skipped while it is null. Package-visible so
     * PreviewForwardCallback can forward frames to it.
     */
    UCameraSessionListener sessionListener;

    public CameraController(AVOptions options, Handler handler) {
        TAG = "UEasyStreaming";
        this.handler = handler;
        this.options = options;
        cameraCount = Camera.getNumberOfCameras();
        cameraIndex = -1;
        streaming = false;
        previewing = false;
    }

    // prepare
    private boolean addPreviewBuffers() {
        // Queues two buffers for setPreviewCallbackWithBuffer, so the camera can fill one while a
        // callback still holds the other; each callback hands its buffer back. Mode 1 sizes them
        // for NV21 as width × height × 3 / 2, so 1280x720 gives 1,382,400 bytes. A mode other than
        // 0 or 1 adds none.
        if (options.filterMode == 0) {
            camera.addCallbackBuffer(new byte[options.previewBufferSize]);
            camera.addCallbackBuffer(new byte[options.previewBufferSize]);
        } else if (options.filterMode == 1) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
        }
        return true;
    }

    /**
     * Returns false without opening anything when the device reports no cameras, and false when
     * the camera cannot be opened or the pipeline fails to prepare; in that last case the opened
     * camera is freed only by release.
     */
    public final boolean prepare(UStreamingProfile streamingProfile) {
        synchronized (lock) {
            this.streamingProfile = streamingProfile;
            if (cameraCount == 0) {
                if (sessionListener != null) {
                    UCameraSessionListener.Error error = UCameraSessionListener.Error.UNKNOWN;
                    error.setDetails("no camera.");
                    sessionListener.onCameraError(error, null);
                }
                return false;
            }
            // -1 lets the first back-facing camera be chosen
            if (cameraCount - 1 >= streamingProfile.getCameraProfile().getCameraIndex() || streamingProfile.getCameraProfile().getCameraIndex() == -1) {
                cameraIndex = streamingProfile.getCameraProfile().getCameraIndex();
            }
            camera = openCamera(cameraIndex);
            if (camera == null) {
                return false;
            }

            // This choice also decides which preview callbacks openPreview installs.
            switch (options.filterMode) {
                case 0: {
                    videoPipeline = new CpuVideoPipeline(options);
                    break;
                }
                default: {
                    videoPipeline = new GpuVideoProcessor(options);
                    break;
                }
            }
            if (!videoPipeline.prepare()) {
                return false;
            }
            // Set after openCamera, because openCamera turns -1 into a real index.
            videoPipeline.setCameraIndex(cameraIndex);
            addPreviewBuffers();
            return true;
        }
    }

    public final boolean startStreaming(RtmpCallback rtmpCallback) {
        synchronized (lock) {
            // When a preview is already running, the camera and texture are live and already
            // attached, so only the pipeline's streaming side starts.
            if (streaming || previewing) {
                videoPipeline.startStreaming(rtmpCallback);
            } else {
                // Otherwise openPreview starts the camera, and the texture has to be attached to
                // the pipeline before streaming begins.
                if (!openPreview()) {
                    return false;
                }

                videoPipeline.setCameraTexture(previewTexture);
                videoPipeline.startStreaming(rtmpCallback);
            }
            streaming = true;
            return true;
        }
    }

    public final boolean stopStreaming() {
        synchronized (lock) {
            if (streaming) {
                videoPipeline.stopStreaming();
                // The camera and texture are torn down only if no preview still uses them; the
                // pipeline is detached from the texture before the texture is released.
                if (!previewing) {
                    // null after a switch or preview start that failed gave the camera back
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    videoPipeline.setCameraTexture((SurfaceTexture) null);
                    previewTexture.release();
                }
            }
            // Cleared even when not streaming, so a repeated stop still returns true.
            streaming = false;
            return true;
        }
    }

    // resources released.
    public final boolean release() {
        // Releases the camera and pipeline directly, without the pipeline stop calls that the stop
        // methods make.
        synchronized (lock) {
            if (camera != null) {
                camera.release();
                camera = null;
            }

            if (videoPipeline != null) {
                videoPipeline.release();
                videoPipeline = null;
            }

            // a preview or stream still running has its texture left to release
            if (previewing || streaming) {
                previewTexture.release();
                previewing = false;
                streaming = false;
            }
            return true;
        }
    }

    // for setting and render
    public final boolean startPreviewTexture(SurfaceTexture outputTexture, int outputWidth, int outputHeight) {
        // Works like startStreaming: the output texture and its size go to the pipeline, and the
        // camera preview is opened only if neither preview nor streaming runs yet.
        synchronized (lock) {
            if (streaming || previewing) {
                videoPipeline.startPreview(outputTexture, outputWidth, outputHeight);
            } else {
                if (!openPreview()) {
                    return false;
                }
                videoPipeline.setCameraTexture(previewTexture);
                videoPipeline.startPreview(outputTexture, outputWidth, outputHeight);
            }
            previewing = true;
            return true;
        }
    }

    public final boolean stopPreview(boolean keepLastFrame) {
        synchronized (lock) {
            if (previewing) {
                // keepLastFrame is handed to the pipeline unchanged.
                videoPipeline.stopPreview(keepLastFrame);

                // Teardown follows the same rule as stopStreaming, with the roles of the two flags
                // swapped.
                if (!streaming) {
                    // null after a switch or preview start that failed gave the camera back
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    videoPipeline.setCameraTexture((SurfaceTexture) null);
                    previewTexture.release();
                }
            }
            previewing = false;
            return true;
        }
    }

    /**
     * The caller must hold lock and the camera must be open. Mode 0 gets frames only through
     * CpuPreviewCallback. Other modes render from the texture through TextureFrameCallback and
     * still receive byte buffers through PreviewForwardCallback. On failure both camera and
     * texture are released and false is returned; the flags are left as they were.
     */
    private boolean openPreview() {
        previewTexture = new SurfaceTexture(10);

        if (options.filterMode == 0) {
            camera.setPreviewCallbackWithBuffer(new CpuPreviewCallback(this));
        } else {
            previewTexture.setOnFrameAvailableListener(new TextureFrameCallback(this));
            camera.setPreviewCallbackWithBuffer(new PreviewForwardCallback(this));
        }
        try {
            camera.setPreviewTexture(previewTexture);
        } catch (IOException ioe) {
            L.e(TAG, "camera set preview texture failed - >" + ioe.toString());
            camera.release();
            camera = null;
            previewTexture.release();
            return false;
        }

        camera.startPreview();
        return true;
    }

    // cameraChoose
    public final boolean switchCamera() {
        synchronized (lock) {
            if (cameraCount < 2) {
                if (sessionListener != null) {
                    UCameraSessionListener.Error error = UCameraSessionListener.Error.UNKNOWN;
                    error.setDetails("switch camera failed: camera size = " + cameraCount);
                    sessionListener.onCameraError(error, null);
                }
                return false;
            }
            // CpuPreviewCallback drops the next frame it receives while this is set, and then
            // clears it.
            switchingCamera = true;

            // The old camera is stopped and released before the next one is opened.
            camera.stopPreview();
            camera.release();
            camera = null;

            // The increment happens before the modulo, and the result is stored back before
            // openCamera runs: with two cameras, index 1 becomes (1 + 1) % 2 = 0.
            camera = openCamera(cameraIndex = ++cameraIndex % cameraCount);
            if (camera == null) {
                if (sessionListener != null) {
                    UCameraSessionListener.Error error = UCameraSessionListener.Error.UNKNOWN;
                    error.setDetails("switch camera failed: unknwon.");
                    sessionListener.onCameraError(error, null);
                }
                return false;
            }

            // The pipeline needs the new index, for example to pick the front or back rotation in
            // CPU mode.
            videoPipeline.setCameraIndex(cameraIndex);

            // Repeats the fps selection and configuration on the new camera. Unlike in openCamera,
            // a configCamera failure here releases the camera and fails the switch.
            CameraParamHelper.selectFpsRange(camera.getParameters(), options);
            if (!CameraParamHelper.configCamera(camera, options)) {
                camera.release();
                camera = null;
                if (sessionListener != null) {
                    UCameraSessionListener.Error error = UCameraSessionListener.Error.UNKNOWN;
                    error.setDetails("switch camera failed: unknwon.");
                    sessionListener.onCameraError(error, null);
                }
                return false;
            }

            // The new camera needs its own callback buffers; the earlier ones were queued on the
            // camera that was just released.
            addPreviewBuffers();
            // only a running preview or stream moves to the new camera; otherwise the next start opens it
            if (previewing || streaming) {
                // The old texture is released and detached before openPreview creates a fresh
                // texture bound to the new camera, and that texture is then attached to the
                // pipeline.
                previewTexture.release();
                videoPipeline.setCameraTexture((SurfaceTexture) null);
                openPreview();
                videoPipeline.setCameraTexture(previewTexture);
            }

            return true;
        }
    }


    /**
     * Opens, sizes and configures a camera, stores it both in camera and as the return value, sets
     * cameraIndex, and writes the chosen sizes, fps and crop into options. A target outside
     * 0..cameraCount-1 opens the default camera. Returns null, with the camera released and the
     * listener told, on a rejected listener size, a SecurityException or any other exception.
     */
    private Camera openCamera(int targetCameraIndex) {
        try {
            if (targetCameraIndex >= 0 && targetCameraIndex < cameraCount) {
                camera = Camera.open(targetCameraIndex);
            } else {
                camera = Camera.open();
            }

            // -1 resolves to the first back-facing index by scanning CameraInfo; if no camera
            // faces back, the loop ends with cameraIndex equal to the camera count.
            if (targetCameraIndex == -1) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int numCameras = Camera.getNumberOfCameras();
                int i;
                for (i = 0; i < numCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        break;
                    }
                }
                cameraIndex = i;
            } else {
                cameraIndex = targetCameraIndex;
            }

            Camera.Parameters cameraParameters = camera.getParameters();
            List<Camera.Size> previewSizeList = camera.getParameters().getSupportedPreviewSizes();
            // check support
            if (sessionListener != null) {
                List<USize> previewSizes = new ArrayList<>(previewSizeList.size());
                for (Camera.Size size : previewSizeList) {
                    previewSizes.add(new USize(size.width, size.height));
                }

                // The listener may pick the sizes: sizes[0] is the capture size and sizes[1] the
                // output size. A null or shorter array leaves the choice to the helper. A capture
                // size that is not exactly in the supported list fails the open, while the output
                // size is accepted without a check.
                USize[] sizes = sessionListener.onPreviewSizeChoose(cameraIndex, previewSizes);
                if (sizes == null || sizes.length < 2) {
                    CameraParamHelper.selectPreviewSize(cameraParameters, options,
                            new USize(options.videoCaptureWidth, options.videoCaptureHeight),
                            new USize(options.videoOutputWidth, options.videoOutputHeight));
                } else {
                    USize captureSize = sizes[0];
                    USize outputSize = sizes[1];

                    boolean checked = false;
                    for (USize s : previewSizes) {
                        if (captureSize.getWidth() == s.getWidth() && captureSize.getHeight() == s.getHeight()) {
                            checked = true;
                            break;
                        }
                    }
                    if (checked) {
                        options.videoCaptureWidth = captureSize.getWidth();
                        options.videoCaptureHeight = captureSize.getHeight();
                        options.videoOutputWidth = outputSize.getWidth();
                        options.videoOutputHeight = outputSize.getHeight();
                    } else {
                        if (sessionListener != null) {
                            UCameraSessionListener.Error error = UCameraSessionListener.Error.NO_SUPPORT_PREVIEW_SIZE;
                            error.setDetails("camera no support preview size:" + captureSize.getWidth() + "x" + captureSize.getHeight());
                            sessionListener.onCameraError(error, null);
                        }
                        camera.release();
                        camera = null;
                        return null;
                    }
                }
            } else {
                CameraParamHelper.selectPreviewSize(cameraParameters, options,
                        new USize(options.videoCaptureWidth, options.videoCaptureHeight),
                        new USize(options.videoOutputWidth, options.videoOutputHeight));
            }

            CameraParamHelper.selectFpsRange(cameraParameters, options);
            // Caps the profile fps at the preview maximum. previewMaxFps is scaled by 1000 as in
            // the camera fps ranges, so 30000 allows at most 30, and a profile asking for 60 gets
            // 30.
            options.videoFPS =
                    streamingProfile.getVideoProfile().getFps() > (options.previewMaxFps / 1000) ?
                            (options.previewMaxFps / 1000) :
                            streamingProfile.getVideoProfile().getFps();
            // Makes the output match the orientation: portrait forces width ≤ height, landscape
            // forces width ≥ height, so 1280x720 in portrait becomes 720x1280.
            if (options.isPortrait) {
                if (options.videoOutputWidth > options.videoOutputHeight) {
                    int t = options.videoOutputHeight;
                    options.videoOutputHeight = options.videoOutputWidth;
                    options.videoOutputWidth = t;
                }
            } else {
                if (options.videoOutputWidth < options.videoOutputHeight) {
                    int t = options.videoOutputHeight;
                    options.videoOutputHeight = options.videoOutputWidth;
                    options.videoOutputWidth = t;
                }
            }

            float srcRatio;
            float dstRatio;

            if (options.isPortrait) {
                srcRatio = (float) options.videoCaptureWidth / (float) options.videoCaptureHeight;
                dstRatio = (float) options.videoOutputHeight / (float) options.videoOutputWidth;
            } else {
                srcRatio = (float) options.videoCaptureHeight / (float) options.videoCaptureWidth;
                dstRatio = (float) options.videoOutputHeight / (float) options.videoOutputWidth;
            }

            // cropRatio is half the fraction by which one ratio exceeds the other. It is positive
            // when the capture ratio is larger and negative when the output ratio is. Portrait
            // example: capture 640x480 gives 1.333 and output 720x1280 gives 1.778, so cropRatio =
            // -(1 - 0.75) / 2 = -0.125. Equal ratios give 0.
            if (srcRatio == dstRatio) {
                options.cropRatio = 0;
            } else if (srcRatio > dstRatio) {
                options.cropRatio = (1.0f - (dstRatio / srcRatio)) / 2.0f;
            } else {
                options.cropRatio = -(1.0f - (srcRatio / dstRatio)) / 2.0f;
            }

            if (sessionListener != null) {
                // Reports each index from 0 to the camera count minus one, together with the
                // chosen capture size.
                int cCount = Camera.getNumberOfCameras();
                List<Integer> cameraIndexes = new ArrayList<>();
                for (int i = 0; i < cCount; i++) {
                    cameraIndexes.add(i);
                }
                sessionListener.onCameraOpenSucceed(cameraIndex, cameraIndexes, options.videoCaptureWidth, options.videoCaptureHeight);
            }

            // Neither a color-format failure nor a configuration failure stops the open; each only
            // notifies the listener, and the camera is still returned.
            if (CameraParamHelper.selectColorFormat(cameraParameters, options) == false) {
                if (sessionListener != null) {
                    UCameraSessionListener.Error error = UCameraSessionListener.Error.NO_NV21_PREVIEW_FORMAT;
                    error.setDetails("select camera color format failed.");
                    sessionListener.onCameraError(error, null);
                }
            }

            if (CameraParamHelper.configCamera(camera, options) == false) {
                if (sessionListener != null) {
                    UCameraSessionListener.Error error = UCameraSessionListener.Error.UNKNOWN;
                    error.setDetails("config camera failed.");
                    sessionListener.onCameraError(error, null);
                }
            }
            return camera;

        } catch (SecurityException se) {
            if (sessionListener != null) {
                UCameraSessionListener.Error error = UCameraSessionListener.Error.NO_PERMISSION;
                error.setDetails("no permission.");
                sessionListener.onCameraError(error, null);
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
            if (sessionListener != null) {
                UCameraSessionListener.Error error = UCameraSessionListener.Error.UNKNOWN;
                error.setDetails("unkown error.");
                sessionListener.onCameraError(error, null);
            }
        }
        // a camera opened before the failure is handed back to the system
        if (camera != null) {
            camera.release();
            camera = null;
        }
        return null;
    }

    /**
     * Switches between torch and off. If the current mode is not torch and torch is supported,
     * torch is set; if it is torch and off is supported, off is set. Both paths notify the
     * listener with the new state and return true, so the result reports success, not the flash
     * state. Otherwise, or on any exception, such as a null flash-mode list on a camera without
     * flash, the listener gets REQUEST_FLASH_MODE_FAILED and the method returns false.
     */
    public final boolean toggleFlash() {
        synchronized (lock) {
            boolean mFlash = true;
            try {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Parameters mParameters = parameters;
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(mParameters.getFlashMode())) {

                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mFlash = true;

                        camera.setParameters(mParameters);
                        if (sessionListener != null) sessionListener.onCameraFlashSwitched(cameraIndex, mFlash);

                        return mFlash;
                    }
                } else {
                    if (!Camera.Parameters.FLASH_MODE_OFF.equals(mParameters.getFlashMode())) {
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            mFlash = false;

                            camera.setParameters(mParameters);
                            if (sessionListener != null) sessionListener.onCameraFlashSwitched(cameraIndex, mFlash);

                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                if (sessionListener != null) {
                    UCameraSessionListener.Error error = UCameraSessionListener.Error.REQUEST_FLASH_MODE_FAILED;
                    error.setDetails("no support flash camera index = " + cameraIndex);
                    sessionListener.onCameraError(error, null);
                }
                return false;
            }
            if (sessionListener != null) {
                UCameraSessionListener.Error error = UCameraSessionListener.Error.REQUEST_FLASH_MODE_FAILED;
                error.setDetails("no support flash camera index = " + cameraIndex);
                sessionListener.onCameraError(error, null);
            }
            return false;
        }
    }

    /**
     * Clamps zoom to 0..1 and scales it to the camera's integer zoom steps, truncating: with a
     * maximum zoom of 30, 0.5 gives 15 and 1.5 gives 30. Needs an open camera.
     */
    public final boolean setZoom(float zoom) {
        synchronized (lock) {
            zoom = Math.min(Math.max(0.0f, zoom), 1.0f);

            Camera.Parameters params = camera.getParameters();
            params.setZoom((int) (params.getMaxZoom() * zoom));
            camera.setParameters(params);
            return true;
        }
    }

    /**
     * This and the pipeline-forwarding methods below do nothing, or return 0, before prepare and
     * after release.
     */
    public final void setRotation(int degree) {
        synchronized (lock) {
            if (videoPipeline != null) videoPipeline.setRotation(degree);
        }
    }

    public final void takeScreenShot(UScreenShotListener screenShotListener) {
        synchronized (lock) {
            if (videoPipeline != null) videoPipeline.takeScreenShot(screenShotListener);
        }
    }

    public final float getEncodeRate() {
        synchronized (lock) {
            return videoPipeline == null ? 0 : videoPipeline.getEncodeRate();
        }
    }

    public final void flushPipeline(boolean flush) {
        synchronized (lock) {
            if (videoPipeline != null) videoPipeline.flush();
        }
    }

    /**
     * Caps the rate at previewMaxFps / 1000, as openCamera does: with 30000, a request of 60
     * becomes 30. Lower rates pass through unchanged.
     */
    public final void setFrameRate(final int frameRate) {
        synchronized (lock) {
            int fps = frameRate;
            if (frameRate > options.previewMaxFps / 1000) {
                fps = options.previewMaxFps / 1000;
            }

            if (videoPipeline != null) {
                videoPipeline.setFrameRate(fps);
            }
        }
    }

    public final int getQueuedFrames() {
        synchronized (lock) {
            return videoPipeline != null ? videoPipeline.getQueuedFrames() : 0;
        }
    }

    public final void setFrontCameraFlip(boolean flip) {
        synchronized (lock) {
            if (videoPipeline != null) videoPipeline.setFrontCameraFlip(flip);
        }
    }

    public final void adjustBitrate(int bitrate) {
        synchronized (lock) {
            if (videoPipeline != null) videoPipeline.setVideoBitrate(bitrate);
        }
    }

    public final int getVideoBitrate() {
        synchronized (lock) {
            return videoPipeline == null ? 0 : videoPipeline.getVideoBitrate();
        }
    }
}
