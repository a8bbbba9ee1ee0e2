package com.selvalio.ulive;

import java.util.List;

/**
 * The camera's session: the preview size to use, open, errors, flash and frames.
 */
public interface UCameraSessionListener {

    /**
     * @return {capture size, output size}, or null for the SDK's choice
     */
    USize[] onPreviewSizeChoose(int cameraId, List<USize> supportedPreviewSizes);

    void onCameraOpenSucceed(int cameraId, List<Integer> supportCameraIndexes, int width, int height);

    void onCameraError(Error error, Object extra);

    void onCameraFlashSwitched(int cameraId, boolean currentState);

    void onPreviewFrame(int cameraId, byte[] data, int width, int height);

    enum Error {
        UNKNOWN, NO_SUPPORT_PREVIEW_SIZE, NO_NV21_PREVIEW_FORMAT, REQUEST_FLASH_MODE_FAILED, NO_PERMISSION;

        private String details;

        public void setDetails(String details) {
            this.details = details;
        }

        public String getDetails() {
            return details;
        }
    }
}
