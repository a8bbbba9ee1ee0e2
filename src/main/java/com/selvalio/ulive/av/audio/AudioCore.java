/*
 * Encodes PCM audio to AAC-LC with MediaCodec. The caller runs prepare first, which builds the PCM
 * slots, the filter lock and the encoder, and then start. A message with what 1 sent to
 * audioHandler carries a slot index in arg1, and encode filters that slot, queues it to the codec
 * and marks it fillable again. AudioCoreThread, made by start, drains the same codec through the
 * audioEncoder field and sends the output. The filter is shared with outside callers through
 * filterLock.
 */
package com.selvalio.ulive.av.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.av.AVOptions;
import com.selvalio.ulive.filter.UAudioCPUFilter;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The audio encoder: PCM slots filled by AudioCapture go through the audio filter into an AAC-LC
 * MediaCodec; AudioCoreThread sends what it encodes.
 */
public final class AudioCore {
    public static final String TAG = "AudioCore";
    private static final String MIME = "audio/mp4a-latm";
    /**
     * prepare resets this to 0, the first slot.
     */
    public int lastAudioQueueIndex;
    public AudioBuffer[] audioBuffers;
    public final AVOptions options;
    public Handler audioHandler;
    /**
     * prepare and start hold this lock while they build or replace the slots, the encoder and the
     * threads.
     */
    public final Object lock = new Object();
    public HandlerThread handlerThread;
    public AudioCoreThread coreThread;
    public MediaCodec audioEncoder;
    /**
     * prepare creates this lock, so encode and acquireAudioCPUFilter need prepare to have run
     * first.
     */
    public ReentrantLock filterLock;
    public UAudioCPUFilter audioFilter;
    /**
     * This is the time base for input timestamps: encode sends microseconds since start, so the
     * first slot gets a pts near 0.
     */
    long startNanos;

    /** One PCM slot: filled by the recorder, freed once encoded. */
    public static final class AudioBuffer {
        /**
         * encode sets this back to true in its finally block, whether the slot was queued, dropped
         * or failed.
         */
        public boolean isReadyToFill = true;
        public final byte[] data;

        AudioBuffer(int size) {
            data = new byte[size];
        }
    }

    public AudioCore(AVOptions options) {
        this.options = options;
    }

    /**
     * Builds audioBufferQueueNum slots of audioRecoderBufferSize bytes each and then the codec. It
     * returns false only when the codec cannot be created.
     */
    public boolean prepare() {
        synchronized (lock) {
            audioBuffers = new AudioBuffer[options.audioBufferQueueNum];
            for (int i = 0; i < audioBuffers.length; i++) {
                audioBuffers[i] = new AudioBuffer(options.audioRecoderBufferSize);
            }
            lastAudioQueueIndex = 0;
            filterLock = new ReentrantLock();
            audioEncoder = createEncoder();
            return audioEncoder != null;
        }
    }

    private MediaCodec createEncoder() {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, options.mediacodecAACSampleRate, options.mediacodecAACChannelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, options.mediacodecAACBitRate);
        // The codec's input buffers must be able to hold a whole slot, because encode cuts off any
        // PCM past the buffer's remaining space.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, options.mediacodecAACMaxInputSize);
        try {
            MediaCodec encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return encoder;
        } catch (Exception e) {
            L.e(TAG, "create aac encoder failed -> " + e);
            return null;
        }
    }

    /** Starts encoding into callback; the encoder and threads are made again after a stop. */
    public boolean start(RtmpCallback callback) {
        synchronized (lock) {
            // A null encoder here is rebuilt with the same options, so start can run again after
            // the encoder has been dropped.
            if (audioEncoder == null) {
                audioEncoder = createEncoder();
                if (audioEncoder == null) {
                    return false;
                }
            }
            // Every slot is marked free so that no slot left over from an earlier run stays
            // blocked.
            for (AudioBuffer buffer : audioBuffers) {
                buffer.isReadyToFill = true;
            }
            audioEncoder.start();
            // The start time is taken after the codec starts, so pts counts from the moment
            // encoding began.
            startNanos = System.nanoTime();
            handlerThread = new HandlerThread("AudioCore-Encode");
            handlerThread.start();
            audioHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only what 1 is handled, and arg1 must be a valid index into audioBuffers.
                    if (msg.what == 1) {
                        encode(audioBuffers[msg.arg1]);
                    }
                }
            };
            // A new send thread is made on each start, so its headerSent flag begins false and
            // each run sends its own AAC sequence header.
            coreThread = new AudioCoreThread(this, callback);
            coreThread.start();
            return true;
        }
    }

    /** Filters the slot's PCM, queues it to the encoder and frees the slot. */
    void encode(AudioBuffer slot) {
        try {
            // Holding filterLock during onProcess means a caller of acquireAudioCPUFilter and this
            // encode never use the filter at the same time.
            filterLock.lock();
            try {
                if (audioFilter != null) {
                    audioFilter.onProcess(slot.data, slot.data.length);
                }
            } finally {
                filterLock.unlock();
            }
            // The field is read once, so the dequeue and queue calls below use the same codec
            // object.
            MediaCodec encoder = audioEncoder;
            // The call waits up to 10000 µs, which is 10 ms. If no input buffer frees up in that
            // time, index is negative and this slot's PCM is dropped.
            int index = encoder == null ? -1 : encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = encoder.getInputBuffer(index);
                input.clear();
                // The copy stops at the smaller of the slot and the input buffer. For example, a
                // 4096-byte slot put into a 2048-byte buffer loses its last 2048 bytes.
                input.put(slot.data, 0, Math.min(slot.data.length, input.remaining()));
                // The pts is in microseconds since start. For example, 20 ms after start it is
                // 20000.
                encoder.queueInputBuffer(index, 0, input.position(), (System.nanoTime() - startNanos) / 1000, 0);
            }
        } catch (IllegalStateException e) {
            L.w(TAG, "encode after stop -> " + e);
        } finally {
            slot.isReadyToFill = true;
        }
    }

    /** Locks the filter for the caller, who hands it back by releaseAudioFilter. */
    public UAudioCPUFilter acquireAudioCPUFilter() {
        // The lock stays held after this returns, so encode blocks at filterLock until the same
        // thread unlocks it.
        filterLock.lock();
        return audioFilter;
    }
}
