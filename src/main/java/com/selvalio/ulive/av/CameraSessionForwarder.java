/*
 * Relays each camera-session callback to whatever listener is stored in the engine's
 * cameraSessionListener field. The field is read again on every call, so a listener set or cleared
 * later takes effect at once. With no listener, the callbacks are dropped and onPreviewSizeChoose
 * returns null. onCameraError also logs the error and its extra before relaying.
 */
package com.selvalio.ulive.av;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UCameraSessionListener;
import com.selvalio.ulive.USize;

import java.util.List;

final class CameraSessionForwarder implements UCameraSessionListener {

    final EasyStreamingImpl engine;

    CameraSessionForwarder(EasyStreamingImpl engine) {
        this.engine = engine;
    }

    @Override
    public final USize[] onPreviewSizeChoose(int cameraId, List<USize> cameraSupportPreviewSize) {
        if (engine.cameraSessionListener != null) {
            return engine.cameraSessionListener.onPreviewSizeChoose(cameraId, cameraSupportPreviewSize);
        }
        // With no listener there is no choice to pass back, so the camera session receives null
        // instead of a size array.
        return null;
    }

    @Override
    public final void onCameraOpenSucceed(int cameraId, List<Integer> supportCameraIndex, int width, int height) {
        if (engine.cameraSessionListener != null) {
            engine.cameraSessionListener.onCameraOpenSucceed(cameraId, supportCameraIndex, width, height);
        }
    }

    @Override
    public final void onCameraError(UCameraSessionListener.Error error, Object extra) {
        // Logging happens before the listener check, so camera errors reach the log even when no
        // listener is set.
        L.e(EasyStreamingImpl.TAG, "onCameraError error = " + error.toString() + ", extra = " + extra);
        if (engine.cameraSessionListener != null) {
            engine.cameraSessionListener.onCameraError(error, extra);
        }
    }

    @Override
    public final void onCameraFlashSwitched(int cameraId, boolean currentState) {
        if (engine.cameraSessionListener != null) {
            engine.cameraSessionListener.onCameraFlashSwitched(cameraId, currentState);
        }
    }

    @Override
    public final void onPreviewFrame(int cameraId, byte[] data, int width, int height) {
        if (engine.cameraSessionListener != null) {
            engine.cameraSessionListener.onPreviewFrame(cameraId, data, width, height);
        }
    }
}
