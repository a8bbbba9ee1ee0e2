/*
 * Drains the AAC encoder that AudioCore owns and wraps each output as an RTMP audio packet for the
 * callback. The thread sends exactly one sequence header per thread before any frame. That header
 * comes from the output format's csd-0, a codec-config buffer, or bytes built from the options,
 * whichever appears first. The loop stops when shouldQuit is set, when the encoder field becomes
 * null, or when the codec throws IllegalStateException on dequeue.
 */
package com.selvalio.ulive.av.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;
import com.selvalio.ulive.packets.rtmp.RtmpPacket;
import com.selvalio.ulive.packets.rtmp.header.RtmpHeaderWriter;

import java.nio.ByteBuffer;

/**
 * Drains the AAC encoder into RTMP audio packets (type 8): first the AAC sequence header with the
 * AudioSpecificConfig, then each raw frame, timestamped in ms.
 */
public final class AudioCoreThread extends Thread {
    /**
     * The loop reads this flag once per pass, so a quit can take up to one 10 ms dequeue wait to
     * be seen.
     */
    public volatile boolean shouldQuit;
    private final AudioCore core;
    private final RtmpCallback callback;
    /**
     * This flag is set by the first sendHeader call; every later config, whether from the format
     * or from the buffer flags, is ignored.
     */
    private boolean headerSent;

    AudioCoreThread(AudioCore core, RtmpCallback callback) {
        super("AudioCore-Send");
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!shouldQuit) {
            MediaCodec encoder = core.audioEncoder;
            // The run ends as soon as AudioCore has no encoder, and then no more packets are sent.
            if (encoder == null) {
                return;
            }
            int index;
            try {
                index = encoder.dequeueOutputBuffer(info, 10000);
            } catch (IllegalStateException e) {
                return;
            }
            // A new output format can carry csd-0, the AudioSpecificConfig, which becomes the
            // sequence header.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                ByteBuffer csd = encoder.getOutputFormat().getByteBuffer("csd-0");
                if (csd != null) {
                    sendHeader(csd);
                }
            } else if (index >= 0) {
                ByteBuffer output = encoder.getOutputBuffer(index);
                // The position and limit restrict the buffer to the bytes of this output, so send
                // copies exactly info.size bytes.
                output.position(info.offset);
                output.limit(info.offset + info.size);
                // Codec-config output is the AudioSpecificConfig, not audio, so it goes out as the
                // header and never as a frame.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    sendHeader(output);
                } else if (info.size > 0) {
                    // If no config came before the first frame, a header built from the options is
                    // sent first, so a receiver gets the config before any audio.
                    if (!headerSent) {
                        sendHeader(ByteBuffer.wrap(audioSpecificConfig()));
                    }
                    // presentationTimeUs is converted to milliseconds. For example, 1 500 000 µs
                    // becomes timestamp 1500.
                    send(output, false, (int) (info.presentationTimeUs / 1000));
                }
                // Every dequeued output buffer is handed back, including empty ones, so the codec
                // does not run out of output buffers.
                encoder.releaseOutputBuffer(index, false);
            }
        }
    }

    /**
     * The sequence header always carries timestamp 0.
     */
    private void sendHeader(ByteBuffer config) {
        if (!headerSent) {
            headerSent = true;
            send(config, true, 0);
        }
    }

    private void send(ByteBuffer payload, boolean isSeqHeader, int timestamp) {
        // Two bytes are reserved for the audio tag header ahead of the payload. Reading the
        // payload consumes it, moving its position to its limit.
        byte[] data = new byte[payload.remaining() + 2];
        // The isSeqHeader flag tells the header writer whether the payload is the config or a raw
        // frame.
        RtmpHeaderWriter.writeAudioHeader(data, 0, isSeqHeader);
        payload.get(data, 2, data.length - 2);
        RtmpPacket packet = new RtmpPacket();
        // Type 8 is the RTMP audio message type.
        packet.type = 8;
        packet.data = data;
        packet.size = data.length;
        packet.timestamp = timestamp;
        callback.sendPacket(packet, 0);
        if (isSeqHeader) {
            L.d(AudioCore.TAG, "aac sequence header sent, " + (data.length - 2) + " bytes");
        }
    }

    /** AAC-LC AudioSpecificConfig for the options' rate and channels, when the encoder gives none. */
    private byte[] audioSpecificConfig() {
        // This is the AAC sampling-frequency table: the position of a rate in it is the index the
        // config uses.
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        // Index 4 is 44100, so a rate that is not in the table falls back to 44100's index.
        int rateIndex = 4;
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == core.options.mediacodecAACSampleRate) {
                rateIndex = i;
            }
        }
        int channels = core.options.mediacodecAACChannelCount;
        // The config packs 5 bits of object type (2, AAC-LC), 4 bits of rate index and 4 bits of
        // channel count. For example, 44100 Hz stereo gives rateIndex 4 and bytes 0x12 0x10.
        return new byte[]{(byte) ((2 << 3) | (rateIndex >> 1)), (byte) (((rateIndex & 1) << 7) | (channels << 3))};
    }
}
