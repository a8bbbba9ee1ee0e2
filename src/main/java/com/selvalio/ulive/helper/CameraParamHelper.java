package com.selvalio.ulive.helper;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodecInfo;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.USize;
import com.selvalio.ulive.UStreamingProfile;
import com.selvalio.ulive.av.AVOptions;

import java.util.List;

/**
 * Fills AVOptions from the profile and the camera's abilities, and sets the camera up from them.
 */
public final class CameraParamHelper {
    private static final String TAG = "CameraParamHelper";

    /** Picks the supported fps range nearest the wanted fps, preferring one that reaches it. */
    public static void selectFpsRange(Camera.Parameters parameters, AVOptions options) {
        int wanted = options.videoFPS * 1000;
        int[] best = null;
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                if (best == null || score(max, wanted) < score(best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX], wanted)) {
                    best = range;
                }
            }
        }
        if (best == null) {
            options.previewMinFps = options.previewMaxFps = wanted;
        } else {
            options.previewMinFps = best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            options.previewMaxFps = best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
        }
    }

    /** Ranges that reach the wanted rate come first, the nearest of them winning. */
    private static int score(int max, int wanted) {
        return max >= wanted ? max - wanted : 1000000 + wanted - max;
    }

    public static boolean configCamera(Camera camera, AVOptions options) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(options.videoCaptureWidth, options.videoCaptureHeight);
            parameters.setPreviewFormat(options.previewColorFormat);
            parameters.setPreviewFpsRange(options.previewMinFps, options.previewMaxFps);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            L.e(TAG, "config camera failed -> " + e);
            return false;
        }
    }

    /**
     * Takes the supported preview size nearest the wanted capture size, and keeps the output
     * size unless it was left unset, when it follows the capture size.
     */
    public static void selectPreviewSize(Camera.Parameters parameters, AVOptions options, USize capture, USize output) {
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || distance(size, capture) < distance(best, capture)) {
                best = size;
            }
        }
        if (best != null) {
            options.videoCaptureWidth = best.width;
            options.videoCaptureHeight = best.height;
        }
        if (output.getWidth() <= 0 || output.getHeight() <= 0) {
            options.videoOutputWidth = options.videoCaptureWidth;
            options.videoOutputHeight = options.videoCaptureHeight;
        }
    }

    private static int distance(Camera.Size size, USize wanted) {
        return Math.abs(size.width - wanted.getWidth()) + Math.abs(size.height - wanted.getHeight());
    }

    /** NV21 is the format the CPU pipeline reads; every camera is meant to offer it. */
    public static boolean selectColorFormat(Camera.Parameters parameters, AVOptions options) {
        options.previewColorFormat = ImageFormat.NV21;
        options.previewBufferSize = options.videoCaptureWidth * options.videoCaptureHeight * 3 / 2;
        List<Integer> formats = parameters.getSupportedPreviewFormats();
        return formats == null || formats.contains(ImageFormat.NV21);
    }

    /** Defaults for what neither the profile nor the cloud set. */
    public static void adjustOptions(AVOptions options) {
        if (options.filterMode < 0) {
            options.filterMode = 0;
        }
        if (options.videoCaptureWidth <= 0 || options.videoCaptureHeight <= 0) {
            options.videoCaptureWidth = 640;
            options.videoCaptureHeight = 480;
        }
        if (options.videoOutputWidth <= 0 || options.videoOutputHeight <= 0) {
            options.videoOutputWidth = 640;
            options.videoOutputHeight = 360;
        }
        options.isPortrait = options.videoCaptureOrientation == 1;
        // Camera sensors lie landscape: portrait needs a quarter turn, the front one the other way.
        options.backCameraRotation = options.isPortrait ? 90 : 0;
        options.frontCameraRotation = options.isPortrait ? 270 : 0;
    }

    public static void adjustEncoderOptions(AVOptions options) {
        options.mediacodecAVCFrameRate = options.videoFPS;
        options.mediacodecAVCColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        options.mediacodecAVCProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        options.mediacodecAVCLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        if (options.mediacodecAVCIFrameInterval <= 0) {
            options.mediacodecAVCIFrameInterval = 2;
        }
    }

    /** The profile's own choices win over the cloud's and the defaults. */
    public static void applyProfile(AVOptions options, UStreamingProfile profile) {
        options.mediacodecAVCBitRate = profile.getVideoProfile().getBitrate();
        options.mediacodecAACBitRate = profile.getAudioProfile().getBitrate();
    }
}
