/*
 * A mutable bag of public streaming settings covering the destination address, camera orientation,
 * capture and output sizes, and the H.264 and AAC encoder and audio-recorder parameters, which
 * callers fill in field by field before handing the object on. The constructor sets many encoder
 * and output fields to -1, while the rest keep the Java defaults of 0, false or null. This means
 * code that reads them must treat -1 and 0 as different starting values. toString renders most
 * fields on one line for logging.
 */
package com.selvalio.ulive.av;

public class AVOptions {
    /**
     * Static, so every new AVOptions writes the same shared value into it; it is not tied to any
     * single instance.
     */
    private static String logTag;
    public boolean done = false;
    public boolean printDetailMsg = false;

    /**
     * Left at 0 by the constructor, unlike filterMode, which starts at -1.
     */
    public int  codecMode              = 0;

    public int  filterMode             = 0;
    public int  renderingMode          = 0;

    /**
     * Null until a caller sets it; toString then prints the word null inside the quotes.
     */
    public String rtmpAddr             = null;
    public String tcurlAddress         = null;

    public int  frontCameraDirectionMode   = 0;
    public int  backCameraDirectionMode    = 0;
    public int  frontCameraRotation    = 0;
    public int  backCameraRotation     = 0;
    public boolean isFrontCameraNeedFlip   = false;
    public boolean isPortrait      = false;

    public int videoCaptureWidth       = 0;
    public int videoCaptureHeight      = 0;
    public int videoOutputWidth        = 0;
    public int videoOutputHeight       = 0;
    public int videoFPS                = 0;
    /**
     * Starts at 0.0f and is not touched by the constructor.
     */
    public float cropRatio             = 0.0f;
    public int previewColorFormat      = 0;
    public int previewBufferSize       = 0;

    public int mediacodecAVCColorFormat= 0;
    public int mediacodecAVCBitRate    = 0;    
    public int videoBufferQueueNum     = 0;
    public int audioBufferQueueNum     = 0;


    /**
     * AudioCapture.prepare passes sample rate, channel config and format straight to AudioRecord.
     * audioRecoderBufferSize sizes the read buffer and each copy into an AudioCore slot, and
     * audioRecoderSliceSize becomes the position notification period.
     */
    public int audioRecoderFormat      = 0;
    public int audioRecoderSampleRate  = 0;
    public int audioRecoderChannelConfig= 0;
    public int audioRecoderSliceSize   = 0;
    public int audioRecoderSource      = 0;
    public int audioRecoderBufferSize  = 0;

    public int previewMaxFps           = 0;
    public int previewMinFps           = 0;
    public int mediacodecAVCFrameRate  = 0;
    public int mediacodecAVCIFrameInterval = 0;
    public int mediacodecAVCProfile = 0;
    public int mediacodecAVCLevel = 0;

    public int mediacodecAACProfile = 0;
    public int mediacodecAACSampleRate = 0;
    public int mediacodecAACChannelCount = 0;
    public int mediacodecAACBitRate = 0;
    public int mediacodecAACMaxInputSize = 0;
    
    public int videoCaptureOrientation = 0;
    public int senderQueueLength = 0;

    /**
     * Marks the output, encoder and queue settings with -1 so they differ from the fields left at
     * 0; camera, capture-size and audio-recorder fields are not touched here.
     */
    public AVOptions() {
        // Runs on every construction, so the static tag is reassigned even when several option
        // objects exist.
        logTag = "UEasyStreaming";
        filterMode = -1;
        videoOutputWidth = -1;
        videoOutputHeight = -1;
        videoFPS = -1;

        this.previewColorFormat = -1;
        this.mediacodecAVCColorFormat = -1;
        this.mediacodecAVCBitRate = -1;        
        this.videoBufferQueueNum = -1;

        this.audioBufferQueueNum = -1;

        this.mediacodecAVCFrameRate = -1;
        this.mediacodecAVCIFrameInterval = -1;
        this.mediacodecAVCProfile = -1;
        this.mediacodecAVCLevel = -1;

        this.mediacodecAACProfile = -1;
                
        this.mediacodecAACSampleRate = -1;
        this.mediacodecAACChannelCount = -1;
        this.mediacodecAACBitRate = -1;
        this.mediacodecAACMaxInputSize = -1;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes; frontCameraRotation and backCameraRotation
        // are not part of the output.
        return "AVOptions{" +
                "done=" + done +
                ", printDetailMsg=" + printDetailMsg +                
                ", codecMode=" + codecMode +
                ", filterMode=" + filterMode +
                ", renderingMode=" + renderingMode +
                ", rtmpAddr='" + rtmpAddr + '\'' +
                ", tcurlAddress='" + tcurlAddress + '\'' +
                ", frontCameraDirectionMode=" + frontCameraDirectionMode +
                ", backCameraDirectionMode=" + backCameraDirectionMode +
                ", isFrontCameraNeedFlip=" + isFrontCameraNeedFlip +
                ", isPortrait=" + isPortrait +                
                ", videoCaptureWidth=" + videoCaptureWidth +
                ", videoCaptureHeight=" + videoCaptureHeight +
                ", videoOutputWidth=" + videoOutputWidth +
                ", videoOutputHeight=" + videoOutputHeight +
                ", videoFPS=" + videoFPS +
                ", cropRatio=" + cropRatio +
                ", previewColorFormat=" + previewColorFormat +
                ", previewBufferSize=" + previewBufferSize +
                ", mediacodecAVCColorFormat=" + mediacodecAVCColorFormat +
                ", mediacodecAVCBitRate=" + mediacodecAVCBitRate +
                ", videoBufferQueueNum=" + videoBufferQueueNum +
                ", audioBufferQueueNum=" + audioBufferQueueNum +
                ", audioRecoderFormat=" + audioRecoderFormat +
                ", audioRecoderSampleRate=" + audioRecoderSampleRate +
                ", audioRecoderChannelConfig=" + audioRecoderChannelConfig +
                ", audioRecoderSliceSize=" + audioRecoderSliceSize +
                ", audioRecoderSource=" + audioRecoderSource +
                ", audioRecoderBufferSize=" + audioRecoderBufferSize +
                ", previewMaxFps=" + previewMaxFps +
                ", previewMinFps=" + previewMinFps +
                ", mediacodecAVCFrameRate=" + mediacodecAVCFrameRate +
                ", mediacodecAVCIFrameInterval=" + mediacodecAVCIFrameInterval +
                ", mediacodecAVCProfile=" + mediacodecAVCProfile +
                ", mediacodecAVClevel=" + mediacodecAVCLevel +
                ", mediacodecAACProfile=" + mediacodecAACProfile +
                ", mediacodecAACSampleRate=" + mediacodecAACSampleRate +
                ", mediacodecAACChannelCount=" + mediacodecAACChannelCount +
                ", mediacodecAACBitRate=" + mediacodecAACBitRate +
                ", mediacodecAACMaxInputSize=" + mediacodecAACMaxInputSize +
                ", videoCaputreOrientation=" + videoCaptureOrientation +
                ", senderQueueLength=" + senderQueueLength +
                '}';
    }
}
