package com.selvalio.ulive.av.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.av.AVOptions;

import java.nio.ByteBuffer;

/**
 * An H.264 encoder fed with NV12 frames of the output size. VideoSendThread drains it.
 */
public abstract class VideoEncoder {
    private static final String TAG = "VideoEncoder";

    /** 1 when the MediaCodec encoder is in use, 0 for the native one, which this build lacks. */
    public static int getEncoderType() {
        return 1;
    }

    /** Makes the encoder that codecMode asks for, or null when it cannot be had. */
    static VideoEncoder create(AVOptions options) {
        if (options.codecMode != 1) {
            L.w(TAG, "no native encoder in this build");
            return null;
        }
        try {
            return new MediaCodecEncoder(options);
        } catch (Exception e) {
            L.e(TAG, "create avc encoder failed -> " + e);
            return null;
        }
    }

    abstract void start();

    /** Queues one frame; false when the encoder had no room and the frame was dropped. */
    abstract boolean encode(byte[] frame, long ptsUs);

    abstract void setBitrate(int bitrate);

    abstract void release();

    public static final class MediaCodecEncoder extends VideoEncoder {
        public final MediaCodec codec;

        MediaCodecEncoder(AVOptions options) throws Exception {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", options.videoOutputWidth, options.videoOutputHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, options.mediacodecAVCColorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, options.mediacodecAVCBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, options.mediacodecAVCFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, options.mediacodecAVCIFrameInterval);
            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }

        @Override
        void start() {
            codec.start();
        }

        @Override
        boolean encode(byte[] frame, long ptsUs) {
            int index = codec.dequeueInputBuffer(10000);
            if (index < 0) {
                return false;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int size = Math.min(frame.length, input.remaining());
            input.put(frame, 0, size);
            codec.queueInputBuffer(index, 0, size, ptsUs, 0);
            return true;
        }

        @Override
        void setBitrate(int bitrate) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            codec.setParameters(params);
        }

        @Override
        void release() {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            codec.release();
        }
    }

    /** The native encoder's shape; this build has none, so create() never makes one. */
    public abstract static class NativeVideoEncoder extends VideoEncoder {
        public abstract AVBuffer nativeDequeue();
    }

    /** One encoded unit without its start code: type 7 SPS, 8 PPS, else a frame. */
    public static final class AVBuffer {
        public int type;
        public int size;
        public long pts;
        public int offset;
        public byte[] data;
    }
}
